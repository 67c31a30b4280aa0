package app.ble.session

import android.os.Handler
import android.os.HandlerThread

/** A thread with its own looper that the scan session runs its tasks on. */
class LooperThread private constructor(private val thread: HandlerThread) : HandlerScheduler(), ServiceHost, BleReaderConnection {
    init {
        handler = Handler(thread.looper)
    }

    fun quit(): Boolean {
        shutdownNow()
        return thread.quitSafely()
    }

    companion object {
        @JvmStatic
        fun startThread(name: String): LooperThread {
            val thread = HandlerThread(name)
            thread.start()
            return LooperThread(thread)
        }
    }
}
