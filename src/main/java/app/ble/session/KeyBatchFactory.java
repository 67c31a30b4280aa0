/*
 * Builds a Stage from a callback, endpoint client, context, config, stored-entry queue and
 * application properties; createEmpty returns one built without any inputs.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;

import java.util.List;
import java.util.Queue;

public interface KeyBatchFactory {
    public Stage create(MobileKeysCallback callback, EndpointApi client, MobileKeysContext ctx, DeviceConfig config, Queue<StoredEntry> queue, List<? extends ApplicationProperty> props);

    public Stage createEmpty();
}
