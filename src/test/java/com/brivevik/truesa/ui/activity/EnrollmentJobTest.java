package com.brivevik.truesa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brivevik.truesa.JobRig;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.utils.CacheService;
import com.brivevik.truesa.utils.Utility;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in and enrolment: MSAL sign-in, consent, enrollment-1, the activation link, then the ID scanner's licence refusal. */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentJobTest {
    private JobRig rig;

    @Before
    public void setUp() throws Exception {
        // Utility shows one error dialog at a time app-wide (a static flag only its Close button clears);
        // an earlier test's screen may have left one open.
        Field errorShown = Utility.class.getDeclaredField("isErrorDialogVisible");
        errorShown.setAccessible(true);
        errorShown.set(null, false);
        rig = new JobRig();
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    /** Reads and closes the error dialog the screen shows, if any. */
    private static void readErrors(EnrollmentIntroActivity screen, List<String> shown) {
        Fragment f = screen.getSupportFragmentManager().findFragmentByTag("custom_dialog");
        Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
        if (d != null && d.isShowing()) {
            shown.add(((TextView) d.findViewById(R.id.errorMessage)).getText().toString());
            d.findViewById(R.id.btnCloseDialog).performClick();
            JobRig.idle();
        }
    }

    @Test
    public void signInThenEnrolmentReachesTheIdScannerLicenceRefusal() {
        // The ID scanner's licence file, as the configurator serves it.
        rig.backend.addFile("idscanner_android", "license", "licence".getBytes(StandardCharsets.ISO_8859_1));
        CacheService.getInstance(rig.app).initCache();
        JobRig.waitFor(() -> CacheService.getQNCacheInstance(rig.app).get(CacheService.cache_key_regula_licence) instanceof byte[]
                && ((byte[]) CacheService.getQNCacheInstance(rig.app).get(CacheService.cache_key_regula_licence)).length > 0);

        MainActivity main = rig.start(MainActivity.class);
        ((CheckBox) main.findViewById(R.id.checkBoxIAgree)).setChecked(true);
        main.findViewById(R.id.start_authorization).performClick();
        JobRig.idle();
        Intent next = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(EnrollmentIntroActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, LocalDb.getState());

        EnrollmentIntroActivity screen = rig.start(next, EnrollmentIntroActivity.class);
        // The screen's own SDK init meets the licence check first (the rig stands behind it).
        List<String> shown = new ArrayList<>();
        JobRig.waitFor(() -> {
            readErrors(screen, shown);
            return !shown.isEmpty();
        });
        screen.findViewById(R.id.startBtn).performClick();
        JobRig.idle();
        DialogFragment consent = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        consent.getView().findViewById(R.id.btnContinue).performClick();

        String refusal = screen.getString(R.string.invalid_id_scanner_licence);
        JobRig.waitFor(() -> {
            readErrors(screen, shown);
            return shown.contains(refusal);
        });
        assertEquals(refusal, shown.get(shown.size() - 1));
        // The link enrollment-1 answered was expanded and parsed: the new user's id is now the app's.
        assertTrue(LocalDb.getUid(), LocalDb.getUid().startsWith("user-"));
        assertEquals(1, LocalDb.getState());
    }

    @Test
    public void locationIsAskedWithItsRationaleAndAnEnrolledDeviceIsNotEnrolledAgain() {
        shadowOf(rig.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(rig.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        Intent intent = new Intent(rig.app, EnrollmentIntroActivity.class).putExtra("ssoToken", "h.p.s");
        EnrollmentIntroActivity screen = rig.start(intent, EnrollmentIntroActivity.class);
        screen.findViewById(R.id.startBtn).performClick();
        JobRig.idle();
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getView()
                .findViewById(R.id.btnContinue).performClick();
        JobRig.idle();

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.rationale_location),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JobRig.idle();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(rig.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The link comes, but the device is already enrolled (state 2): no second enrolment, only Retry.
        String retry = screen.getString(R.string.retry_label);
        JobRig.waitFor(() -> retry.equals(((TextView) screen.findViewById(R.id.startBtn)).getText().toString()));
        assertEquals(JobRig.UID, LocalDb.getUid());
        assertEquals(2, LocalDb.getState());
        List<String> shown = new ArrayList<>();
        readErrors(screen, shown);
        assertFalse(shown.toString(), shown.contains(screen.getString(R.string.invalid_id_scanner_licence)));
    }
}
