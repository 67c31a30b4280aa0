package com.brivevik.truesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.hardware.biometrics.BiometricManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brivevik.truesa.constant.Url;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.standin.StandInBackend;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.utils.CacheService;
import com.brivevik.truesa.utils.Utility;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.privito.icryptokit.trueid.ConfirmTrueIDDetails;
import com.privito.icryptokit.trueid.CreatePersonalPin;
import com.privito.icryptokit.trueid.IDScanner;
import com.privito.icryptokit.trueid.PhotoCapture;
import com.privito.icryptokit.trueid.liveness.FaceVerificationCapture;
import com.privito.icryptokit.trueid.selfie.SelfieCapture;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Provider;
import java.time.Duration;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;

/**
 * The shared start of the app's job tests, behind the licence check: the identity kit is put in the
 * state a successful iCryptoCore.init leaves (bound to each screen as it opens, as each screen's own
 * init would bind it), the app's settings point at the backend stand-in on loopback, the device has a
 * screen-lock PIN and no biometrics, the permission workflow's permissions are granted, and the user
 * is enrolled: registered with the backend and saved in LocalDb as the enrolment saves them.
 */
public final class JobRig implements AutoCloseable {
    public static final String UID = "tech-1";
    private static final int DEVICE_PIN_REQUEST = 3321;

    public final StandInBackend backend;
    public final Application app = RuntimeEnvironment.getApplication();
    private final Provider previousKeyStore;
    private Activity current;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    private final Application.ActivityLifecycleCallbacks binder = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            bind(activity, true);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            bind(activity, false);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public JobRig() throws Exception {
        previousKeyStore = Security.getProvider("AndroidKeyStore");
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new com.assaabloy.cliq.sdk.standin.StandInAndroidKeyStore());
        backend = new StandInBackend();
        backend.addUser(UID, "Thandi", "Nkosi", "+27821234567");
        String base = backend.url();

        // the settings that point the app and the kit at this machine
        Url.url_assigned = base + "/truesa/api/site/request/assigned";
        Url.url_accepted = base + "/truesa/api/site/request/approved";
        Url.url_history = base + "/truesa/api/site/request/historical";
        Url.url_app_config = base + "/truetrack/api/track/config";
        Url.url_team_check_in_list = base + "/truesa/api/site/request/get?id=";
        Url.url_enrollment = base + "/api/bpmn/enrollment-1";
        Url.activation_link_host = base.substring("http://".length());
        Url.url_site_search = base + "/api/site/search?id=";
        Url.url_chat_query = base + "/query";
        Url.url_taulock_activity_logs = base + "/lock/taulock/saLockActivityLogs";
        CacheService.cache_config_url = base + "/configurator.json";
        Class<?> fido = Class.forName("com.privito.icryptokit.iCryptoCore.FidoClient");
        setStatic(fido, "origin", "localhost");
        setStatic(fido, "hostname", base + StandInBackend.FIDO_PATH);
        setStatic(Class.forName("com.privito.icryptokit.iCryptoCore.Utils"), "connectionCheckUrl", base + "/");

        // a device with a screen lock and no enrolled biometrics, after the permission workflow
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setIsDeviceSecure(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA);

        // a fresh install: the app's stores start empty (they are process-wide statics here)
        setStatic(LocalDb.class, "prefs", null);
        LocalDb.initiateSharedPreferences(app);
        LocalDb.clearSharedPrefs();
        LocalDb.clearRealm();
        HomeActivity.networkActivityInProgress = false;
        setStatic(Utility.class, "isErrorDialogVisible", false);
        // and no snackbar of an ended test stands in line before this one's
        setStatic(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);

        // the kit as a successful init leaves it, following the screen in front
        app.registerActivityLifecycleCallbacks(binder);
        FragmentActivity first = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        resetFidoClient(first);

