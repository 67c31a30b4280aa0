package com.brivevik.truesa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.permissions.PermissionState;
import com.brivevik.truesa.permissions.PermissionWorkflowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The permission pages one at a time (allow, refuse, skip), the background-location order rule, then the next screen. */
@RunWith(RobolectricTestRunner.class)
public class PermissionWorkflowTest {

    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        LocalDb.initiateSharedPreferences(app);
        LocalDb.clearSharedPrefs();
    }

    private static String title(PermissionWorkflowActivity a) {
        return ((TextView) a.findViewById(R.id.permissionTitle)).getText().toString();
    }

    /** Answers the request the page just made, as the system dialog would. */
    private void answer(PermissionWorkflowActivity a, String permission, boolean granted) {
        ShadowActivity.PermissionsRequest last = shadowOf(a).getLastRequestedPermission();
        assertEquals(permission, last.requestedPermissions[0]);
        assertEquals(1001, last.requestCode);
        if (granted) {
            shadowOf(app).grantPermissions(permission);
        }
        a.onRequestPermissionsResult(1001, new String[]{permission},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesGrantedAndRefusedThenBackgroundLocationWaitsForFineLocationThenSignIn() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        PermissionWorkflowActivity a = Robolectric.buildActivity(PermissionWorkflowActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Location Services", title(a));
        // On the default 320 dp screen each of the nine steps shows its whole dot.
        ViewGroup dots = a.findViewById(R.id.progressIndicator);
        assertEquals(9, dots.getChildCount());
        for (int i = 0; i < 9; i++) {
            View dot = dots.getChildAt(i).findViewById(R.id.progressDot);
            Rect shown = new Rect();
            assertTrue(dot.getGlobalVisibleRect(shown) && shown.width() == dot.getWidth() && shown.width() > 0);
        }
        assertEquals(View.GONE, a.findViewById(R.id.btnSkip).getVisibility());
        a.findViewById(R.id.btnAllowPermission).performClick();
        answer(a, Manifest.permission.ACCESS_FINE_LOCATION, false);

        assertEquals("Approximate Location", title(a));
        a.findViewById(R.id.btnAllowPermission).performClick();
        answer(a, Manifest.permission.ACCESS_COARSE_LOCATION, true);

        // Camera, phone and the two required Bluetooth pages are already granted and passed over.
        assertEquals("Bluetooth Advertising", title(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnSkip).getVisibility());
        a.findViewById(R.id.btnSkip).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Notifications", title(a));
        a.findViewById(R.id.btnAllowPermission).performClick();
        answer(a, Manifest.permission.POST_NOTIFICATIONS, true);

        assertEquals("Background Location", title(a));
        a.findViewById(R.id.btnAllowPermission).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please grant location permission first", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Background Location", title(a));

        PermissionWorkflowManager m = PermissionWorkflowManager.getInstance(app);
        assertEquals(PermissionState.PERMANENTLY_DENIED, m.getPermissionState(Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals(PermissionState.DENIED, m.getPermissionState(Manifest.permission.BLUETOOTH_ADVERTISE));
        assertFalse(m.areAllRequiredPermissionsGranted());

        a.findViewById(R.id.btnClose).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(m.isPermissionWorkflowCompleted());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPageRefusedBeforeSendsToSettingsAndAnEnrolledUserGoesHome() {
        PermissionWorkflowManager m = PermissionWorkflowManager.getInstance(app);
        m.updatePermissionState(Manifest.permission.ACCESS_FINE_LOCATION, PermissionState.PERMANENTLY_DENIED);
        m.updatePermissionState(Manifest.permission.ACCESS_COARSE_LOCATION, PermissionState.PERMANENTLY_DENIED);
        LocalDb.saveState(2);
        ActivityController<PermissionWorkflowActivity> c = Robolectric.buildActivity(PermissionWorkflowActivity.class).setup();
        PermissionWorkflowActivity a = c.get();
        shadowOf(Looper.getMainLooper()).idle();

        // Refused before and the system no longer asks: the page offers the app's settings instead.
        a.findViewById(R.id.btnAllowPermission).performClick();
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(settings);
        assertEquals("This permission has been permanently denied. Please enable it in app settings.",
                shadowOf(settings).getMessage().toString());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:" + app.getPackageName(), opened.getDataString());

        // Granted there: coming back passes the page.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Approximate Location", title(a));

        // Skipped from the dialog: recorded as permanently refused, not as a plain refusal.
        a.findViewById(R.id.btnAllowPermission).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PermissionState.PERMANENTLY_DENIED, m.getPermissionState(Manifest.permission.ACCESS_COARSE_LOCATION));
        assertEquals("Camera Access", title(a));

        a.findViewById(R.id.btnClose).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
