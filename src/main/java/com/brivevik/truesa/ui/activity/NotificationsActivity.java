/*
 * Shows which of three pending notices stored in LocalDb apply, each as a card that opens
 * CliqKeysListActivity when tapped, or a "no push" title when none apply. onCreate reads the three
 * flags once, so the cards reflect the stored state at creation only. notificationsPresent gathers
 * whether any flag was set and decides the title's visibility after all three checks. The close
 * button just finishes the activity.
 */
package com.brivevik.truesa.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.lockproviders.cliq.CliqKeysListActivity;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.Utility;
import com.brivevik.truesa.utils.VibrationClickListener;
import com.brivevik.truesa.utils.BrivevikExceptionHandler;

public class NotificationsActivity extends AppCompatActivity {

    /**
     * Set to true by any of the three flag checks in onCreate and read only after all three have
     * run, so it ends up as the OR of the three flags.
     */
    private boolean notificationsPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsHelper.logScreenViewEvent("Notification View" , "NotificationsActivity");

        // Replaces the process-wide default handler for uncaught exceptions on every thread,
        // passing this activity and HomeActivity to the handler.
        Thread.setDefaultUncaughtExceptionHandler(new BrivevikExceptionHandler(NotificationsActivity.this, HomeActivity.class));
        setContentView(R.layout.activity_notifications);

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // On API 30 and above, paints the status bar with the primary color and clears the
        // light-status-bar flag so its icons draw light on that color. Below 30 the theme's status
        // bar is left unchanged.
        if (currentapiVersion >= android.os.Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        Utility.enableEdgeToEdge(this);

        View sensitivePage = findViewById(android.R.id.content);
        // Drops touches that arrive while another window covers this content, so taps on the cards
        // are ignored when an overlay sits on top.
        sensitivePage.setFilterTouchesWhenObscured(true);

        CardView keyAssignRequired        = findViewById(R.id.card_view_key_assign_required);
        CardView keyFirmwareRequired      = findViewById(R.id.card_view_key_firmware_required);
        CardView bluetoothFirmwareRequired= findViewById(R.id.card_view_bluetooth_firmware_required);
        TextView  tvNoPushTitle           = findViewById(R.id.tv_no_push_title);
        Button    btnClose                = findViewById(R.id.btn_close);

        btnClose.setOnClickListener(new VibrationClickListener(this, view -> finish()));


        // Each card is shown and made clickable only when its flag is set, and otherwise hidden
        // with GONE so it takes no space. All three cards open the same list screen.
        if (LocalDb.getNotificationBluetoothFirmwareRequired()) {
            notificationsPresent = true;
            bluetoothFirmwareRequired.setVisibility(View.VISIBLE);
            bluetoothFirmwareRequired.setOnClickListener(new VibrationClickListener(this, view -> openCliqListActivity()));
        } else {
            bluetoothFirmwareRequired.setVisibility(View.GONE);
        }

        if (LocalDb.getNotificationKeyFirmwareRequired()) {
            notificationsPresent = true;
            keyFirmwareRequired.setVisibility(View.VISIBLE);
            keyFirmwareRequired.setOnClickListener(new VibrationClickListener(this, view -> openCliqListActivity()));
        } else {
            keyFirmwareRequired.setVisibility(View.GONE);
        }

        if (LocalDb.getNotificationAssignKeyRequired()) {
            notificationsPresent = true;
            keyAssignRequired.setVisibility(View.VISIBLE);
            keyAssignRequired.setOnClickListener(new VibrationClickListener(this, view -> openCliqListActivity()));
        } else {
            keyAssignRequired.setVisibility(View.GONE);
        }

        // Example: if only the key firmware flag is true, one card shows and the title is hidden.
        // If all three flags are false, no card shows and the title appears.
        if (notificationsPresent) {
            tvNoPushTitle.setVisibility(View.GONE);
        } else {
            tvNoPushTitle.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Starts the key list on top of this screen without finishing it, so pressing back returns
     * here.
     */
    private void openCliqListActivity() {
        Intent i = new Intent(NotificationsActivity.this, CliqKeysListActivity.class);
        startActivity(i);
    }
}