        // enrolled: the kit registered the user with the server, and the app saved the link and state
        JSONObject[] done = new JSONObject[1];
        iCryptoError[] failed = new iCryptoError[1];
        iCryptoCore.register(UID, new HashMap<>(), false, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                done[0] = response;
            }

            @Override
            public void onFailure(iCryptoError error) {
                failed[0] = error;
            }
        });
        ShadowActivity shadow = shadowOf(first);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null || failed[0] != null);
        if (failed[0] == null) {
            iCryptoCore.onActivityResult(shadow.getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, null);
        }
        waitFor(() -> done[0] != null || failed[0] != null);
        assertEquals("registration", null, failed[0]);
        LocalDb.saveDynamicLink("https://enrol.example/?icryptoUid=" + UID);
        LocalDb.saveState(2);
    }

    /** Opens a screen as its caller's Intent would; close() ends it as Android would. */
    public <T extends Activity> T start(Intent intent, Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    public <T extends Activity> T start(Class<T> type) {
        return start(new Intent(app, type), type);
    }

    /** The screen in front, as the kit sees it. */
    public Activity current() {
        return current;
    }

    /**
     * Answers the device-PIN screen the kit opened from the screen in front, the way Android hands
     * the result back: to that screen's onActivityResult, which must pass it on to the kit.
     */
    public void confirmDevicePin(boolean confirmed) {
        ShadowActivity shadow = shadowOf(current);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null
                && shadow.peekNextStartedActivityForResult().requestCode == DEVICE_PIN_REQUEST);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(started.intent, confirmed ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        idle();
    }

    /**
     * Runs the main looper, its clock moving with real time, until done holds, letting the loopback
     * calls answer and the screens' delayed steps run (15 s at most).
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        long last = System.currentTimeMillis();
        while (!done.getAsBoolean()) {
            long now = System.currentTimeMillis();
            assertTrue("timed out", now < end);
            // at most 250 ms a step, so that on a loaded machine a message shown for a few seconds is still seen
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(250, Math.max(25, now - last))));
            last = now;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the message shown has left its screen. A snackbar shown while another still
     * stands waits in line behind it, and on a loaded machine the waiting one was seen lost: a
     * job's next message is brought on only after the one before it has gone.
     */
    public static void waitGone(View shown) {
        View root = shown.getRootView();
        waitFor(() -> shown.getRootView() != root);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() throws Exception {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        app.unregisterActivityLifecycleCallbacks(binder);
        if (current instanceof FragmentActivity) {
            resetFidoClient((FragmentActivity) current);
        }
        setStatic(iCryptoCore.class, "context", null);
        backend.stop();
        Security.removeProvider("AndroidKeyStore");
        if (previousKeyStore != null) {
            Security.addProvider(previousKeyStore);
        }
    }

    private void bind(Activity activity, boolean created) {
        current = activity;
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity screen = (FragmentActivity) activity;
        try {
            setStatic(iCryptoCore.class, "context", screen);
            if (created) {
                setStatic(iCryptoCore.class, "idScanner", new IDScanner(screen));
                setStatic(iCryptoCore.class, "selfieCapture", new SelfieCapture(screen));
                setStatic(iCryptoCore.class, "faceVerificationCapture", new FaceVerificationCapture(screen));
                setStatic(iCryptoCore.class, "photoCapture", new PhotoCapture(screen));
                setStatic(iCryptoCore.class, "confirmTrueIDDetails", new ConfirmTrueIDDetails(screen));
                setStatic(iCryptoCore.class, "createPersonalPin", new CreatePersonalPin(screen));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void resetFidoClient(FragmentActivity activity) throws ReflectiveOperationException {
        Class<?> fido = Class.forName("com.privito.icryptokit.iCryptoCore.FidoClient");
        Method getInstance = fido.getDeclaredMethod("getInstance", FragmentActivity.class);
        getInstance.setAccessible(true);
        Method cleanup = fido.getDeclaredMethod("cleanup");
        cleanup.setAccessible(true);
        cleanup.invoke(getInstance.invoke(null, activity));
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
