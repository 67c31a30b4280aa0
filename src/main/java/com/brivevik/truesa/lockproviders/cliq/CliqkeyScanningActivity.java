/*
 * Shows the Cliq keys found by a BLE scan and acts on the user's choice, working through the
 * shared CliqBLELockManagement instance. onCreate builds a DeviceListAdapter over the manager's
 * devices list and stores it on the manager, so a tapped position indexes the same list the
 * manager connects from. The "requestCode" extra selects the mode: 10 connects to the tapped key
 * here, and 11 returns its position to the caller. Cancel and back set a result with
 * devicePosition 0 and leave through onBackPressed, which also opens HomeActivity. onDestroy stops
 * scanning and detaches the adapter if it is still this activity's.
 */
package com.brivevik.truesa.lockproviders.cliq;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.assaabloy.cliq.sdk.ble.BleCliqScanner;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.brivevik.truesa.R;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.Utility;
import com.brivevik.truesa.utils.VibrationClickListener;

public class CliqkeyScanningActivity extends AppCompatActivity {
    static final String TAG = "CliqkeyScanningActivity";

    ImageView backarrow_iv;
    ListView lv;
    Button cancelButton;
    TextView keys_heading_tv,scanninglbl_tv;
    Toolbar toolbar;
    ProgressBar overlay_pbar1;
    private CliqBLELockManagement cliqBleLockManagement;
    /**
     * Expected to be 10 or 11; with any other value, taps on a key and the cancel button do
     * nothing.
     */
    int activityRequestCode;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        AnalyticsHelper.logScreenViewEvent("Cliq Scanning", "CliqkeyScanningActivity");

        setContentView(R.layout.activity_cliqkey_scanning);

        // On Android 11 and later, sets the primary status bar colour and clears the
        // light-status-bar flag so the status icons are drawn light.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }     Utility.enableEdgeToEdge(this);

        // Creates or fetches the shared manager; later calls use the no-argument getInstance for
        // the same object.
        cliqBleLockManagement = CliqBLELockManagement.getInstance(this );

        toolbar = ( Toolbar )findViewById(R.id.toolbar);
        setSupportActionBar( toolbar );
        getSupportActionBar().setDisplayShowTitleEnabled( true );
        backarrow_iv = toolbar.findViewById( R.id.imageView9 );
        keys_heading_tv = findViewById( R.id.keysHeading );
        cancelButton = findViewById( R.id.cancelButton );

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        overlay_pbar1 = findViewById(R.id.overlay_pbar1);
        scanninglbl_tv = findViewById(R.id.scanninglbl_tv);

        // getExtras() must not be null here; a missing "requestCode" gives 0, which matches
        // neither mode.
        activityRequestCode = getIntent().getExtras().getInt( "requestCode" );
        Log.d( TAG, "Activity request code is " + activityRequestCode );

        lv = findViewById(R.id.deviceList);
        // Built over the manager's devices list, so position in the click callback indexes that
        // same list at the get call below.
        cliqBleLockManagement.adapter =
                new DeviceListAdapter(this, cliqBleLockManagement.devices, new BtnClickListener() {
            @Override
            public void onBtnClick(int position, String btnName) {
                if( activityRequestCode == 10 ) {
                    // Mode 10 unregisters the background list listener and disables scanning
                    // before connecting, so no new scan results arrive during the connection
                    // attempt.
                    cliqBleLockManagement.list.unregisterBackgroundListener(cliqBleLockManagement.listListener);
                    BleCliqKeyConnection bleCliqKeyConnection = cliqBleLockManagement.devices.get(position);
                    BleCliqScanner.getInstance().disableScanning();
                    cliqBleLockManagement.connectDevice(bleCliqKeyConnection, true, cliqBleLockManagement.callback);
                }else if( activityRequestCode == 11 ) {
                    Intent intent = new Intent();
                    intent.putExtra( "devicePosition", position );
                    // An activity embedded in a parent must set its result on the parent for the
                    // caller to receive it.
                    if (getParent() == null) {
                        setResult(Activity.RESULT_OK, intent);
                    } else {
                        getParent().setResult(Activity.RESULT_OK, intent);
                    }
                    // Finishing returns the result to the caller, which reads devicePosition to
                    // pick the key itself.
                    finish();
                }
            }
        });
        lv.setAdapter( cliqBleLockManagement.adapter );

        LinearLayout animLayout = findViewById( R.id.animationLayout );
        animLayout.setVisibility( View.VISIBLE );
        showScanningMode();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.d( TAG, "On destroy called of scanning activity so stopping the scanner if running any" );
        CliqBLELockManagement.getInstance().stopScanning();
        // Cleared only if the manager still holds this activity's adapter, so one set by a newer
        // scanning screen is kept.
        if (cliqBleLockManagement.adapter == lv.getAdapter()) {
            cliqBleLockManagement.adapter = null;
        }
    }

    private void showScanningMode()
    {
        keys_heading_tv.setText( getResources().getString( R.string.str_available_keys) );
        overlay_pbar1.setVisibility(View.VISIBLE);
        scanninglbl_tv.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText( getResources().getString( R.string.str_cancel).toUpperCase() );

        // Both modes report devicePosition 0; only mode 10 also sends cancelBackToRoot true.
        cancelButton.setOnClickListener(new VibrationClickListener(this, v -> {
            Log.d( TAG, "Scanning operation cancelled" );
            AnalyticsHelper.logButtonClickEvent(cancelButton.getText().toString(), "Cliq Scanning View");
            if( activityRequestCode == 10 ) {
                Intent intent = new Intent();
                intent.putExtra( "devicePosition", 0 );
                intent.putExtra( "cancelBackToRoot", true ); //Since it is cancelled we will have to go back to the root screen
                if (getParent() == null) {
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    getParent().setResult(Activity.RESULT_OK, intent);
                }
                onBackPressed();
            }else if( activityRequestCode == 11 ) {
                Intent intent = new Intent();
                intent.putExtra( "devicePosition", 0 );
                if (getParent() == null) {
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    getParent().setResult(Activity.RESULT_OK, intent);
                }
                onBackPressed();
            }
        }));

        // Unlike cancel, the back arrow sets a result whatever the mode, with cancelBackToRoot
        // false.
        backarrow_iv.setOnClickListener(new VibrationClickListener(this, v -> {
            AnalyticsHelper.logButtonClickEvent("Back Arrow", "Cliq Scanning View");
            Intent intent = new Intent();
            intent.putExtra( "devicePosition", 0 );
            intent.putExtra( "cancelBackToRoot", false );
            if (getParent() == null) {
                setResult(Activity.RESULT_OK, intent);
            } else {
                getParent().setResult(Activity.RESULT_OK, intent);
            }
            onBackPressed();
        }));
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, HomeActivity is started and this activity finished, so
        // every exit through here lands on the home screen.
        super.onBackPressed();
        startActivity( new Intent( this, HomeActivity.class ) );
        finish();
        // Called after finish so the slide animation applies to this exit.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }
}
