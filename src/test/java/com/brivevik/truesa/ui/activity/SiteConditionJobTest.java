package com.brivevik.truesa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivevik.truesa.JobRig;
import com.brivevik.truesa.R;
import com.brivevik.truesa.ui.activity.site_condition_reporting.SectionSelectionActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The site-condition questionnaire after a lock opening, section by section to its submit. */
@RunWith(RobolectricTestRunner.class)
public class SiteConditionJobTest {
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
    public void questionnaireAsksForThePhotoNoNeedsAndSubmits() throws Exception {
        String sarId = rig.backend.addSar("enabled", "Echo Farm", "other").getString("siteAccessRequestId");
        Intent intent = new Intent(rig.app, SectionSelectionActivity.class).putExtra("siteAccessRequestId", sarId);
        SectionSelectionActivity screen = rig.start(intent, SectionSelectionActivity.class);
        View next = screen.findViewById(R.id.nextButton);
        assertEquals("Start", ((TextView) next).getText().toString());
        assertTrue(next.isShown());

        next.performClick();
        assertEquals("Perimeter", ((TextView) screen.findViewById(R.id.stepTitleTextView)).getText().toString());
        withText(screen, "No").performClick();
        next.performClick();
        assertEquals("Please answer: Is the fence intact?", ShadowToast.getTextOfLatestToast());

        takePhoto(screen, "Take a photo if the answer is No");
        takePhoto(screen, "Take a photo of the gate");
        next.performClick();
        assertEquals("Equipment", ((TextView) screen.findViewById(R.id.stepTitleTextView)).getText().toString());
        assertEquals("Submit", ((TextView) next).getText().toString());
        withText(screen, "Yes").performClick();
        next.performClick();
        rig.confirmDevicePin(true);
        JobRig.waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("success", false));
        JSONArray answers = new JSONArray(rig.backend.lastEvent("site-condition-report").getString("answers"));
        JSONObject fence = answers.getJSONObject(0);
        assertEquals("fence_intact", fence.getString("questionId"));
        assertEquals("No", fence.getString("answerOption"));
        assertTrue(fence.getString("photoUrl").length() > 100);
        assertEquals(3, answers.length());
    }

    /** Taps the photo control showing text and answers the camera with a picture. */
    private static void takePhoto(Activity screen, String text) {
        View item = (View) withText(screen, text).getParent();
        item.findViewById(R.id.capturePhotoButton).performClick();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadow.receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        JobRig.idle();
    }

    /** The first shown TextView (or button, radio button) showing text. */
    static TextView withText(Activity screen, String text) {
        TextView found = find(screen.getWindow().getDecorView(), text);
        assertTrue("no view shows " + text, found != null);
        return found;
    }

    /** Waits for the message and then for it to leave (see JobRig.waitGone). */
    static void shownThenGone(View screen, String message) {
        JobRig.waitFor(() -> find(screen, message) != null);
        JobRig.waitGone(find(screen, message));
    }

    static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
