/*
 * Walks the user through four instruction screens for pairing a CLIQ Bluetooth key, then starts a
 * scan for it. The step field drives every screen: the back arrow and the next button change it
 * and call setImageAsPerStep, which sets the button label, step text and description and passes
 * the drawable to startAnimation. On step 3, startAnimation runs a 30-second countdown on a Timer
 * that keeps the next button disabled, and setImageAsPerStep and onDestroy both cancel that Timer.
 * On step 4 the button checks location, Bluetooth and permissions, scans through
 * CliqBLELockManagement and returns RESULT_OK once a key connects.
 */
package com.brivevik.truesa.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.lockproviders.cliq.CliqBLELockManagement;
import com.brivevik.truesa.lockproviders.cliq.ConnectedDeviceCallback;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.Utility;
import com.brivevik.truesa.utils.VibrationClickListener;

import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

import pub.devrel.easypermissions.EasyPermissions;

public class PairingInstructionsActivity extends AppCompatActivity {
    Toolbar toolbar;
    ImageView backarrow_iv;
    TextView toolbar_tv,stepno_tv,step_desc_tv;
    /**
     * Current instruction screen, kept between 1 and 4 by the back and next handlers; at 4 the
     * next button becomes the scan trigger.
     */
    int step =1;
    Button nextStep_btn;
    /**
     * Countdown timer for step 3; it is null whenever no countdown is running, which
     * setImageAsPerStep and onDestroy check before cancelling.
     */
    Timer timer;
    /**
     * Seconds left on the step 3 countdown; reset to 30 each time step 3 is shown and decremented
     * once per tick.
     */
    int timerCounter =30;
    static final String TAG = "PairingInstructions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.logScreenViewEvent("Pairing Instruction","PairingInstructionsActivity");
        setContentView(R.layout.activity_pairing_instructions);
        // On API 30 and above the status bar takes the primary colour and the light-status-bar
        // flag is cleared, so its icons are drawn light instead of dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary,getTheme()));
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        Utility.enableEdgeToEdge(this);
        // Touches are discarded while another visible window covers this one.
        findViewById(android.R.id.content).setFilterTouchesWhenObscured(true);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        toolbar_tv = toolbar.findViewById(R.id.toolbar_tv);
        backarrow_iv = toolbar.findViewById(R.id.imageView9);
        backarrow_iv.setOnClickListener(new VibrationClickListener(this, v -> {
            AnalyticsHelper.logButtonClickEvent("Back Arrow","Pairing Instruction");
            // On step 1 the arrow leaves through onBackPressed, which opens HomeActivity; on later
            // steps it only moves back one step.
            if(step >1) {
                step--;
                setImageAsPerStep();
            }else{
                onBackPressed();
            }
        }));

        stepno_tv = findViewById(R.id.stepno_tv);
        step_desc_tv = findViewById(R.id.step_desc_tv);

