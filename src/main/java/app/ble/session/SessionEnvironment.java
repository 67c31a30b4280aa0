/*
 * A SessionBase variant whose openSession starts a DEFAULT session over the given EndpointApi,
 * passing the inherited labels and timeout through unchanged.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

public class SessionEnvironment extends SessionBase {
    public SessionEnvironment(String serverHost, String environment, DeviceConfig deviceConfig, EndpointApi endpointApi, SecureElementSession secureElement, MobileKeysCallback mobileKeysCallback, Accumulator accumulator) {
        super(serverHost, environment, deviceConfig, endpointApi, secureElement, mobileKeysCallback, accumulator);
    }

    @Override
    public ServerResponse openSession(EndpointApi endpointApi) throws SessionException2 {
        // The local and remote labels are joined into one string by SessionFlow.formatLabelled,
        // and the second argument is passed as null.
        return endpointApi.start(
                SessionFlow.formatLabelled(localLabel(), remoteLabel()),
                null,
                EndpointApi.SessionKind.DEFAULT,
                timeoutValue());
    }
}
