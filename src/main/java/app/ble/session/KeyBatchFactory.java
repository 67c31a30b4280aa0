package app.ble.session;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;

import java.util.List;
import java.util.Queue;

public interface KeyBatchFactory {
    public KeyBatchProcessor create(MobileKeysCallback callback, EndpointClient client, MobileKeysContext ctx, DeviceConfig config, Queue<StoredEntry> queue, List<? extends ApplicationProperty> props);

    public KeyBatchProcessor createEmpty();
}
