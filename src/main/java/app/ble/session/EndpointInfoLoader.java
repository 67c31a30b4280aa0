/*
 * Opens a Seos session on the endpoint through KeyRegistry, reads the endpoint parameters object
 * and the credential header data object, and builds an EndpointInfo from them. getEndpointInfo
 * first tries admin session parameters; if that open throws SessionException, it falls back to an
 * empty Seos selection with the genesis privacy keyset, and it closes the session in a finally
 * block. readEndpointInfo checks both command results and parses the header when one is returned.
 * resolveEnvironment then maps the header version to an Environment and checks it against the one
 * given at construction.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.EndpointParameters;

/**
 * Reads endpoint information from the connected endpoint.
 */
public class EndpointInfoLoader {
    private final KeyRegistry sessionManager;
    private final DeviceConfig deviceInfo;
    /**
     * May be null, in which case the environment comes from the header version; version 4 is the
     * exception and requires a non-null value here.
     */
    private final Environment environment;

    public EndpointInfoLoader(KeyRegistry sessionManager, DeviceConfig deviceInfo, Environment environment) {
        this.sessionManager = sessionManager;
        this.deviceInfo = deviceInfo;
        this.environment = environment;
    }

    /**
     * Example: with a configured environment of code 2, header version 3 throws; with no
     * configured environment, version 4 throws. Otherwise version 4 returns the configured
     * environment, and any other version is looked up through EnvironmentConfig.fromCode, even
     * when a configured environment matches.
     */
    private Environment resolveEnvironment(CredentialHeader header) {
        int code = header.getVersion();
        if(environment != null && environment.code() != code) {
            throw new ApiException(InternalErrorCode.ENDPOINT_ERROR, StringDecoder.decodeA("",
                    (char) (CharKeyA.getSecond() ^ 0xc711b7e7),
                    (char) (CharKeyA.getSecond() ^ 0xc711b700)));
        }

        if(environment == null && code == 0x4) {
            throw new ApiException(InternalErrorCode.ENDPOINT_ERROR, StringDecoder.decodeB("",
                    (char) (CharKeyB.getFirst() ^ 0xe70f871f),
                    (char) (CharKeyC.getFirst() ^ 0x9c93e027),
                    (char) (CharKeyA.getSecond() ^ 0xc711b705)));
        }

        return code != 4
                ? EnvironmentConfig.fromCode(header.getVersion())
                : environment;
    }

    private EndpointInfo readEndpointInfo(Session session) {
        // read endpoint parameters file

        CommandResult parametersCommandResult = session.execute(Commands.getSeosObject(SeosObjects.ENDPOINT_PARAMETERS));
        // Both results go through CommandResultChecker before either response is used.
        CommandResultChecker.check(parametersCommandResult, StringDecoder.decodeA("",
                (char) (CharKeyD.getFirst() ^ 0x7419db07),
                (char) (CharKeyD.getFirst() ^ 0x7419db7d)));

        // read header data object

        CommandResult idCommandResult = session.execute(Commands.getSeosObject(SeosObjects.dataObject(CredentialHeader.TAG)));
        CommandResultChecker.check(idCommandResult, StringDecoder.decodeA("",
                (char) (CharKeyD.getFirst() ^ 0x7419dbe4),
                (char) (CharKeyC.getFirst() ^ 0x9c93e0da)));

        CredentialHeader header;
        Environment environment = null;
        // Without header data, the EMPTY header is used and environment stays null, so the
        // returned url and display name are null.
        if(idCommandResult.hasResponseData()) {
            header = CredentialHeader.parse(((DataObject) idCommandResult.responseData()).seosData());
            environment = resolveEnvironment(header);
        } else {
            header = CredentialHeader.EMPTY;
        }

        // Missing parameter data is checked only after the header is parsed, so a version error
        // from resolveEnvironment is thrown first; beyond this presence check, the parameter data
        // is not read.
        if(!parametersCommandResult.hasResponseData()) {
            throw new SecureElementException(StringDecoder.decodeB("",
                    (char) (CharKeyB.getFirst() ^ 0xe70f8767),
                    (char) (CharKeyD.getFirst() ^ 0x7419dbc0),
                    (char) (CharKeyC.getFirst() ^ 0x9c93e0dd)));
        }

        return new EndpointInfo(header.isPresent(), header.getSerial(),
                environment != null ? environment.url() : null,
                environment != null ? environment.displayName() : null);
    }

    public EndpointInfo getEndpointInfo() throws SessionException {
        Session session = null;
        try {
            // The fallback open sits inside the outer try, so if it also throws SessionException,
            // that exception propagates and close still runs with session still null.
            try {
                // Try admin creds first
                session = sessionManager.openSession(MobileKeys.ADMIN_SESSION_PARAMS);
            } catch (SessionException e) {
                // Fall-back to genesis credential
                session = sessionManager.openSession(new SessionParameters.Builder()
                        .setSelection(Select.selectEmptySeos())
                        .setPrivacyKeyset(new GenesisPrivacyKeyset())
                        .build());
            }
            // ApiException and SecureElementException thrown while reading propagate to the caller
            // after the session is closed.
            return readEndpointInfo(session);
        } finally {
            SessionCloser.close(session);
        }
    }
}
