/*
 * Shown when the app lacks location permission. Its one button opens this app's system settings
 * page and finishes the activity, so returning from settings does not land back on this screen.
 */
package com.brivevik.truesa.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.brivevik.truesa.R;
import com.brivevik.truesa.utils.Utility;

public class LocationPermissionRequiredActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_permission_required);
        // On API 30 and above the status bar takes the primary colour, and its icons are kept
        // light.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
        Utility.enableEdgeToEdge(this);
        Button button = findViewById(R.id.btnLocationPermission);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View armedView) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package:" URI built from this app's package name points the settings screen
                // at this app.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                // Finishing right after launching settings takes this screen off the back stack.
                finish();
            }
        });
    }
}
