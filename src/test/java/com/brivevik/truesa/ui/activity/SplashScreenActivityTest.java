/*
 * Follows a launch from the launcher on cleared preferences. The splash screen sends a first start
 * to the permission workflow, the workflow with every permission granted goes on to the sign-in
 * screen, and a second launch then skips the workflow. A separate case shows that a completed
 * workflow with saved state 2 leads straight to HomeActivity. Each step reads the next started
 * intent from the application, so starts are checked in the order they happened.
 */
package com.brivevik.truesa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start from the launcher: permission workflow on a first start, then the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocalDb.initiateSharedPreferences(app);
        // Clearing preferences before each test makes every test begin as a first start.
        LocalDb.clearSharedPrefs();
    }

    /**
     * Idles the main looper so any start posted there has happened, then takes the next started
     * intent. Each call consumes one intent, so repeated calls return later starts.
     */
    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return next;
    }

    @Test
    public void firstStartShowsThePermissionWorkflowThenTheSignInScreen() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launcher entry is the splash screen, so the flow below
        // starts where a real launch does.
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup();
        Intent workflow = next();
        assertEquals(PermissionWorkflowActivity.class.getName(), workflow.getComponent().getClassName());

        // Granting all of these before the workflow runs lets it finish at once and start
        // MainActivity.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(PermissionWorkflowActivity.class, workflow).setup();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity shown = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertNotNull(shown.findViewById(R.id.start_authorization));

        // A second launch without clearing preferences goes straight to MainActivity, which shows
        // the finished workflow was saved.
        Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void anEnrolledUserGoesToTheRequestList() {
        // The key and state value are set directly, giving the preferences of an enrolled user
        // without running the earlier screens.
        LocalDb.saveSharedPreferencesBoolean("permission_workflow_completed", true);
        LocalDb.saveState(2);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
    }
}
