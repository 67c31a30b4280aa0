package com.brivevik.truesa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivevik.truesa.JobRig;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.lockproviders.cliq.CliqKeysListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notifications, behind the licence check: one card per pending flag, each opening the CLIQ key list; none pending says so. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobTest {

    private JobRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new JobRig();
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    private static String words(View card) {
        ViewGroup texts = (ViewGroup) ((ViewGroup) card).getChildAt(0);
        return ((TextView) texts.getChildAt(0)).getText() + " / " + ((TextView) texts.getChildAt(1)).getText();
    }

    @Test
    public void twoFlagsShowTwoCardsAndACardOpensTheKeyList() {
        LocalDb.setNotificationAssignKeyRequired(true);
        LocalDb.setNotificationKeyFirmwareRequired(true);
        LocalDb.setNotificationBluetoothFirmwareRequired(false);
        NotificationsActivity a = rig.start(NotificationsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        View assign = a.findViewById(R.id.card_view_key_assign_required);
        View firmware = a.findViewById(R.id.card_view_key_firmware_required);
        assertEquals(View.VISIBLE, assign.getVisibility());
        assertEquals(View.VISIBLE, firmware.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.card_view_bluetooth_firmware_required).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_no_push_title).getVisibility());
        assertEquals("CLIQ key assignment required / Assign your CLIQ key from the key list.", words(assign));
        assertEquals("CLIQ key update / The key needs an update.", words(firmware));

        firmware.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CliqKeysListActivity.class.getName(),
                shadowOf(rig.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noFlagSaysThereIsNothing() {
        NotificationsActivity a = rig.start(NotificationsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        TextView none = a.findViewById(R.id.tv_no_push_title);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("No notifications", none.getText().toString());
        for (int id : new int[]{R.id.card_view_key_assign_required, R.id.card_view_key_firmware_required,
                R.id.card_view_bluetooth_firmware_required}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        a.findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
