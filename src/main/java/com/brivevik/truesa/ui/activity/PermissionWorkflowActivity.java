/*
 * Guides the user through the permissions listed by PermissionWorkflowManager, one screen per
 * permission, with a row of progress dots. currentPermissionIndex walks that list.
 * showCurrentPermission passes over permissions already granted, and each grant, skip or denial is
 * recorded in the manager before moveToNextPermission advances. Requests go out one permission at
 * a time with code 1001, and onResume picks up grants made in system settings. Passing the end of
 * the list, or pressing close, marks the workflow completed and opens HomeActivity or MainActivity
 * depending on LocalDb.
 */
package com.brivevik.truesa.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.permissions.PermissionInfo;
import com.brivevik.truesa.permissions.PermissionState;
import com.brivevik.truesa.permissions.PermissionWorkflowManager;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionWorkflowActivity extends AppCompatActivity {

    private static final String TAG = "PermissionWorkflowActivity";

    // UI Components
    private LinearLayout progressIndicator;
    private ImageView permissionIcon;
    private TextView permissionTitle;
    private TextView permissionDescription;
    private Button btnAllowPermission;
    private TextView btnSkip;
    private ImageView btnClose;

    // Data
    private PermissionWorkflowManager permissionManager;
    /**
     * Order of the screens; the progress dots are built from this list, so dot i belongs to
     * permission i.
     */
    private List<PermissionInfo> permissionList;
    /**
     * Position in permissionList; equals the list size once every permission has been handled.
     */
    private int currentPermissionIndex = 0;

    // Permission icons mapping
    private Map<String, Integer> permissionIcons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_workflow);
        AnalyticsHelper.logScreenViewEvent("Permission Workflow", "PermissionWorkflowActivity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary,getTheme()));
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        Utility.enableEdgeToEdge(this);
        // Views must be found before setupProgressIndicator adds dots, and the manager and list
        // must exist before showCurrentPermission reads them, so this call order matters.
        initializeViews();
        setupPermissionIcons();
        initializePermissionManager();
        setupClickListeners();
        showCurrentPermission();
    }

    private void initializeViews() {
        progressIndicator = findViewById(R.id.progressIndicator);
        permissionIcon = findViewById(R.id.permissionIcon);
        permissionTitle = findViewById(R.id.permissionTitle);
        permissionDescription = findViewById(R.id.permissionDescription);
        btnAllowPermission = findViewById(R.id.btnAllowPermission);
        btnSkip = findViewById(R.id.btnSkip);
        btnClose = findViewById(R.id.btnClose);
    }

    private void setupPermissionIcons() {
        permissionIcons = new HashMap<>();
        permissionIcons.put(Manifest.permission.ACCESS_FINE_LOCATION, R.drawable.ic_location);
        permissionIcons.put(Manifest.permission.ACCESS_COARSE_LOCATION, R.drawable.ic_location);
        permissionIcons.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, R.drawable.ic_location);
        permissionIcons.put(Manifest.permission.CAMERA, R.drawable.camera_icon);
        permissionIcons.put(Manifest.permission.READ_PHONE_STATE, R.drawable.ic_location); // Using same icon
        permissionIcons.put(Manifest.permission.BLUETOOTH_SCAN, R.drawable.ic_location); // Using same icon
        permissionIcons.put(Manifest.permission.BLUETOOTH_ADVERTISE, R.drawable.ic_location); // Using same icon
        permissionIcons.put(Manifest.permission.BLUETOOTH_CONNECT, R.drawable.ic_location); // Using same icon
        permissionIcons.put(Manifest.permission.POST_NOTIFICATIONS, R.drawable.ic_location); // Using same icon
    }

    private void initializePermissionManager() {
        permissionManager = PermissionWorkflowManager.getInstance(this);
        permissionList = permissionManager.getPermissionList();
        setupProgressIndicator();
    }

    private void setupProgressIndicator() {
        // Clears any earlier dots so there is exactly one per permission.
        progressIndicator.removeAllViews();
        for (int i = 0; i < permissionList.size(); i++) {
            View progressDotView = LayoutInflater.from(this)
                    .inflate(R.layout.item_progress_dot, progressIndicator, false);
            View progressDot = progressDotView.findViewById(R.id.progressDot);
            View progressLine = progressDotView.findViewById(R.id.progressLine);

            // Hide line for last item
            if (i == permissionList.size() - 1) {
                // The last dot has no line after it; with four permissions, only the first three
                // show a connecting line.
                progressLine.setVisibility(View.GONE);
            }

            progressIndicator.addView(progressDotView);
        }
    }

    private void updateProgressIndicator() {
        for (int i = 0; i < progressIndicator.getChildCount(); i++) {
            View progressDotView = progressIndicator.getChildAt(i);
            View progressDot = progressDotView.findViewById(R.id.progressDot);

            // Dots up to and including the current index are active and later ones are inactive.
            // At index 1 of four, dots 0 and 1 are active and dots 2 and 3 are inactive.
            if (i < currentPermissionIndex) {
                // Completed permissions
                progressDot.setBackgroundResource(R.drawable.progress_dot_active);
            } else if (i == currentPermissionIndex) {
                // Current permission
                progressDot.setBackgroundResource(R.drawable.progress_dot_active);
            } else {
                // Future permissions
                progressDot.setBackgroundResource(R.drawable.progress_dot_inactive);
            }
        }
    }

    private void setupClickListeners() {
        // Close marks the whole workflow done and leaves without asking for the remaining
        // permissions.
        btnClose.setOnClickListener(v -> {
            permissionManager.markWorkflowCompleted();
            proceedToNextActivity();
        });

        btnAllowPermission.setOnClickListener(v -> {
            requestCurrentPermission();
        });

        btnSkip.setOnClickListener(v -> {
            // Skip is visible only for permissions that are not required, and it records a plain
            // denial.
            PermissionInfo currentPermission = permissionList.get(currentPermissionIndex);
            permissionManager.updatePermissionState(currentPermission.getPermission(), PermissionState.DENIED);
            moveToNextPermission();
        });
    }

    private void showCurrentPermission() {
        // Moving past the last permission ends the workflow here.
        if (currentPermissionIndex >= permissionList.size()) {
            // Workflow completed
            completeWorkflow();
            return;
        }

        PermissionInfo currentPermission = permissionList.get(currentPermissionIndex);

        // Check if permission is already granted
        if (ContextCompat.checkSelfPermission(this, currentPermission.getPermission()) == PackageManager.PERMISSION_GRANTED) {
            // Permission already granted, move to next
            permissionManager.updatePermissionState(currentPermission.getPermission(), PermissionState.GRANTED);
            // Because moveToNextPermission calls back into this method, a run of granted
            // permissions is passed in one go. If the first two are granted, the third is shown;
            // if all are granted, the workflow completes.
            moveToNextPermission();
            return;
        }

        // Update UI with current permission info
        permissionTitle.setText(currentPermission.getTitle());
        permissionDescription.setText(currentPermission.getDescription());

        // Set icon
        Integer iconRes = permissionIcons.get(currentPermission.getPermission());
        // The lookup returns null for permissions missing from permissionIcons, and then the
        // previous icon stays.
        if (iconRes != null) {
            permissionIcon.setImageResource(iconRes);
        }

        // Show/hide skip button based on whether permission is required
        if (!currentPermission.isRequired()) {
            // Required permissions offer no skip; they can only be answered in the system dialog
            // or bypassed with close.
            btnSkip.setVisibility(View.VISIBLE);
        } else {
            btnSkip.setVisibility(View.GONE);
        }

        // Update progress indicator
        updateProgressIndicator();
    }

    private void requestCurrentPermission() {
        // Guards against a tap that arrives after the list is exhausted.
        if (currentPermissionIndex >= permissionList.size()) {
            return;
        }

        String permission = permissionList.get(currentPermissionIndex).getPermission();

        // Special handling for background location
        if (permission.equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            // Check if fine location is granted first
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request fine location first
                Toast.makeText(this, "Please grant location permission first", Toast.LENGTH_SHORT).show();
                // Background location is not requested until fine location is granted; the index
                // stays on this permission and no request is sent.
                return;
            }
        }

        // Denied without rationale means the system will no longer ask, so point to settings
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                && permissionManager.getPermissionState(permission) == PermissionState.PERMANENTLY_DENIED) {
            // The settings dialog appears only when the manager has already stored
            // PERMANENTLY_DENIED and the system offers no rationale. A first-time request also has
            // no rationale but has no stored state, so it still reaches requestPermissions.
            showPermissionSettingsDialog();
            return;
        }

        // Code 1001 is the value onRequestPermissionsResult matches on.
        ActivityCompat.requestPermissions(this, new String[]{permission}, 1001);
    }

    private void showPermissionSettingsDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Permission Required")
                .setMessage("This permission has been permanently denied. Please enable it in app settings.")
                .setPositiveButton("Open Settings", (dialog, which) -> {
                    // Opens this app's details page in system settings; onResume advances if the
                    // permission is granted on return.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                })
                .setNegativeButton("Skip", (dialog, which) -> {
                    PermissionInfo currentPermission = permissionList.get(currentPermissionIndex);
                    // Skipping from this dialog keeps the permanently denied state and advances.
                    permissionManager.updatePermissionState(currentPermission.getPermission(), PermissionState.PERMANENTLY_DENIED);
                    moveToNextPermission();
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only one permission is requested at a time, so only the first entry is read.
        if (requestCode == 1001 && permissions.length > 0) {
            String permission = permissions[0];

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionManager.updatePermissionState(permission, PermissionState.GRANTED);
            } else {
                // Check if permanently denied
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    // After a denial, an offered rationale means the system will still ask again,
                    // so this counts as a plain denial. No rationale after a denial is stored as
                    // permanently denied.
                    permissionManager.updatePermissionState(permission, PermissionState.DENIED);
                } else {
                    permissionManager.updatePermissionState(permission, PermissionState.PERMANENTLY_DENIED);
                }
            }

            // Move to next permission regardless of result
            moveToNextPermission();
        }
    }

    private void moveToNextPermission() {
        // Advances and redraws; showCurrentPermission handles running past the end.
        currentPermissionIndex++;
        showCurrentPermission();
    }

    private void completeWorkflow() {
        // Records completion in the manager, then navigates away.
        permissionManager.markWorkflowCompleted();
        proceedToNextActivity();
    }

    private void proceedToNextActivity() {
        // Navigate to appropriate activity as per the logic
        int state = LocalDb.getState();
        // State 2 opens HomeActivity whether or not the user is authorised; every other case opens
        // MainActivity. An authorised user in state 1 and an unauthorised one in state 0 both land
        // there.
        if (LocalDb.getUserAuthorised() || state == 2) {
            Intent intent;
            if (state == 2){
                // State 2 goes to HomeActivity
                intent = new Intent(this, HomeActivity.class);
            } else {
                // Authorised user goes to MainActivity
                intent = new Intent(this, MainActivity.class);
            }
            // Brings an existing instance of the target to the front instead of stacking a new
            // one, and finish removes this screen from the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        }else {
            // Not authorised, go to MainActivity
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Check if we need to update the current permission state
        // This handles case where user grants permission in settings
        if (currentPermissionIndex < permissionList.size()) {
            PermissionInfo currentPermission = permissionList.get(currentPermissionIndex);
            if (ContextCompat.checkSelfPermission(this, currentPermission.getPermission()) == PackageManager.PERMISSION_GRANTED) {
                permissionManager.updatePermissionState(currentPermission.getPermission(), PermissionState.GRANTED);
                moveToNextPermission();
            }
        }
    }

    /**
     * Not calling super leaves back with no effect, so close or reaching the end of the list are
     * the only exits.
     */
    @Override
    public void onBackPressed() {
        // Disable back button - user must complete workflow or close
        // Do nothing
    }
}
