/*
 * If the permission is already held, onCreate starts the target at once; otherwise the result
 * callback does so after the system prompt. Both paths go through startCameraActivity, which
 * always finishes this activity, so a denial ends it as well.
 */
package com.ralnevio.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the camera permission, then starts the capture screen named by the "camActivityType"
 * extra with the same extras. Without the permission it finishes.
 */
public class CameraPermissionsActivity extends Activity {
    private static final int REQUEST_CAMERA = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            startCameraActivity();
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored.
        if (requestCode != REQUEST_CAMERA)
            return;
        // An empty grantResults is treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startCameraActivity();
        else
            finish();
    }

    private void startCameraActivity() {
        // The extra carries a Class object; if it is absent, the activity just finishes without
        // starting anything.
        Class<?> type = (Class<?>) getIntent().getSerializableExtra("camActivityType");
        if (type != null) {
            // Copying the incoming intent carries every extra over, and setClass then points the
            // copy at the target screen.
            Intent intent = new Intent(getIntent());
            intent.setClass(this, type);
            // setFlags replaces any flags copied from the incoming intent with
            // FLAG_ACTIVITY_NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }
}