        nextStep_btn = findViewById(R.id.nextStep_btn);
        nextStep_btn.setOnClickListener(new VibrationClickListener(this, v -> {
            AnalyticsHelper.logButtonClickEvent("Next","Pairing Instruction");
            // Steps 1 to 3 advance; only on step 4 does the button start the scan.
            if(step <4){
                step++;
                setImageAsPerStep();
            }else{
                //Start the scanning and pairing
                LoggerImpl.getInstance().i(TAG, "Is location turned on? " + Utility.isLocationEnabled(this));
                // The checks run in this order and only the first failing one is reported. For
                // example, with location and Bluetooth both off, the user sees only the location
                // error. The permission check applies only on API 31 and above.
                if (!Utility.isLocationEnabled(this)) {
                    showError(getResources().getString(R.string.error_location_off));
                } else if(!Utility.isBluetoothEnabled()) {
                    showError(getResources().getString(R.string.error_bluetooth_off));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !EasyPermissions.hasPermissions(this, HomeActivity.BLUETOOTH_PERMISSIONS_S)) {
                    showError(getResources().getString(R.string.error_bluetooth_permission_missing));
                } else {
                    //Start the scanning now as all the 3 conditions are satisfied here
                    CliqBLELockManagement cliqBleLockManagement = CliqBLELockManagement.getInstance(this);
                    // The callback only receives a connected key or an error; nothing here stops
                    // the scan or shows progress.
                    cliqBleLockManagement.scan(new ConnectedDeviceCallback() {
                        @Override
                        public void onSuccess(BleCliqKeyConnection device) {
                            // Finishes any activity this one started with request code 10 before
                            // returning.
                            finishActivity(10);
                            LoggerImpl.getInstance().i(TAG,"New CLIQ Device added so making the update done as false for all the open site access requests");
                            LocalDb.markTheKeyUpdationFalse();
                            // Drops the manager's reference to this callback once a key has
                            // connected.
                            cliqBleLockManagement.callback=null;
                            // The result tells the caller that a device was added and that it
                            // should not finish itself.
                            Intent intent = new Intent();
                            intent.putExtra("finishParentActivity", false);
                            intent.putExtra("newDeviceAdded", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onError(String errorMsg) {
                            // Errors are only logged; the user stays on step 4 and can press SCAN
                            // again.
                            LoggerImpl.getInstance().w(TAG,"Error scanning"+errorMsg);
                        }
                    });


                }

            }
        }));

        //Set the image as per step
        setImageAsPerStep();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoggerImpl.getInstance().w(TAG,"On destroy called of pairing instructions so invalidating the timer if any");
        //Invalidate the timer if any
        if(timer!=null){
            // Stops further ticks of a countdown that is still running when the activity is
            // destroyed.
            timer.cancel();
            timer=null;
        }
    }

    /**
     * Redraws the screen for the current step; called once on create and after every step change.
     */
    public void setImageAsPerStep(){
        //Cancel any active timer as once user clicks on next or previous
        if(timer!=null){
            // Cancelling here means that leaving step 3 mid-countdown stops it, and coming back to
            // step 3 starts a fresh 30-second one.
            timer.cancel();
            timer=null;
        }
        // Step 4's label reads SCAN because pressing it starts scanning instead of advancing.
        if(step==4){
            nextStep_btn.setText("SCAN");
        } else {
            nextStep_btn.setText("NEXT STEP");
        }

        //Set the step text
        stepno_tv.setVisibility(View.VISIBLE);
        stepno_tv.setText("Step "+ step);

        // A step value outside 1 to 4 would leave the image and description unchanged.
        if(step == 1){
            startAnimation(R.drawable.pairing_inst_step1_img);
            step_desc_tv.setText(getResources().getString(R.string.cliq_key_pairing_instruction1));
        } else if(step == 2){
            startAnimation(R.drawable.pairing_inst_step2_img);
            step_desc_tv.setText(getResources().getString(R.string.cliq_key_pairing_instruction2));
        } else if(step == 3){
            startAnimation(R.drawable.pairing_inst_step3_img);
            step_desc_tv.setText(getResources().getString(R.string.cliq_key_pairing_instruction3));
        } else if(step == 4){
            startAnimation(R.drawable.pairing_inst_step4_img);
            step_desc_tv.setText(getResources().getString(R.string.cliq_key_pairing_instruction4));
        }
    }

    private void startAnimation(int image) {
        GifImageView imageView = findViewById(R.id.animationImg);
        TextView timerText = findViewById(R.id.timerText);

        // Step 3 makes the user wait 30 seconds before its image appears and the button can be
        // pressed; the other steps show their image at once.
        if (step == 3) {
            // Reset the timer
            timerCounter = 30;

            // Disable the next button during the countdown
            nextStep_btn.setEnabled(false);
            nextStep_btn.setAlpha(0.2F);

            // Show the timer text and hide the animation image
            timerText.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

            // Ensure the timer starts correctly
            timerText.setText("00:00:30");

            // Initialize and start the timer
            timer = new Timer();
            // A delay of zero and a period of 1000 ms give a first tick immediately, then one tick
            // per second.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on a background thread, so the view changes are posted to the
                    // UI thread.
                    PairingInstructionsActivity.this.runOnUiThread(() -> {
                        System.out.println("Running timer " + timerCounter);

                        // Values below 10 get a leading zero, so 30 shows as 00:00:30 and 9 shows
                        // as 00:00:09.
                        if (timerCounter > 9) {
                            timerText.setText("00:00:" + timerCounter);
                        } else {
                            timerText.setText("00:00:0" + timerCounter);
                        }

                        // The tick that shows 00:00:00 ends the countdown. That is the 31st tick,
                        // about 30 seconds after the first.
                        if (timerCounter <= 0) {
                            System.out.println("Hiding timer and showing the animation now");

                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = null;

                            // Enable the next button
                            nextStep_btn.setEnabled(true);
                            nextStep_btn.setAlpha(1.0F);

                            // Show the animation image and hide the timer text
                            timerText.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(image);
                        }
                        // Decrementing after display means the first tick shows 30, and the
                        // counter ends at -1 after the last tick.
                        timerCounter -= 1;
                    });
                }
            }, 0, 1000);  // 1000ms interval for timer

        } else {
            // If not step 3, just enable the button and show the image
            nextStep_btn.setEnabled(true);
            // Re-enabling is needed because leaving step 3 mid-countdown leaves the button
            // disabled and dimmed.
            nextStep_btn.setAlpha(1.0F);
            timerText.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(image);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //Passing control to the manager
        CliqBLELockManagement cliqBleLockManagement = CliqBLELockManagement.getInstance(this);
        // Every activity result is forwarded to the lock manager without filtering by request
        // code.
        cliqBleLockManagement.onActivityResult(requestCode, resultCode, intent);
    }
    private void showError(String error) {
        // Plain error dialog whose OK button only dismisses it.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.error_title))
                .setMessage(error)
                .setNegativeButton(android.R.string.ok, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, HomeActivity is opened and this activity finishes with
        // a left slide transition.
        startActivity(new Intent(PairingInstructionsActivity.this, HomeActivity.class));
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }
}
