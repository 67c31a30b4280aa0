/*
 * Opens ConfirmImageActivity with an 8x8 JPEG passed as Base64 text plus a page count, presses one
 * of its two buttons, and reads the result the activity sets before it finishes. Both buttons
 * answer RESULT_OK, so the allgood extra is what tells confirm apart from retake. On confirm,
 * nextPageAvailable comes back with the value that was sent.
 */
package com.privito.icryptokit.trueid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.privito.icryptokit.R;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The image confirmation screen the app opens for a signage photo. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmImageActivityTest {

    private Activity show(int nextPage) {
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The screen takes the image as Base64 of compressed bytes, not as a Bitmap, and NO_WRAP
        // keeps that text free of line breaks.
        photo.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmImageActivity.class)
                .putExtra("image", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP))
                .putExtra("nextPageAvailable", nextPage);
        // setup() runs the activity through create, start and resume, so its buttons exist and can
        // be clicked.
        return Robolectric.buildActivity(ConfirmImageActivity.class, intent).setup().get();
    }

    @Test
    public void looksGoodConfirmsTheImageAndPassesTheNextPageOn() {
        Activity activity = show(2);

        activity.findViewById(R.id.looksGoodButton).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of false makes this fail if the extra is missing; the retake test uses true
        // as its default for the same reason.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("allgood", false));
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("nextPageAvailable", 0));
    }

    @Test
    public void retakeAnswersOkButNotAllGood() {
        Activity activity = show(2);

        activity.findViewById(R.id.retakeButton).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("allgood", true));
    }
}
