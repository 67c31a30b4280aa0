/*
 * Times an operation on a lock with a monotonic clock and logs the elapsed milliseconds. The
 * companion measure starts a watch, runs the block, then logs.
 */
package com.alraria.mobilesdk.domain.model

import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import kotlin.time.ExperimentalTime
import kotlin.time.TimeSource
import kotlin.time.TimeSource.Monotonic.ValueTimeMark

internal class StopWatch(private val operationTitle: String, private val lockAddress: String) {

  companion object {
    @OptIn(ExperimentalTime::class)
    inline fun measure(
        operationTitle: String,
        lockAddress: String,
        operation: () -> Unit,
    ) {
      StopWatch(operationTitle, lockAddress)
          .apply { start() }
          .let {
            // If the operation throws, no log line is written, because measure is never reached.
            operation()
            it.measure()
          }
    }
  }

  private val logger: IMobileSdkLogger = MobileSdkLogger(StopWatch::class.java)

  @OptIn(ExperimentalTime::class) private var mark: ValueTimeMark? = null

  @OptIn(ExperimentalTime::class)
  fun measure() {
    // Logs nothing when start was never called, since mark is still null.
    mark?.let {
      logger.info(
          "Operation `$operationTitle` on lock `$lockAddress` lasted for `${it.elapsedNow().inWholeMilliseconds}`ms"
      )
    }
  }

  @OptIn(ExperimentalTime::class)
  fun start() {
    mark = TimeSource.Monotonic.markNow()
  }
}
