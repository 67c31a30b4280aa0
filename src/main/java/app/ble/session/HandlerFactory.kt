package app.ble.session

import android.os.Handler

/**
 * Factory for Android Handler instances.
 */
object HandlerFactory : () -> Handler {
    override fun invoke(): Handler {
        return Handler()
    }
}
