/*
 * Groups the endpoint information, device configuration, API configuration and key registry that
 * make up one mobile-keys setup, so that they can be passed around as one object. Every field is
 * final and is set once in the constructor. The constructor stores the references as given, with
 * no null checks or copies, and the getters return those same references.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;

public class MobileKeysContext {
    private final EndpointInfo endpointInfo;
    private final DeviceConfig storage;
    private final ApiConfiguration apiConfiguration;
    private final KeyRegistry credentials;

    public MobileKeysContext(EndpointInfo endpointInfo, DeviceConfig storage, ApiConfiguration apiConfiguration, KeyRegistry credentials) {
        this.endpointInfo = endpointInfo;
        this.storage = storage;
        this.apiConfiguration = apiConfiguration;
        this.credentials = credentials;
    }

    public KeyRegistry getCredentials() {
        return credentials;
    }

    public EndpointInfo getEndpointInfo() {
        return endpointInfo;
    }

    public ApiConfiguration getApiConfiguration() {
        return apiConfiguration;
    }

    public DeviceConfig getStorage() {
        return storage;
    }
}
