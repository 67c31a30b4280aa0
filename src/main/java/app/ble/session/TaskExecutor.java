/*
 * Creates a ConnectionContextImpl from the given callback executor, Android context, listener and
 * advertise config, and returns it as a ConnectionContext.
 */
package app.ble.session;

import android.content.Context;

public class TaskExecutor {
    public ConnectionContext createConnection(CallbackExecutor callbackExecutor, Context context, ConnectionListener connectionListener, AdvertiseConfig advertiseConfig) {
        return new ConnectionContextImpl(callbackExecutor, context, connectionListener, advertiseConfig);
    }
}
