/*
 * Starts the sign-in screen on empty preferences and checks that the start button stays disabled
 * until the agreement box is ticked. It then clicks the button and expects EnrollmentIntroActivity
 * to start with an ssoToken extra and the saved state to be 1.
 */
package com.brivevik.truesa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import org.robolectric.RuntimeEnvironment;

import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Enrolment, first step: agreement, sign-in, then the enrolment screen with the ID token. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void signInHandsTheIdTokenToEnrolment() {
        Application app = RuntimeEnvironment.getApplication();
        LocalDb.initiateSharedPreferences(app);
        LocalDb.clearSharedPrefs();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // With nothing ticked the button is disabled, so the click below only counts because the
        // agreement box is checked first.
        assertFalse(activity.findViewById(R.id.start_authorization).isEnabled());
        ((CheckBox) activity.findViewById(R.id.checkBoxIAgree)).setChecked(true);
        activity.findViewById(R.id.start_authorization).performClick();
        // Idling runs the sign-in work posted to the main looper before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(EnrollmentIntroActivity.class.getName(), next.getComponent().getClassName());
        // Splitting on dots with limit -1 keeps trailing empty parts, so the token must have
        // exactly three dot-separated parts. For example, "a.b.c" gives 3 and passes, while "a.b"
        // gives 2 and fails.
        assertEquals(3, next.getStringExtra("ssoToken").split("\\.", -1).length);
        assertEquals(1, LocalDb.getState());
    }
}
