/*
 * Entry screen that shows the installed version, captures any deep-link parameters and hands
 * control to the update check, whose callback picks the next screen. onCreate reads type, upn and
 * jwt from the link or the intent extras and starts the check; onUpdateNeeded blocks with an
 * update dialog, while onUpdateNotNeeded routes to the permission workflow, the home list or the
 * sign-in screen and closes this one.
 */
package com.brivevik.truesa.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brivevik.truesa.databinding.ActivitySplashBinding;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.permissions.PermissionWorkflowManager;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.ForceUpdateChecker;

/**
 * Launcher. Shows the app version, checks remote config for a forced update, then opens the
 * permission workflow until it was completed once, the home list for an enrolled user (state 2)
 * or the sign-in screen. A deep link's type, upn and jwt go on to the sign-in screen.
 */
public class SplashScreenActivity extends AppCompatActivity implements ForceUpdateChecker.OnUpdateNeededListener {

    private static final String TAG = "SplashScreenActivity";
    /** Set when the app was opened by a link; HomeActivity reads and clears it to refresh the requests. */
    public static boolean launchedFromDeeplink = false;

    /**
     * Empty by default so the sign-in screen always receives non-null extras, even when no link
     * opened the app.
     */
    private String type = "";
    private String upn = "";
    private String jwt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySplashBinding binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        AnalyticsHelper.logScreenViewEvent("Splash", TAG);
        // Done before the update check starts, since the routing callback reads LocalDb.
        LocalDb.initiateSharedPreferences(getApplicationContext());

        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            binding.appVersionText.setText("Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            LoggerImpl.getInstance().w(TAG, "Version not found: " + e.getMessage());
        }

        Uri link = getIntent().getData();
        if (link != null) {
            // Static, so it stays set after this activity finishes.
            launchedFromDeeplink = true;
            type = valueOf(link.getQueryParameter("type"), getIntent().getStringExtra("type"));
            upn = valueOf(link.getQueryParameter("upn"), getIntent().getStringExtra("upn"));
            jwt = valueOf(link.getQueryParameter("jwt"), getIntent().getStringExtra("jwt"));
        }

        // Routing happens only in the callbacks below, so nothing after this call can rely on the
        // next screen being chosen yet.
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
    }

    /**
     * Picks the link value if present, else the extra, else an empty string; for example a link
     * without upn and an extra upn of x yields x.
     */
    private static String valueOf(String fromLink, String fromExtra) {
        if (fromLink != null) {
            return fromLink;
        }
        return fromExtra == null ? "" : fromExtra;
    }

    @Override
    public void onUpdateNeeded(String updateUrl) {
        // Not cancellable, so the user cannot dismiss it and go on; Update opens updateUrl in a
        // viewer and closes the splash.
        new AlertDialog.Builder(this)
                .setTitle("New version available")
                .setMessage("Please update the app to continue.")
                .setCancelable(false)
                .setPositiveButton("Update", (dialog, which) -> {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                    finish();
                })
                .show();
    }

    @Override
    public void onUpdateNotNeeded() {
        Intent intent;
        // An unfinished permission workflow comes first regardless of sign-in state, and only
        // state 2 skips sign-in.
        if (!PermissionWorkflowManager.getInstance(this).isPermissionWorkflowCompleted()) {
            intent = new Intent(this, PermissionWorkflowActivity.class);
        } else if (LocalDb.getState() == 2) {
            intent = new Intent(this, HomeActivity.class);
        } else {
            // Only this branch forwards the deep-link fields; the workflow and home routes drop
            // them.
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("upn", upn);
            intent.putExtra("jwt", jwt);
        }
        startActivity(intent);
        finish();
    }
}
