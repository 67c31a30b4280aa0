package app.ble.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.standin.StandInTsmServer;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.EndpointParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * The SDK's MobileKeys jobs on MobileKeysImpl, with the real TaskRunner and commands. What cannot run
 * here is replaced at the edge: the secure element (its session answers the endpoint-info reads of
 * an empty, not personalised endpoint), the device settings (ContextHelper stops at a hidden class
 * name) and the HTTP client (BaseEnvironmentClient stops at a hidden charset name; a plain
 * HttpURLConnection client talks to the stand-in TSM server instead).
 */
@RunWith(RobolectricTestRunner.class)
public class MobileKeysImplTest {
    private static final String CODE_FOR_SERVER_1 = "1ABC-DEFG-HJKL-MNPQ";

    private final List<Object> events = new ArrayList<>();
    private final BlockingQueue<Object> outcomes = new ArrayBlockingQueue<>(4);
    private CommandDispatcher dispatcher = new TaskRunner(Runnable::run);

    @Test
    public void applicationStartupOfAnEndpointNotSetUpCompletesAtOnce() throws Exception {
        MobileKeysImpl mobileKeys = mobileKeys(null, new LoopbackClient());

        mobileKeys.applicationStartup(callback());

        assertEquals("completed", outcomes.poll(5, TimeUnit.SECONDS));
        assertEquals(false, mobileKeys.isEndpointSetupComplete());
    }

    @Test
    public void endpointSetupRefusesAMalformedInvitationCode() throws Exception {
        mobileKeys(null, new LoopbackClient()).endpointSetup(callback(), "not-a-code");

        Object outcome = outcomes.poll(5, TimeUnit.SECONDS);
        assertEquals(MobileKeysApiErrorCode.INVALID_INVITATION_CODE, ((MobileKeysException) outcome).getErrorCode());
        assertEquals(Arrays.asList(ErrorKeys.Callback2.SETUP_STARTED, ErrorKeys.Callback2.SETUP_PENDING), events.subList(0, 2));
        assertTrue(events.get(2) instanceof ApiErrorParams);
    }

    @Test
    public void endpointSetupSendsTheInvitationCodeToTheServer() throws Exception {
        try (StandInTsmServer server = new StandInTsmServer()) {
            Environment standIn = new Environment("STAND-IN", "loopback", 1, server.getUrl());

            mobileKeys(standIn, new LoopbackClient()).endpointSetup(callback(), CODE_FOR_SERVER_1);

            // The server's answer names its message type under a hidden (blank) field name, so the
            // setup message cannot be read and the setup ends as a server error.
            Object outcome = outcomes.poll(10, TimeUnit.SECONDS);
            assertEquals(MobileKeysApiErrorCode.SERVER_COMMUNICATION_FAILED, ((MobileKeysException) outcome).getErrorCode());
            assertEquals(1, server.getReceived().size());
            assertEquals("POST", server.getReceived().get(0).method);
            assertTrue(server.getReceived().get(0).body.contains(CODE_FOR_SERVER_1));
        }
    }

    @Test
    public void endpointUpdateOfAnEndpointNotSetUpFails() throws Exception {
        mobileKeys(null, new LoopbackClient()).endpointUpdate(callback());

        Object outcome = outcomes.poll(5, TimeUnit.SECONDS);
        assertEquals(MobileKeysApiErrorCode.ENDPOINT_NOT_SETUP, ((MobileKeysException) outcome).getErrorCode());
    }

    @Test
    public void unregisterEndpointWithoutServerRemovesTheKeysAndCompletes() throws Exception {
        List<String> calls = new ArrayList<>();
        KeyRegistry registry = secureElement(calls);
        MobileKeysImpl mobileKeys = mobileKeys(registry, null, new LoopbackClient());

        mobileKeys.unregisterEndpoint(callback());

        assertEquals("completed", outcomes.poll(5, TimeUnit.SECONDS));
        assertTrue(calls.contains("uninstall"));
    }

