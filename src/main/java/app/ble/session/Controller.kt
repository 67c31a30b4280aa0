package app.ble.session

/** The timers of a transfer session: one timeout at a time runs on the scheduler and reports to the listener when it runs out. */
class Controller {
    interface EventListener<T> {
        fun onTimeUpdate(eventType: T, progress: Long)
    }

    private var scheduler: TaskScheduler? = null
    private var listener: EventListener<ProgressEvent>? = null
    private var connectionTimeout = 0
    private var disconnectionTimeout = 0
    private var apduTimeout = 0
    private var apduFragmentTimeout = 0
    private var pending: Runnable? = null

    fun start(
        scheduler: TaskScheduler,
        listener: EventListener<ProgressEvent>,
        connectionTimeout: Int,
        disconnectionTimeout: Int,
        apduTimeout: Int,
        apduFragmentTimeout: Int
    ) {
        this.scheduler = scheduler
        this.listener = listener
        this.connectionTimeout = connectionTimeout
        this.disconnectionTimeout = disconnectionTimeout
        this.apduTimeout = apduTimeout
        this.apduFragmentTimeout = apduFragmentTimeout
    }

    /** The session is set up: wait for the connection. */
    fun prepare() = arm(ProgressEvent.CONNECTION, connectionTimeout)

    /** A frame arrived. */
    fun resume() = cancel()

    /** Part of a message arrived: wait for its next frame. */
    fun pause() = arm(ProgressEvent.APDU_FRAGMENT, apduFragmentTimeout)

    /** A whole message arrived. */
    fun finish() = cancel()

    /** A message went out: wait for the reader's answer. */
    fun pauseWrite() = arm(ProgressEvent.APDU, apduTimeout)

    /** The link went down: wait for the disconnection to complete. */
    fun stop() = arm(ProgressEvent.DISCONNECTION, disconnectionTimeout)

    fun cancel() {
        pending?.let { scheduler?.cancel(it) }
        pending = null
    }

    fun release() {
        cancel()
        scheduler = null
        listener = null
    }

    private fun arm(event: ProgressEvent, timeout: Int) {
        cancel()
        val target = scheduler ?: return
        if (timeout <= 0) return
        val task = Runnable {
            pending = null
            listener?.onTimeUpdate(event, timeout.toLong())
        }
        pending = task
        target.postDelayed(task, timeout.toLong())
    }
}
