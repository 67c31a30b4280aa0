package app.ble.session;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

public class GattSessionFactory {
    public GattSession createSession(Context context, TaskScheduler scheduler, Map<UUID, UUID> restrictedMode,
                       GattConfig gattConfig, ConnectionOptions connectionOptions, ConnectionOptions.GattEventListener gattEventListener) {
        return new GattSessionImpl(context, scheduler, restrictedMode, gattConfig, connectionOptions, gattEventListener);
    }
}