    @Test
    public void unregisterEndpointTellsTheCallbackWhenTheStageCannotStart() throws Exception {
        dispatcher = stub(CommandDispatcher.class, () -> {
            throw new ApiException(InternalErrorCode.SDK_BUSY);
        });

        mobileKeys(null, new LoopbackClient()).unregisterEndpoint(callback());

        assertEquals(MobileKeysApiErrorCode.SDK_BUSY, ((MobileKeysException) outcomes.poll(5, TimeUnit.SECONDS)).getErrorCode());
    }

    private MobileKeysImpl mobileKeys(Environment environment, EndpointApi client) {
        return mobileKeys(secureElement(new ArrayList<>()), environment, client);
    }

    private MobileKeysImpl mobileKeys(KeyRegistry secureElement, Environment environment, EndpointApi client) {
        DeviceConnection connection = () -> { };
        SeosAccessDelegate registry = new SeosAccessDelegate(secureElement, connection);
        DeviceConfig deviceConfig = stub(DeviceConfig.class, () -> null);
        ApiConfiguration configuration = new ApiConfiguration.Builder().setEnvironment(environment).build();
        KeyBatchFactory batches = stub(KeyBatchFactory.class, () -> null);
        return new MobileKeysImpl(registry, dispatcher, configuration,
                new ConcurrentLinkedQueue<>(), recordingSink(), deviceConfig,
                new AppSettings(RuntimeEnvironment.getApplication()), batches, new AdminKeyLister(registry),
                new EndpointInfoLoader(registry, deviceConfig, environment), client, connection);
    }

    private MobileKeysCallback callback() {
        return new MobileKeysCallback() {
            @Override
            public void handleMobileKeysTransactionCompleted() {
                outcomes.add("completed");
            }

            @Override
            public void handleMobileKeysTransactionFailed(MobileKeysException e) {
                outcomes.add(e);
            }
        };
    }

    private EventSink recordingSink() {
        return new EventSink() {
            @Override
            public void onFailure(String reason, int code) {
            }

            @Override
            public void onSuccess(ErrorKeys.Callback2 listener) {
                events.add(listener);
            }

            @Override
            public void onError(ErrorKeys error) {
                events.add(error);
            }

            @Override
            public void onCode(String code) {
            }

            @Override
            public void onClose() {
            }
        };
    }

    /** A secure element whose sessions hold an empty endpoint: its parameters, but no credential header. */
    private static KeyRegistry secureElement(List<String> calls) {
        byte[] parametersRequest = Commands.getSeosObject(SeosObjects.ENDPOINT_PARAMETERS).getPayload();
        Session session = (Session) Proxy.newProxyInstance(Session.class.getClassLoader(), new Class<?>[]{Session.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("execute")) {
                        boolean parameters = Arrays.equals(parametersRequest, ((Command<?>) args[0]).getPayload());
                        return new CommandResult(StatusWord.NO_ERROR,
                                parameters ? new EndpointParameters(new byte[]{0x01}) : null);
                    }
                    return null;
                });
        return (KeyRegistry) Proxy.newProxyInstance(KeyRegistry.class.getClassLoader(), new Class<?>[]{KeyRegistry.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getName().equals("openSession") ? session : null;
                });
    }

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, Supplier<Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            if (r == boolean.class) {
                return false;
            }
            if (r == long.class) {
                return 0L;
            }
            if (r == int.class) {
                return 0;
            }
            return answer.get();
        });
    }

    /** Plain HTTP in place of BaseEnvironmentClient, which cannot be built (hidden charset name). */
    private static final class LoopbackClient implements EndpointApi {
        @Override
        public HttpResult get(String url, HttpMethod httpMethod, String authorization) {
            return request(url, "", null, httpMethod, authorization);
        }

        @Override
        public HttpResult request(String url, String contentType, String body, HttpMethod httpMethod, String authorization) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(httpMethod.name());
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int status = connection.getResponseCode();
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    in.transferTo(content);
                }
                return new HttpResult(status, content.toString(StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public kotlin.jvm.functions.Function0<HttpResult> deferRequest(String url, HttpMethod httpMethod, String authorization) {
            return () -> get(url, httpMethod, authorization);
        }

        @Override
        public HttpResult post(String url, String body, HttpMethod httpMethod, String authorization) {
            return request(url, "application/json", body, httpMethod, authorization);
        }
    }
}
