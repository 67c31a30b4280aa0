package app.ble.session

import android.os.Handler
import android.os.Looper
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SchedulerTest {
    private val scheduler = object : HandlerScheduler() {}.apply { handler = Handler(Looper.getMainLooper()) }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** A stage whose result counts how often it was stopped. */
    private class CountingStage(val stops: AtomicInteger, val started: CountDownLatch? = null, val release: CountDownLatch? = null) : Stage {
        override fun execute(): Stoppable {
            started?.countDown()
            release?.await(5, TimeUnit.SECONDS)
            return object : Stoppable {
                override fun isStopped() = stops.get() > 0
                override fun stop() { stops.incrementAndGet() }
            }
        }
    }

    @Test
    fun cleanupSchedulerRepeatsUntilCancelled() {
        val seen = mutableListOf<String?>()
        val cleanup = CleanupScheduler<String>(scheduler, { seen.add(it) }, 100)

        cleanup.scheduleWithData("expired")
        idle(99)
        assertTrue(seen.isEmpty())
        idle(1)
        assertEquals(listOf<String?>("expired"), seen)
        idle(100)
        assertEquals(2, seen.size)

        cleanup.cancel()
        idle(500)
        assertEquals(2, seen.size)
        assertFalse(cleanup.isScheduled)
    }

    @Test
    fun oneShotCleanupRunsOnce() {
        val runs = AtomicInteger()
        val cleanup = CleanupScheduler<Any?>(scheduler, { runs.incrementAndGet() }, 50, true)

        cleanup.schedule()
        idle(500)

        assertEquals(1, runs.get())
        assertFalse(cleanup.isScheduled)
    }

    @Test
    fun shutdownDropsPendingTasksAndRefusesNewOnes() {
        val runs = AtomicInteger()
        assertTrue(scheduler.postDelayed({ runs.incrementAndGet() }, 100))

        assertTrue(scheduler.shutdownNow())
        idle(200)

        assertEquals(0, runs.get())
        assertTrue(scheduler.isShutdown)
        assertFalse(scheduler.post { runs.incrementAndGet() })
        assertFalse(scheduler.shutdownNow())
    }

    @Test
    fun postReplacingDropsThePendingRunAndQueuesItBehindTheOthers() {
        val order = mutableListOf<String>()
        val task = Runnable { order.add("replaced") }
        assertTrue(scheduler.post(task))
        assertTrue(scheduler.post { order.add("other") })

        assertTrue(scheduler.postReplacing(task))
        assertTrue(order.isEmpty())
        idle(0)

        assertEquals(listOf("other", "replaced"), order)
    }

    @Test
    fun scheduledTaskRetriesWithGrowingDelayThenStopsTheResult() {
        val executor = Executors.newSingleThreadScheduledExecutor()
        val attempts = mutableListOf<Long>()
        val stops = AtomicInteger()
        val done = CountDownLatch(1)
        val result = object : Stoppable {
            override fun isStopped() = stops.get() > 0
            override fun stop() { stops.incrementAndGet(); done.countDown() }
        }
        // Fails twice, then succeeds.
        val task = ScheduledTask(executor, {
            attempts.add(System.nanoTime())
            ScheduledTask.Result2(attempts.size == 3, result)
        }, ScheduledTask.RetryPolicy(40, 2, 5))

        executor.execute(task)

        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertTrue(task.get(1, TimeUnit.SECONDS).success)
        assertEquals(3, attempts.size)
        val firstDelay = TimeUnit.NANOSECONDS.toMillis(attempts[1] - attempts[0])
        val secondDelay = TimeUnit.NANOSECONDS.toMillis(attempts[2] - attempts[1])
        assertTrue("first retry after $firstDelay ms", firstDelay >= 40)
        assertTrue("second retry after $secondDelay ms", secondDelay >= 80)
        executor.shutdownNow()
    }

    @Test
    fun scheduledTaskGivesUpAfterTheMaximumOfRetries() {
        val executor = Executors.newSingleThreadScheduledExecutor()
        val attempts = AtomicInteger()
        val stopped = CountDownLatch(1)
        val result = object : Stoppable {
            override fun isStopped() = false
            override fun stop() = stopped.countDown()
        }
        val task = ScheduledTask(executor, {
            attempts.incrementAndGet()
            ScheduledTask.Result2(false, result)
        }, ScheduledTask.RetryPolicy(5, 1, 2))

        executor.execute(task)

        assertTrue(stopped.await(5, TimeUnit.SECONDS))
        assertEquals(3, attempts.get())
        assertFalse(task.get(1, TimeUnit.SECONDS).success)
        executor.shutdownNow()
    }

    @Test
    fun taskRunnerRunsAStageAndStopsItsResultOnTheExecutor() {
        val stops = AtomicInteger()
        val callbacks = Executors.newSingleThreadExecutor()
        val runner = TaskRunner(callbacks)

        runner.startStage(CountingStage(stops))

        callbacks.submit {}.get(5, TimeUnit.SECONDS)
        val deadline = System.currentTimeMillis() + 5000
        while (stops.get() == 0 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(1, stops.get())
        callbacks.shutdownNow()
    }

    @Test
    fun taskRunnerRefusesAStageWhileAnotherWaitsToStart() {
        val stops = AtomicInteger()
        val started = CountDownLatch(1)
        val release = CountDownLatch(1)
        val runner = TaskRunner(Executors.newSingleThreadExecutor())

        runner.startStage(CountingStage(stops, started, release))
        assertTrue(started.await(5, TimeUnit.SECONDS))
        runner.startStage(CountingStage(stops)) // queued behind the running one
        try {
            runner.startStage(CountingStage(stops))
            fail("a third stage was accepted")
        } catch (e: ApiException) {
            assertEquals(InternalErrorCode.SDK_BUSY, e.errorCode)
        } finally {
            release.countDown()
        }
    }
}
