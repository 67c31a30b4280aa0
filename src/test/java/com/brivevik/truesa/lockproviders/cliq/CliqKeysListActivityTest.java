package com.brivevik.truesa.lockproviders.cliq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.assaabloy.cliq.sdk.CliqKeyRig;
import com.assaabloy.cliq.sdk.standin.StandInAndroidKeyStore;
import com.assaabloy.cliq.sdk.standin.StandInCliqKey;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The CLIQ key list screen, opened from the menu, connects the remembered key in range and lists it. */
@RunWith(RobolectricTestRunner.class)
public class CliqKeysListActivityTest {
    private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        StandInAndroidKeyStore.uninstall();
    }

    @Test
    public void listsTheRememberedKeyOnceConnected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CliqKeyRig rig = rememberedKeyInRange(app);

        CliqKeysListActivity activity = Robolectric.buildActivity(CliqKeysListActivity.class,
                new Intent(app, CliqKeysListActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.recycler_view);
        CliqKeyRig.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getAdapter().getView(0, null, list);

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.NoKeysFoundlbl_tv).getVisibility());
        assertEquals(StandInCliqKey.NAME, text(row, R.id.deviceName));
        assertEquals("87%", text(row, R.id.batteryText));
        assertEquals("Key firmware v6.3.1", text(row, R.id.keyFirmwareText));
        assertEquals("Bluetooth firmware v 2.1.5000 (2.1)", text(row, R.id.bluetoothFirmwareText));
        assertEquals("UnPair", text(row, R.id.btnPairUnpair));
        // The identity check (gr.uid) is refused: the sign-in kit has no licence before enrolment.
        assertTrue(row.findViewById(R.id.btnAssignKey).isEnabled());
        // One connected key: no second key can be added.
        assertFalse(activity.findViewById(R.id.addnewkey_btn).isEnabled());
        assertEquals(rig.key.getDevice().getAddress(), LocalDb.getCliqKeyMacAddress().get(0));
    }

    @Test
    public void tappingTheKeyListedOnceItConnectsKeepsItPaired() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CliqKeyRig rig = rememberedKeyInRange(app);
        String address = rig.key.getDevice().getAddress();
        // The key drops the first connection, so the screen lists it as not connected.
        ShadowBluetoothDevice device = shadowOf(rig.key.getDevice());
        ShadowBluetoothDevice.BluetoothGattConnectionInterceptor answers =
                ReflectionHelpers.getField(device, "bluetoothGattConnectionInterceptor");
        device.setGattConnectionInterceptor(gatt -> new Handler(Looper.getMainLooper()).post(() ->
                shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED)));
        ActivityController<CliqKeysListActivity> controller = Robolectric.buildActivity(CliqKeysListActivity.class,
                new Intent(app, CliqKeysListActivity.class)).setup();
        CliqKeysListActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.recycler_view);
        CliqKeyRig.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        Object disconnected = list.getAdapter();

        // Back on the screen, the key connects and is listed as connected.
        device.setGattConnectionInterceptor(answers);
        controller.pause().resume();
        CliqKeyRig.await(() -> list.getAdapter() != disconnected && !activity.findViewById(R.id.addnewkey_btn).isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(address), LocalDb.getCliqKeyMacAddress());
    }

    /** A key paired earlier (CliqBLELockManagement.connectDevice stored its MAC) and advertising now. */
    private static CliqKeyRig rememberedKeyInRange(Application app) throws ReflectiveOperationException {
        CliqKeyRig rig = new CliqKeyRig();
        StandInAndroidKeyStore.install();
        CliqBLELockManagement.cliqBleLockManagement = null;
        LocalDb.initiateSharedPreferences(app);
        LocalDb.clearSharedPrefs();
        LocalDb.saveCliqKeyMacAddress(rig.key.getDevice().getAddress());
        rig.scan();
        return rig;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
