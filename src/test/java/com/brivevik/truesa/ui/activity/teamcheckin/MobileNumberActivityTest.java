/*
 * Checks the last team check-in step. A malformed number gets a field error, leaves the shared
 * check-in number empty and shows no overlay, and isValidMobileNumber accepts 9 to 15 digits.
 */
package com.brivevik.truesa.ui.activity.teamcheckin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.brivevik.truesa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Team check-in, last step: the number must be a phone number before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class MobileNumberActivityTest {

    @Test
    public void aWrongNumberIsRefusedBeforeTheCheckInIsSent() {
        // The check-in holder is shared, so its number is reset to empty; the assertion below then
        // shows that submit did not store the rejected number.
        TeamCheckInDataHolder.getInstance().getTeamCheckIn().setMobileNumber("");
        MobileNumberActivity activity = Robolectric.buildActivity(MobileNumberActivity.class).setup().get();
        EditText number = activity.findViewById(R.id.edMobileNumber);
        number.setText("12-34");
        activity.findViewById(R.id.btnSubmit).performClick();

        assertNotNull(number.getError());
        assertEquals("", TeamCheckInDataHolder.getInstance().getTeamCheckIn().getMobileNumber());
        assertFalse(activity.findViewById(R.id.overlay_msg_layout1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void numbersOfNineToFifteenDigitsPass() {
        assertTrue(MobileNumberActivity.isValidMobileNumber("+27821234567"));
        // Worked counts: the first value has 11 digits after the plus sign and passes, 12345678
        // has 8 and fails, and the last has 16 and fails.
        assertFalse(MobileNumberActivity.isValidMobileNumber("12345678"));
        assertFalse(MobileNumberActivity.isValidMobileNumber("0821234567890123"));
    }
}
