package app.ble.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.standin.StandInTsmServer;

import org.junit.Test;

public class EndpointSetupTest {
    private static final String CODE_FOR_SERVER_1 = "1ABC-DEFG-HJKL-MNPQ";

    /**
     * Endpoint setup against the stand-in server, as far as it runs: the setting (the configured
     * environment) points at the loopback server and passes the invitation-code check, but the
     * client cannot be built because the name of its charset is a hidden (blanked) string, so the
     * server never receives a request.
     */
    @Test
    public void setupReachesTheClientButItsHiddenCharsetStopsIt() throws Exception {
        try (StandInTsmServer server = new StandInTsmServer()) {
            ApiConfiguration configuration = new ApiConfiguration.Builder()
                    .setEnvironment(new Environment("STAND-IN", "loopback", 1, server.getUrl()))
                    .build();
            EnvironmentConfig.verifyInvitationCode(configuration.environment(), CODE_FOR_SERVER_1);

            Throwable error = assertThrows(Throwable.class,
                    () -> new BaseEnvironmentClient(null, 1000, 1000, 1000, true));

            assertTrue(error instanceof ExceptionInInitializerError);
            assertTrue(server.getReceived().isEmpty());
        }
    }

    @Test
    public void invitationCodeSelectsTheServerItNames() {
        Environment environment = EnvironmentConfig.environmentFromInvitationCode(CODE_FOR_SERVER_1);

        assertEquals(1, environment.code());
        assertSame(environment, EnvironmentConfig.fromCode(1));
    }

    @Test
    public void invitationCodeOfAnotherServerIsRefused() {
        Environment standIn = new Environment("STAND-IN", "loopback", 2, "http://127.0.0.1:1/");

        ApiException error = assertThrows(ApiException.class,
                () -> EnvironmentConfig.verifyInvitationCode(standIn, CODE_FOR_SERVER_1));

        assertEquals(InternalErrorCode.UNKNOWN_INVITATION_CODE, error.getErrorCode());
    }

    @Test
    public void codeNamingNoKnownServerIsAnUnknownInvitationCode() {
        // 4 is a reserved server code and 9 names no server.
        for (String code : new String[]{"4ABC-DEFG-HJKL-MNPQ", "9ABC-DEFG-HJKL-MNPQ", "too-short"}) {
            ApiException error = assertThrows(ApiException.class,
                    () -> EnvironmentConfig.environmentFromInvitationCode(code));
            assertEquals(InternalErrorCode.UNKNOWN_INVITATION_CODE, error.getErrorCode());
        }
    }
}
