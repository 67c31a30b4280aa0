/*
 * Defines the set of known server environments and the lookups that map invitation codes, numeric
 * codes and server display names onto them. Four extra environments are built at class load from
 * StringDecoder output and a fixed code, then joined with Environment.PROD and INTEGRATION into
 * the read-only ENVIRONMENTS list that every lookup scans. The verify methods turn mismatches into
 * ApiException with UNKNOWN_INVITATION_CODE, and environmentFromInvitationCode converts the
 * IllegalArgumentException thrown by fromCode into that same error.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.common.invitation.InvitationCode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EnvironmentConfig extends Environment {

    // Highest environment code an invitation code can carry
    private static final int MAX_ENVIRONMENT_CODE = 15;

    /**
     * Each extra environment gets its display name, description and server URL from StringDecoder
     * at class load; the int argument is its environment code.
     */
    private static final EnvironmentConfig ENVIRONMENT_1 = new EnvironmentConfig(
            StringDecoder.decodeText("",
                    (char) (CharKeyC.thirdKey() ^ 0xe70f87ea),
                    (char) (CharKeyD.secondKey() ^ 0xc711b763),
                    (char) (CharKeyD.secondKey() ^ 0xc711b704)),
            StringDecoder.decodeText("",
                    (char) (ConstantsB.firstKey() ^ 0x9c93e091),
                    (char) (CharKeyD.secondKey() ^ 0xc711b7d9),
                    (char) (CharKeyC.thirdKey() ^ 0xe70f872f)),
            1,
            StringDecoder.decodeWith("",
                    (char) (CharKeyC.thirdKey() ^ 0xe70f87dd),
                    (char) (CharKeyA.fourthKey() ^ 0x7419db75)));


    private static final EnvironmentConfig ENVIRONMENT_2 = new EnvironmentConfig(
            StringDecoder.decodeWith("",
                    (char) (CharKeyD.secondKey() ^ 0xc711b74c),
                    (char) (ConstantsB.firstKey() ^ 0x9c93e0d1)),
            StringDecoder.decodeText("",
                    (char) (CharKeyA.fourthKey() ^ 0x7419dbc7),
                    (char) (CharKeyD.secondKey() ^ 0xc711b7d3),
                    (char) (ConstantsB.firstKey() ^ 0x9c93e0dc)),
            2,
            StringDecoder.decodeWith("",
                    (char) (CharKeyD.secondKey() ^ 0xc711b7a6),
                    (char) (CharKeyD.secondKey() ^ 0xc711b701)));

    private static final EnvironmentConfig ENVIRONMENT_3 = new EnvironmentConfig(
            StringDecoder.decodeWith("",
                    (char) (ConstantsB.firstKey() ^ 0x9c93e0c9),
                    (char) (CharKeyD.secondKey() ^ 0xc711b705)),
            StringDecoder.decodeWith("",
                    (char) (CharKeyC.thirdKey() ^ 0xe70f87a5),
                    (char) (ConstantsB.firstKey() ^ 0x9c93e0d8)),
            3,
            StringDecoder.decodeText("",
                    (char) (ConstantsB.firstKey() ^ 0x9c93e07d),
                    (char) (CharKeyC.thirdKey() ^ 0xe70f87c7),
                    (char) (0x9c93e0dc ^ ConstantsB.firstKey())));

    private static final EnvironmentConfig ENVIRONMENT_6 = new EnvironmentConfig(
            StringDecoder.decodeText("",
                    (char) (CharKeyA.fourthKey() ^ 0x7419dbf2),
                    (char) (CharKeyA.fourthKey() ^ 0x7419db9c),
                    (char) (CharKeyA.fourthKey() ^ 0x7419db72)),
            StringDecoder.decodeWith("",
                    (char) (CharKeyA.fourthKey() ^ 0x7419dbd7),
                    (char) (CharKeyA.fourthKey() ^ 0x7419db72)),
            6,
            StringDecoder.decodeText("",
                    (char) (CharKeyA.fourthKey() ^ 0x7419db27),
                    (char) (ConstantsB.firstKey() ^ 0x9c93e037),
                    (char) (CharKeyD.secondKey() ^ 0xc711b703)));

    /**
     * Order matters to the lookups: fromCode and fromDisplayName keep the last match, so if two
     * entries shared a code or name, the later one would win. Because of unmodifiableList, add,
     * remove and set throw UnsupportedOperationException.
     */
    public static final List<Environment> ENVIRONMENTS = Collections.unmodifiableList(Arrays.asList(
            Environment.PROD, Environment.INTEGRATION, ENVIRONMENT_6, ENVIRONMENT_1, ENVIRONMENT_2, ENVIRONMENT_3));

    /**
     * Used for the built-in entries above, which need an explicit code.
     */
    private EnvironmentConfig(String displayName, String description, int code, String serverUrl) {
        super(displayName, description, code, serverUrl);
    }

    /**
     * Takes no code; choosing one is left to Environment's three-argument constructor.
     */
    public EnvironmentConfig(String displayName, String description, String serverUrl) {
        super(displayName, description, serverUrl);
    }

    /**
     * Compares raw codes only, so the invitation's code need not map to any entry in ENVIRONMENTS.
     */
    public static void verifyInvitationCode(Environment environment, String invitationCode) throws ApiException {
        checkCodeMatches(InvitationCode.environmentFromCode(invitationCode), environment);
    }

    public static Environment environmentFromInvitationCode(String invitationCode) throws ApiException {
        // Any IllegalArgumentException raised inside the try, including fromCode's rejection of an
        // out-of-range, reserved or unlisted code, is reported as UNKNOWN_INVITATION_CODE.
        try {
            return fromCode(InvitationCode.environmentFromCode(invitationCode));
        } catch (IllegalArgumentException e) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
    }

    public static void verifyEndpointEnvironment(Environment environment, EndpointInfo endpointInfo) throws ApiException {
        // Only personalized endpoints are checked. An unrecognised server name yields
        // Environment.NONE, whose code is then compared like any other.
        if (endpointInfo.isPersonalized() && fromDisplayName(endpointInfo.getServer()).code() != environment.code()) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
    }

    public static void checkCodeMatches(int environmentCode, Environment environment) throws ApiException {
        if (environmentCode != environment.code()) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
    }

    public static Environment fromCode(int code) {
        // Codes outside 0..15 are rejected first, so 16 or -1 fail here before the list is
        // scanned.
        if (code > MAX_ENVIRONMENT_CODE || code < 0) {
            throw new IllegalArgumentException(StringDecoder.decodeText("",
                    (char) (CharKeyC.thirdKey() ^ 0xe70f87be),
                    (char) (CharKeyD.secondKey() ^ 0xc711b763),
                    (char) (CharKeyA.fourthKey() ^ 0x7419db75)));
        } else if (code == 4) {
            // Code 4 lies inside the range but is rejected explicitly, before any list lookup.
            throw new IllegalArgumentException(StringDecoder.decodeText("",
                    (char) (ConstantsB.firstKey() ^ 0x9c93e04e),
                    (char) (CharKeyA.fourthKey() ^ 0x7419db41),
                    (char) (ConstantsB.firstKey() ^ 0x9c93e0de)));
        }
        Environment environment = null;
        // The loop does not break, so it scans the whole list and keeps the last entry whose code
        // matches.
        for (Environment env : ENVIRONMENTS) {
            if (env.code() == code) {
                environment = env;
            }
        }

        if (environment != null) {
            return environment;
        } else {
            // A code that passes both checks yet matches no entry ends here, with the code
            // appended to the message.
            throw new IllegalArgumentException(StringDecoder.decodeWith("",
                    (char) (CharKeyD.secondKey() ^ 0xc711b7f3),
                    (char) (CharKeyA.fourthKey() ^ 0x7419db70)) + code);
        }
    }


    public static Environment fromDisplayName(String name) {
        // Starting from Environment.NONE means an unmatched name returns NONE instead of throwing,
        // which verifyEndpointEnvironment relies on.
        Environment environment = Environment.NONE;
        for (Environment env : ENVIRONMENTS) {
            if (env.displayName().equals(name)) {
                environment = env;
            }
        }
        return environment;
    }
}
