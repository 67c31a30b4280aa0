/*
 * Builds an EnumMap of endpoint API properties by matching each application property to the
 * EndpointApiProperty constant of the same name and taking that property's value.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;

import java.util.EnumMap;
import java.util.Map;

/** The endpoint properties the application reports to the server, taken from its application properties. */
public final class EndpointPropertyBuilder {
    private EndpointPropertyBuilder() {
    }

    /**
     * endpointInfo, storage and configuration are not read. Null properties are skipped, and a
     * name that matches no constant is dropped. On duplicate names the later value wins, and with
     * no properties the map is empty.
     */
    public static Map<EndpointApiProperty, String> buildProperties(EndpointInfo endpointInfo, DeviceConfig storage,
                                                                   ApiConfiguration configuration, ApplicationProperty... properties) {
        Map<EndpointApiProperty, String> result = new EnumMap<>(EndpointApiProperty.class);
        for (ApplicationProperty property : properties) {
            for (EndpointApiProperty key : EndpointApiProperty.values()) {
                if (property != null && key.name().equals(property.name())) {
                    result.put(key, property.value());
                }
            }
        }
        return result;
    }
}
