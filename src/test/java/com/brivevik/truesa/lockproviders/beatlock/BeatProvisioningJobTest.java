package com.brivevik.truesa.lockproviders.beatlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alraria.mobilesdk.api.exception.MobileSdkInitializationException;
import com.brivevik.truesa.JobRig;
import com.brivevik.truesa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Beat provisioning from a SAR: serial, then zone, then the discovery screen, where the Beat SDK stops. */
@RunWith(RobolectricTestRunner.class)
public class BeatProvisioningJobTest {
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
    public void serialThenZoneReachesDiscoveryWhereTheSdkStops() {
        // the extras the SAR card's "claim lock" passes
        Intent start = new Intent(rig.app, BeatProvisioningScanSerialActivity.class)
                .putExtra("userId", JobRig.UID).putExtra("bsNumber", "BS1001").putExtra("siteAccessRequestId", "SAR1001");
        BeatProvisioningScanSerialActivity serial = Robolectric.buildActivity(BeatProvisioningScanSerialActivity.class, start).setup().get();

        while (shadowOf(serial).getNextStartedActivity() != null) {
            // screens the rig's sign-up started
        }

        // an empty (blank) serial is refused and nothing opens
        ((EditText) serial.findViewById(R.id.edSerialNumber)).setText("   ");
        serial.findViewById(R.id.btn_next_document_number).performClick();
        assertEquals("Please enter the BEAT Serial number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(serial).getNextStartedActivity());

        ((EditText) serial.findViewById(R.id.edSerialNumber)).setText(" BT-77 ");
        serial.findViewById(R.id.btn_next_document_number).performClick();
        Intent toZone = shadowOf(serial).getNextStartedActivity();
        assertEquals(BeatProvisioningSelectZoneActivity.class.getName(), toZone.getComponent().getClassName());

        BeatProvisioningSelectZoneActivity zone = Robolectric.buildActivity(BeatProvisioningSelectZoneActivity.class, toZone).setup().get();
        RadioGroup zones = zone.findViewById(R.id.radioGroupZones);
        JobRig.waitFor(() -> zones.getChildCount() == 5);
        assertEquals("BS1001_BT-77_MainGate", ((RadioButton) zones.getChildAt(0)).getText().toString());
        ((RadioButton) zones.getChildAt(1)).setChecked(true);
        zone.findViewById(R.id.btnNext).performClick();
        Intent toDiscovery = shadowOf(zone).getNextStartedActivity();
        assertEquals(BeatDeviceDiscoveryActivity.class.getName(), toDiscovery.getComponent().getClassName());
        assertEquals("BS1001_BT-77_DB", toDiscovery.getStringExtra("selectedZone"));
        assertEquals("SAR1001", toDiscovery.getStringExtra("siteAccessRequestId"));

        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Discovery asks the Beat SDK, which stays uninitialised (its start needs a hidden class name).
        Exception stop = assertThrows(Exception.class,
                () -> Robolectric.buildActivity(BeatDeviceDiscoveryActivity.class, toDiscovery).setup());
        Throwable cause = stop;
        while (!(cause instanceof MobileSdkInitializationException) && cause.getCause() != null) {
            cause = cause.getCause();
        }
        assertEquals("SDK is not initialized", cause.getMessage());
    }
}
