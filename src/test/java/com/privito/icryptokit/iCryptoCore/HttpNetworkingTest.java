package com.privito.icryptokit.iCryptoCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoError.iCryptoError;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's REST calls through the kit, against a backend on loopback. */
@RunWith(RobolectricTestRunner.class)
public class HttpNetworkingTest {

    private MockWebServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private JSONObject success;
    private iCryptoError failure;
    private CountDownLatch done;

    private final iCryptoCallback callback = new iCryptoCallback() {
        @Override
        public void onSuccess(JSONObject response) {
            success = response;
            done.countDown();
        }

        @Override
        public void onFailure(iCryptoError errorCode) {
            failure = errorCode;
            done.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void call(Map<String, String> headers) throws InterruptedException {
        done = new CountDownLatch(1);
        iCryptoCore.getHTTPReq(server.url("/api/workorders").toString(), headers, context, callback);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void getHttpReqReturnsTheListAndKeepsTheSessionCookie() throws Exception {
        server.enqueue(new MockResponse().setHeader("Set-Cookie", "SESSION=abc123; Path=/").setBody("[{\"id\":7}]"));
        server.enqueue(new MockResponse().setBody("{\"id\":7}"));
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer token-1");

        call(headers);
        assertEquals(7, success.getJSONArray("data").getJSONObject(0).getInt("id"));
        assertEquals("Bearer token-1", server.takeRequest().getHeader("Authorization"));

        call(new HashMap<>());
        assertEquals("SESSION=abc123", server.takeRequest().getHeader("Cookie"));
    }

    @Test
    public void aPostWhoseReplyBreaksOffIsReportedOnceAndNotSentAgain() throws Exception {
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setBody("{\"id\":7}").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        }
        done = new CountDownLatch(1);

        iCryptoCore.postHttpReq(server.url("/api/events").toString(), new JSONObject().put("event", "sos"), null, context, callback);
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertEquals(iCryptoError.unknownServerError, failure);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void anUnauthorizedReplyIsReportedAsUnauthorized() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(401));

        call(new HashMap<>());

        assertEquals(iCryptoError.unauthorized, failure);
    }
}
