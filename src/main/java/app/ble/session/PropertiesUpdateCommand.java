/*
 * A stage that collects application properties from the context and posts them to the endpoint
 * only when their digest differs from the one last stored. After a successful post it saves the
 * new digest. For a personalized endpoint it also records the current time under its Seos ID. Each
 * outcome is returned as a TransactionResult carrying the callback, with an ApiException on
 * failure.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;
import com.assaabloy.mobilekeys.endpointApi.dto.UpdateProperties;
import com.assaabloy.seos.access.SessionException;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.zip.Adler32;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertiesUpdateCommand implements Stage {

    private static final Logger LOG = LoggerFactory.getLogger(BaseEnvironmentClient.class);
    private final EndpointApi endpointClient;
    private final MobileKeysCallback callback;
    private final MobileKeysContext context;
    private final ApplicationProperty[] properties;

    public PropertiesUpdateCommand(
            final EndpointApi endpointClient,
            final MobileKeysCallback callback,
            final MobileKeysContext context,
            final ApplicationProperty... properties) {
        this.endpointClient = endpointClient;
        this.callback = callback;
        this.context = context;
        this.properties = properties;
    }

    /**
     * Feeds each non-null, non-empty value into Adler32 in map iteration order, so empty values do
     * not affect the result. The checksum depends on the order of the map. The result is an
     * unsigned 32-bit value held in a long.
     */
    public static long checksum(Map<EndpointApiProperty, String> propMap) {
        Adler32 checksum = new Adler32();
        for (String prop : propMap.values()) {
            if (prop != null && !prop.isEmpty()) {
                checksum.update(prop.getBytes(Charset.forName(StringDecoder.decodeWithTwoKeys("",
                        (char) (StringMaskFourth.value() ^ 0xc711b712),
                        (char) (StringMaskFourth.value() ^ 0xc711b70f)))));
            }
        }
        return checksum.getValue();
    }

    private String endpointUrl() {
        // The target URL is built from the endpoint's direct-download URL paired with its Seos ID.
        return FormatUtils.formatPair(context.getEndpointInfo().getDirectDownloadURL(), context.getEndpointInfo().getSeosId());
    }

    @Override
    public Stoppable execute() {
        Map<EndpointApiProperty, String> properties =
                EndpointPropertyBuilder.buildProperties(
                        context.getEndpointInfo(),
                        context.getStorage(),
                        context.getApiConfiguration(),
                        this.properties);

        String newDigest = MapDigestKtKt.digestMap(properties);
        // An unchanged digest skips the network call entirely and falls through to a plain success
        // result.
        if (!newDigest.equals(context.getStorage().getLastDigest())) {
            try {
                String json = new Gson().toJson(new UpdateProperties().withProperties(properties));
                HttpResult lastInfoResponse =
                        endpointClient.post(endpointUrl(), json, EndpointApi.HttpMethod.POST, context.getStorage().getInstallationId());
                // On a non-success response the digest is not saved, so the next run posts again.
                // The error message includes the status code and body.
                if (!lastInfoResponse.isSuccess()) {
                    return new TransactionResult(callback,
                        new ApiException(InternalErrorCode.INTERNAL_ERROR,
                            StringDecoder.decodeWithTwoKeys("",
                                (char) (StringMaskFourth.value() ^ 0xc711b713),
                                (char) (StringMaskFirst.value() ^ 0xe70f872c))
                            + lastInfoResponse.getStatusCode()
                            + StringDecoder.decodeWithTwoKeys("",
                                (char) (StringMaskThird.value() ^ 0x9c93e09a),
                                (char) (StringMaskSecond.value() ^ 0x7419db76))
                            + lastInfoResponse.getBody()));
                }
                // The digest is saved only after a successful post, which marks these properties
                // as uploaded.
                context.getStorage().saveDigest(newDigest);
                if (context.getEndpointInfo().isPersonalized()) {
                    // The value is the current time in epoch milliseconds, stored with the Seos ID
                    // as its key.
                    context.getStorage().setLongForKey(context.getEndpointInfo().getSeosId(), System.currentTimeMillis());
                }
            } catch (SessionException e) {
                e.getMessage();
                return new TransactionResult(callback, new ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, e));
            }
        }

        return new TransactionResult(callback);
    }
}
