package com.brivevik.truesa.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.assaabloy.cliq.sdk.CliqKeyRig;
import com.assaabloy.cliq.sdk.standin.StandInRpServer;
import com.brivevik.truesa.JobRig;
import com.brivevik.truesa.R;
import com.brivevik.truesa.constant.Url;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.enums.SiteConditionReportingState;
import com.brivevik.truesa.lockproviders.cliq.CliqBLELockManagement;
import com.brivevik.truesa.lockproviders.grablock.GrabLock;
import com.brivevik.truesa.lockproviders.grablock.GrabLockStandIn;
import com.brivevik.truesa.lockproviders.taulock.TauLockActivityLogsDatabase;
import com.brivevik.truesa.lockproviders.taulock.TauLockStandIn;
import com.brivevik.truesa.lockproviders.taulock.TaulockManager;
import com.brivevik.truesa.ui.activity.site_condition_reporting.SectionSelectionActivity;
import com.ixreno.ethelesdk.operation.PrismLockStandIn;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Enable, open and stand down from the SAR's details, as Home's card opens them, against the backend
 * stand-in and, for the device locks, their stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class LockOpeningJobTest {
    private JobRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new JobRig();
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    @Test
    public void otherLockEnablesOpensAndStandsDown() {
        JSONObject sar = rig.backend.addSar("approved", "Alpha Tower", "other");
        WorkOrderDetailsActivity details = openDetails(sar);

        click(details, R.id.enableAccessNolockButton);
        assertOpenOnceEnabled(details, R.id.requestAccessNolockButton);

        click(details, R.id.requestAccessNolockButton);
        await(() -> rig.backend.lastEvent("lock-operated") != null);
        assertEquals("opened", rig.backend.lastEvent("lock-operated").optString("operation"));
        // opening leads on to the site condition report over Details; the user answers it, and Details
        // takes its result and resumes, as on a device
        await(() -> startedScreen(details).equals(SectionSelectionActivity.class.getName()));
        ShadowActivity.IntentForResult reporting = shadowOf(details).getNextStartedActivityForResult();
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(details);
        SectionSelectionActivity report = rig.start(reporting.intent, SectionSelectionActivity.class);
        View next = report.findViewById(R.id.nextButton);
        next.performClick();
        SiteConditionJobTest.withText(report, "Yes").performClick();
        ((View) SiteConditionJobTest.withText(report, "Take a photo of the gate").getParent()).findViewById(R.id.capturePhotoButton).performClick();
        shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        next.performClick();
        SiteConditionJobTest.withText(report, "Yes").performClick();
        next.performClick();
        rig.confirmDevicePin(true);
        await(report::isFinishing);
        shadowOf(details).receiveResult(reporting.intent, shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
        android.callActivityOnResume(details);
        assertEquals(SiteConditionReportingState.COMPLETED, LocalDb.getSiteConditionReportingState(sar.optString("siteAccessRequestId")));

        click(details, R.id.standDownNolockButton);
        await(() -> details.getString(R.string.stand_down_completed).equals(message(details)));
        assertEquals("closed", rig.backend.lastEvent("lock-operated").optString("operation"));
        assertEquals(sar.optString("siteAccessRequestId"), rig.backend.lastEvent("stand-down").optString("siteAccessRequestId"));
    }

    @Test
    public void prismLockOpensAndStandsDown() throws Exception {
        JSONObject sar = rig.backend.addSar("approved", "Foxtrot Hill", "ethele");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // the lock accepts every token written to it (reply code 0)
        PrismLockStandIn lock = new PrismLockStandIn(adapter, "Prism-0042", "00:11:22:33:44:55", new byte[]{0x30});
        // the server hands out the unit's open token and its close token
        rig.backend.provisioned.put("ethele", new JSONObject().put("tokens", new JSONArray()
                .put(new JSONObject().put("_id", "P-1").put("siteID", 42).put("sitename", "Foxtrot Hill").put("token", "OPEN-7F3A"))
                .put(new JSONObject().put("_id", "P-2").put("siteID", 42).put("sitename", "Foxtrot Hill").put("token", "CLOSE-11B2"))));
        WorkOrderDetailsActivity details = openDetails(sar);
        click(details, R.id.enableAccessPrismLockButton);
        rig.confirmDevicePin(true);
        assertOpenOnceEnabled(details, R.id.requestAccessPrismLockButton);

        click(details, R.id.requestAccessPrismLockButton);
        await(() -> (details.getString(R.string.access_granted) + " Foxtrot Hill").equals(message(details)));
        assertEquals("OPEN-7F3A\n", lock.received.toString());
        await(() -> rig.backend.lastEvent("lock-operated") != null);
        assertEquals("opened", rig.backend.lastEvent("lock-operated").optString("operation"));

        click(details, R.id.standDownPrismLockButton);
        await(() -> details.getString(R.string.stand_down_completed).equals(message(details)));
        assertEquals("OPEN-7F3A\nCLOSE-11B2\n", lock.received.toString());
        assertEquals("closed", rig.backend.lastEvent("lock-operated").optString("operation"));
        assertEquals(physicalLockId(sar), rig.backend.lastEvent("stand-down").optString("lockId"));
    }

    @Test
    public void beatLockEnableStopsWhereItsSdkIsNotInitialized() {
        JSONObject sar = rig.backend.addSar("approved", "Golf Quay", "beat");
        WorkOrderDetailsActivity details = openDetails(sar);

        click(details, R.id.enableAccessBeatLockButton);
        // The SDK's start never completes, so Enable stops before it asks the SDK for the device's
        // activation and before the enable-access event.
        await(() -> errorShown() != null);
        assertEquals("Beat SDK not initialized. Please try again.", errorShown());
        assertEquals(null, rig.backend.lastEvent("enable-access"));
        assertEquals("approved", lockStatus(sar));
        assertFalse(find(details, R.id.requestAccessBeatLockButton).isEnabled());
    }

    @Test
    public void cliqKeyIsUpdatedGivenItsPinAndActivatedThenStandsDown() throws Exception {
        CliqKeyRig keys = new CliqKeyRig();
        resetCliqKeyManager();
        // paired earlier and advertising now
        LocalDb.saveCliqKeyMacAddress(keys.key.getDevice().getAddress());
        keys.scan();
        shadowOf(rig.app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        JSONObject sar = rig.backend.addSar("approved", "Foxtrot Hill", "cliq");
        // the key still has the PIN it came with; the server hands it out with the user's new PIN
        rig.backend.provisioned.put("cliq", new JSONObject().put("initialPin", "1234").put("newPin", "5678"));
        try (StandInRpServer remote = new StandInRpServer(CliqKeyRig.IDENTITY, CliqKeyRig.K_CONNECT)) {
            rig.backend.cliqRemoteUrl = remote.getUrl();
            WorkOrderDetailsActivity details = openDetails(sar);

            click(details, R.id.enableAccessCliqButton);
            rig.confirmDevicePin(true);
            assertOpenOnceEnabled(details, R.id.requestAccessCliqButton);

            click(details, R.id.requestAccessCliqButton);
            rig.confirmDevicePin(true);
            // opening leads on to the site condition report
            await(() -> startedScreen(details).equals(SectionSelectionActivity.class.getName()));
            assertEquals(1, remote.getResponsesReceived());
            assertArrayEquals(new int[]{5, 6, 7, 8}, keys.key.getPin());
            assertTrue(keys.key.isActivated());
            assertEquals("opened", rig.backend.lastEvent("lock-operated").optString("operation"));

            click(details, R.id.standDownCliqButton);
            await(() -> details.getString(R.string.stand_down_completed).equals(message(details)));
            assertEquals("closed", rig.backend.lastEvent("lock-operated").optString("operation"));
            assertEquals(physicalLockId(sar), rig.backend.lastEvent("stand-down").optString("lockId"));
        }
    }

    @Test
    public void tauLockOpensAndLocksOverBluetooth() throws Exception {
        JSONObject sar = rig.backend.addSar("approved", "Bravo Hill", "taulock");
        String lockId = physicalLockId(sar);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        TauLockStandIn lock = new TauLockStandIn(adapter, "C4:DD:57:00:12:34");
        // the server's one-time pin names the lock's MAC, signed for this user
        String command = "LATCH|C4:DD:57:00:12:34|" + JobRig.UID + "|u-1|" + System.currentTimeMillis() / 1000;
        String pin = new JSONObject().put("command", command).put("hmac", "9f2c").toString();
        rig.backend.provisioned.put("taulock", new JSONObject().put("otps", new JSONArray().put(new JSONObject()
                .put("lockId", lockId).put("lock", "TAULOCK 1").put("site", "ST1").put("pin", pin))));
        WorkOrderDetailsActivity details = openDetails(sar);
        click(details, R.id.enableAccessTauLockButton);
        rig.confirmDevicePin(true);
        assertOpenOnceEnabled(details, R.id.requestAccessTauLockButton);
        click(details, R.id.requestAccessTauLockButton);
        await(() -> message(details).startsWith("ACCESS GRANTED"));
        assertEquals(command + "&9f2c", lock.received.get(0));
        await(() -> rig.backend.lastEvent("lock-operated") != null);

        click(details, R.id.standDownTauLockButton);
        await(() -> message(details).startsWith("STAND-DOWN COMPLETED"));
        assertEquals(Arrays.asList(command + "&9f2c", "LOCK"), lock.received);
        assertEquals(lockId, rig.backend.lastEvent("stand-down").optString("lockId"));
    }

    @Test
    public void grabLockOpensAndClosesOverTheSiteWifi() throws Exception {
        JSONObject sar = rig.backend.addSar("approved", "Charlie Ridge", "grablock");
        GrabLockStandIn lock = new GrabLockStandIn(true, "7", "402913", "771204");
        try {
            WorkOrderDetailsActivity details = enableGrabLock(sar, lock, "402913", "771204");

            click(details, R.id.requestAccessGrabLockButton);
            await(() -> startedScreen(details).equals(SectionSelectionActivity.class.getName()));
            assertEquals(Arrays.asList("402913"), lock.received);

            click(details, R.id.standDownGrabLockButton);
            await(() -> (details.getString(R.string.stand_down_completed) + " for Gate").equals(message(details)));
            assertEquals(Arrays.asList("402913", "771204"), lock.received);
            assertEquals("closed", rig.backend.lastEvent("lock-operated").optString("operation"));
        } finally {
            lock.stop();
        }
    }

    @Test
    public void aJammedTauLockIsLoggedAndNotReportedOpen() throws Exception {
        JSONObject sar = rig.backend.addSar("approved", "Delta Point", "taulock");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        TauLockStandIn lock = new TauLockStandIn(adapter, "C4:DD:57:00:12:35");
        lock.statusAfterCommand = "Lock Jammed";
        String pin = new JSONObject().put("command", "LATCH|C4:DD:57:00:12:35|" + JobRig.UID + "|u-2|1700000000").put("hmac", "77aa").toString();
        rig.backend.provisioned.put("taulock", new JSONObject().put("otps", new JSONArray().put(new JSONObject()
                .put("lockId", physicalLockId(sar)).put("lock", "TAULOCK 1").put("site", "ST1").put("pin", pin))));
        WorkOrderDetailsActivity details = openDetails(sar);
        click(details, R.id.enableAccessTauLockButton);
        rig.confirmDevicePin(true);
        assertOpenOnceEnabled(details, R.id.requestAccessTauLockButton);

        click(details, R.id.requestAccessTauLockButton);
        await(() -> rig.backend.tauLockLogs.stream().anyMatch(log -> "OPEN: FAILED - LOCK JAMMED".equals(log.optString("description"))));
        assertEquals(1, lock.received.size());
        assertEquals(null, rig.backend.lastEvent("lock-operated"));
        assertFalse(details.isShowingOverlayDialog());
    }

    @Test
    public void aTauLockLogWrittenWhileTheLogsUploadIsKeptForTheNextUpload() throws Exception {
        TaulockManager manager = new TaulockManager(rig.start(HomeActivity.class), "C4:DD:57:00:12:36");
        manager.updateActivityLogs("L-1", "LOCK: CONNECTED");
        // the lock drops while the server is taking the upload, and answers 200
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            manager.updateActivityLogs("L-1", "LOCK: DISCONNECTED");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        Url.url_taulock_activity_logs = "http://127.0.0.1:" + server.getAddress().getPort() + "/lock/taulock/saLockActivityLogs";
        try {
            manager.sendKagLogsToServer("token");
            TauLockActivityLogsDatabase logs = new TauLockActivityLogsDatabase(rig.app);
            await(() -> logs.getLog("SELECT * FROM log").stream().noneMatch(log -> "LOCK: CONNECTED".equals(log.get("description"))));
            assertEquals(Arrays.asList("LOCK: DISCONNECTED"),
                    logs.getLog("SELECT * FROM log").stream().map(log -> log.get("description")).collect(Collectors.toList()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aSiteWithoutGrabLocksIsNotEnabled() throws Exception {
        JSONObject sar = rig.backend.addSar("approved", "Delta Point", "grablock");
        rig.backend.provisioned.put("grablock", new JSONObject().put("locks", new JSONArray()));
        WorkOrderDetailsActivity details = openDetails(sar);
        click(details, R.id.enableAccessGrabLockButton);
        rig.confirmDevicePin(true);
        await(() -> errorShown() != null);
        assertEquals(details.getString(R.string.error_no_bluelocks), errorShown());
        assertEquals("approved", lockStatus(sar));
    }

    @Test
    public void aGrabLockOutOfSyncIsSyncedByTheNextEnable() throws Exception {
        JSONObject sar = rig.backend.addSar("approved", "Echo Park", "grablock");
        // the lock's counter is ahead of the server's: it refuses the pin the server hands out
        GrabLockStandIn lock = new GrabLockStandIn(true, "7", "402913", "771204");
        try {
            WorkOrderDetailsActivity details = enableGrabLock(sar, lock, "111111", "222222");

            click(details, R.id.requestAccessGrabLockButton);
            await(() -> LocalDb.getGrabLockSyncPinRequired());
            assertEquals(7, LocalDb.getGrabLockSyncPIN());
            assertEquals(null, rig.backend.lastEvent("lock-operated"));

            // the next Enable first tells the server the lock's counter, then enables again
            click(details, R.id.enableAccessGrabLockButton);
            confirmPinsUntil(() -> rig.backend.events.stream().filter(e -> "enable-access".equals(e.optString("eventName"))).count() == 2);
            assertEquals(7, rig.backend.lastEvent("sync-grablock").optInt("hotpCounter"));
            assertEquals(physicalLockId(sar), rig.backend.lastEvent("sync-grablock").optString("lockId"));
            assertFalse(LocalDb.getGrabLockSyncPinRequired());
        } finally {
            lock.stop();
        }
    }

    /** Confirms each device-PIN screen the kit opens until done holds. */
    private void confirmPinsUntil(BooleanSupplier done) {
        while (!done.getAsBoolean()) {
            await(() -> done.getAsBoolean() || shadowOf(rig.current()).peekNextStartedActivityForResult() != null);
            if (!done.getAsBoolean()) {
                rig.confirmDevicePin(true);
            }
        }
    }

    /** Home syncs the SAR, then its card's View Details opens the screen with the card's extras. */
    private WorkOrderDetailsActivity openDetails(JSONObject sar) {
        rig.start(HomeActivity.class);
        String id = sar.optString("siteAccessRequestId");
        await(() -> LocalDb.getWorkOrderData(id, null) != null);
        Intent card = new Intent(rig.app, WorkOrderDetailsActivity.class).putExtra("siteAccessId", id)
                .putExtra("current_state", LocalDb.getWorkOrderData(id, null).getWorkOrderData().getWo_category());
        return rig.start(card, WorkOrderDetailsActivity.class);
    }

    /** Enable's success shows, and Open is on then, on the same screen. */
    private static void assertOpenOnceEnabled(WorkOrderDetailsActivity details, int open) {
        await(() -> details.getString(R.string.access_enabled).equals(message(details)));
        assertTrue("Open enabled", find(details, open).isEnabled());
    }

    /** The status the app keeps for the SAR's first lock type (its physical locks have none before an event). */
    private static String lockStatus(JSONObject sar) {
        return LocalDb.getWorkOrderData(sar.optString("siteAccessRequestId"), null).getWorkOrderData()
                .getSynopsisFields().getLockTypes().get(0).getStatus();
    }

    /** The text of the error dialog on show, or null while none shows. */
    private static String errorShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.errorMessage);
        return text == null ? null : text.getText().toString();
    }

    /** Drops the CLIQ key manager an earlier test left, as a new app start would. */
    private static void resetCliqKeyManager() throws ReflectiveOperationException {
        Field field = CliqBLELockManagement.class.getDeclaredField("cliqBleLockManagement");
        field.setAccessible(true);
        field.set(null, null);
    }

    private static String physicalLockId(JSONObject sar) {
        return sar.optJSONObject("synopsisFields").optJSONArray("lockTypes").optJSONObject(0)
                .optJSONArray("physicalLocks").optJSONObject(0).optString("lockId");
    }

    private static void click(WorkOrderDetailsActivity details, int id) {
        // as a user waits for Home's refresh and the last message to go
        await(() -> !HomeActivity.networkActivityInProgress && !details.isShowingOverlayDialog());
        View button = find(details, id);
        assertTrue("enabled", button.isEnabled());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(WorkOrderDetailsActivity details) {
        return details.isShowingOverlayDialog() ? ((TextView) details.findViewById(R.id.overlay_msg_tv1)).getText().toString() : "";
    }

    private static String startedScreen(WorkOrderDetailsActivity details) {
        Intent next = shadowOf(details).peekNextStartedActivity();
        return next == null || next.getComponent() == null ? "" : next.getComponent().getClassName();
    }

    /** Runs every looper (the CLIQ key SDK's background ones too), moving the main clock on, until done holds (30 s at most). */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static View find(WorkOrderDetailsActivity details, int id) {
        View found = find(details.getWindow().getDecorView(), id);
        assertFalse("no view " + id, found == null);
        return found;
    }

    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Points GrabLock at the stand-in on the site's Wi-Fi, provisions the server's pins, and enables access from Details. */
    private WorkOrderDetailsActivity enableGrabLock(JSONObject sar, GrabLockStandIn lock, String openPin, String closePin) throws Exception {
        GrabLock.managedIpAddress = lock.url();
        GrabLock.unManagedIpAddress = "http://127.0.0.1:1";
        rig.backend.provisioned.put("grablock", new JSONObject().put("locks", new JSONArray().put(new JSONObject()
                .put("lockId", physicalLockId(sar)).put("friendlyName", "Gate").put("lockType", "RAMS Managed")
                .put("openPIN", openPin).put("closePIN", closePin).put("internalLockID", "7"))));
        shadowOf(rig.app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WorkOrderDetailsActivity details = openDetails(sar);
        click(details, R.id.enableAccessGrabLockButton);
        rig.confirmDevicePin(true);
        assertOpenOnceEnabled(details, R.id.requestAccessGrabLockButton);
        return details;
    }
}
