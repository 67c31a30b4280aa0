/*
 * Displays a layout whose single button opens the system app-details settings page for this
 * package and then closes this screen. Window styling runs before the button is wired, and the
 * click handler depends only on the package name.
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

public class BackgroundLocationPermissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_background_location_permission_required);

        // On API 30 and above, the status bar takes the primary colour and the light-status-bar
        // flag is cleared, so status bar icons draw in their light variant over that colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }

        Utility.enableEdgeToEdge(this);

        final Button btnLocationPermission = findViewById(R.id.btnLocationPermission);
        btnLocationPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package" scheme URI built from this app's own package name points the
                // settings intent at this app's details page.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                // Finishing right after launching settings removes this screen from the back
                // stack, so returning from settings does not land here again.
                finish();
            }
        });
    }
}
