package app.ble.session;

import com.assaabloy.seos.access.SessionException;
import com.google.gson.JsonObject;

/** Tells the key's readback URL that the key is installed on this endpoint (POST of its external id and identifier). */
public class ReadbackClient {
    private final String externalId;
    private final String identifier;
    private final EndpointApi endpointApi = new EligibilityConfig();

    /** @param secureElement the secure element the key was read from; sending needs nothing more from it */
    public ReadbackClient(KeyRegistry secureElement, String externalId, String identifier) {
        this.externalId = externalId;
        this.identifier = identifier;
    }

    public void send(String readbackUrl) throws SessionException {
        JsonObject body = new JsonObject();
        body.addProperty("externalId", externalId);
        body.addProperty("identifier", identifier);
        HttpResult result = endpointApi.post(readbackUrl, body.toString(), EndpointApi.HttpMethod.POST, null);
        if (!result.isSuccess()) {
            throw new SessionException("Readback failed with status " + result.getStatusCode());
        }
    }
}
