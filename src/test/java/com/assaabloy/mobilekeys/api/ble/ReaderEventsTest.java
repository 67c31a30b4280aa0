/*
 * Checks that events posted on EventDispatcher reach listeners through ReaderVisibilityCallback,
 * ReaderConnectionCallback and SecureSessionCallback. A callback receives events only between
 * registerReceiver and unregisterReceiver. Each test builds a minimal Reader or SeosSecureSession,
 * dispatches events on the context's dispatcher and compares what its listener recorded, in order.
 * The visibility test also shows that an event of another kind on the same bus does not reach that
 * callback.
 */
package com.assaabloy.mobilekeys.api.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.assaabloy.mobilekeys.api.securesession.SecureSessionCallback;
import com.assaabloy.mobilekeys.api.securesession.SecureSessionEvent;
import com.assaabloy.mobilekeys.api.securesession.SecureSessionEventType;
import com.assaabloy.mobilekeys.api.securesession.SecureSessionListener;
import com.assaabloy.mobilekeys.api.securesession.SeosSecureSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.ble.session.EventDispatcher;

/** The scan and secure-session events reach the listeners the Alraria adapters register. */
@RunWith(RobolectricTestRunner.class)
public class ReaderEventsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reader answering from fixed values; its RSSI configuration is rebuilt on each call, and the
     * fourth value, -65, is what the updated listener records as applicationSpecific.
     */
    private static Reader reader(String address, byte[] scanResponse) {
        return new Reader() {
            @Override public String address() { return address; }
            @Override public byte[] getOptionalScanResponseData() { return scanResponse; }
            @Override public RssiConfiguration getRssiConfiguration() { return new RssiConfiguration(-60, -70, -80, -65); }
            @Override public boolean isNetworkSupported() { return false; }
            @Override public String networkAddress() { return null; }
            @Override public boolean isEnhancedTapSupported() { return false; }
        };
    }

    @Test
    public void visibilityEventsReachTheRegisteredListenerUntilItUnregisters() {
        List<String> seen = new ArrayList<>();
        ReaderVisibilityCallback callback = new ReaderVisibilityCallback(context);
        callback.registerReceiver(new ReaderVisibilityListener() {
            @Override public void onReaderAppeared(Reader r) { seen.add("appeared " + r.address()); }
            @Override public void onReaderDisappeared(Reader r) { seen.add("disappeared " + r.address()); }
            @Override public void onReaderUpdated(Reader r) {
                // Records the scan response length (4 here) and the RSSI value, which shows that
                // the Reader's data arrived intact, not only its address.
                seen.add("updated " + r.address() + " " + r.getOptionalScanResponseData().length
                        + " " + r.getRssiConfiguration().applicationSpecific());
            }
        });
        // Events go through the dispatcher for the same context the callback was built with.
        EventDispatcher bus = EventDispatcher.from(context);
        Reader lock = reader("AA:BB:CC:DD:EE:FF", new byte[]{1, 2, 3, 4});

        bus.dispatch(ReaderVisibilityEvent.readerAppeared(lock));
        bus.dispatch(ReaderVisibilityEvent.readerUpdated(lock));
        // A connection event on the same bus; it must leave no entry in the visibility listener's
        // list.
        bus.dispatch(ReaderConnectionEvent.opened(lock, OpeningType.APPLICATION_SPECIFIC));
        bus.dispatch(ReaderVisibilityEvent.readerDisappeared(lock));
        // The appeared event dispatched after unregistering must not be recorded, so the list ends
        // at disappeared.
        callback.unregisterReceiver();
        bus.dispatch(ReaderVisibilityEvent.readerAppeared(lock));

        assertEquals(List.of("appeared AA:BB:CC:DD:EE:FF", "updated AA:BB:CC:DD:EE:FF 4 -65",
                "disappeared AA:BB:CC:DD:EE:FF"), seen);
    }

    @Test
    public void connectionFailureCarriesItsStatus() {
        List<OpeningStatus> failures = new ArrayList<>();
        ReaderConnectionCallback callback = new ReaderConnectionCallback(context);
        // Both failure paths feed one list: a failed event carries its status directly, and a
        // closed event carries it inside its OpeningResult.
        callback.registerReceiver(new ReaderConnectionListener() {
            @Override public void onReaderConnectionOpened(Reader r, OpeningType t) { }
            @Override public void onReaderConnectionClosed(Reader r, OpeningResult result) { failures.add(result.getOpeningStatus()); }
            @Override public void onReaderConnectionFailed(Reader r, OpeningType t, OpeningStatus status) { failures.add(status); }
        });
        Reader lock = reader("11:22:33:44:55:66", new byte[0]);

        // BUSY comes from the failed event and TIMED_OUT from the closed event's result, so the
        // expected list holds them in dispatch order.
        EventDispatcher.from(context).dispatch(ReaderConnectionEvent.failed(lock, OpeningType.APPLICATION_SPECIFIC, OpeningStatus.BUSY));
        EventDispatcher.from(context).dispatch(ReaderConnectionEvent.closed(lock,
                new OpeningResult(OpeningStatus.TIMED_OUT, new byte[0], OpeningType.APPLICATION_SPECIFIC)));
        callback.unregisterReceiver();

        assertEquals(List.of(OpeningStatus.BUSY, OpeningStatus.TIMED_OUT), failures);
    }

    @Test
    public void openedSecureSessionIsHandedToTheListener() {
        List<SeosSecureSession> opened = new ArrayList<>();
        SecureSessionCallback callback = new SecureSessionCallback(context);
        callback.registerReceiver(new SecureSessionListener() {
            @Override public void secureSessionOpened(SeosSecureSession s) { opened.add(s); }
            @Override public void secureSessionClosed(SeosSecureSession s) { }
        });
        // Session with fixed public key bytes 9 and 8, so a check on the received object can tell
        // it apart.
        SeosSecureSession session = new SeosSecureSession() {
            @Override public void close() { }
            @Override public PublicKeyPair getPublicKeys() {
                return new PublicKeyPair() {
                    @Override public byte[] otherPublicKey() { return new byte[]{9}; }
                    @Override public byte[] selfPublicKey() { return new byte[]{8}; }
                };
            }
            @Override public boolean isOpen() { return true; }
            @Override public byte[] read(long timeout) { return null; }
            @Override public void write(byte[] bytes) { }
        };

        // Posted with null as the first argument and the OPENED type; the listener must receive
        // this very session object.
        EventDispatcher.from(context).dispatch(new SecureSessionEvent(null, SecureSessionEventType.SECURE_SESSION_OPENED, session));
        callback.unregisterReceiver();

        assertEquals(1, opened.size());
        assertSame(session, opened.get(0));
        assertArrayEquals(new byte[]{9}, opened.get(0).getPublicKeys().otherPublicKey());
    }
}
