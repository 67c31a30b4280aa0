/*
 * Shows a pre-selfie instruction screen and reports the user's choice back to whichever activity
 * launched it. The layout is picked from the system name returned by iCryptoCore, and on newer
 * Android versions the status bar is given a light style. Tapping Next or Cancel sets a result
 * code and closes the screen.
 */
package com.privito.icryptokit.trueid.selfie;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.privito.icryptokit.R;
import com.privito.icryptokit.iCryptoCore.Utils;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;

public class SelfieDescriptionActivity extends AppCompatActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be inflated before setupButtons runs, because findViewById only finds
        // views in the current content.
        setContentView(getLayoutResource());
                // On API 30 and above, the status bar is set to white and only the
                // light-status-bar flag is set. All other visibility flags are kept.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.mb_white, getTheme()));
            View decorView = window.getDecorView();
            int currentFlags = decorView.getSystemUiVisibility();
            int updatedFlags = currentFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(updatedFlags);
        }

        Utils.enableEdgeToEdge(this);

        setupButtons();

            }
    
    private int getLayoutResource() {
        // Lower-casing makes the match case-insensitive, so "MAST" selects the mast layout. Any
        // name not listed falls through to the mtn layout.
        String system = iCryptoCore.getSystem().toLowerCase();
        
        switch (system) {
            case "brivevik":
                return R.layout.selfie_description_brivevik;
            case "mast":
                return R.layout.selfie_description_mast;
            case "truepacs":
                return R.layout.selfie_description_icrypto;
            case "c2g":
                return R.layout.selfie_description_c2g;
            case "truesa":
                return R.layout.selfie_description_truesa;
            case "blt":
                return R.layout.activity_idselection_blu;
            default:
                return R.layout.selfie_description_mtn;
        }
    }
    
    private void setupButtons() {
        // Every layout returned above must define btn_next and btn_cancel, or setOnClickListener
        // below fails on a null view.
        Button btnNext = findViewById(R.id.btn_next);
        Button btnCancel = findViewById(R.id.btn_cancel);
        
        btnNext.setOnClickListener(v -> proceedToLiveness());
        btnCancel.setOnClickListener(v -> cancelOperation());
    }
    
    /**
     * Proceed to liveness check activity
     */
    private void proceedToLiveness() {
        // No next screen is started here: RESULT_OK with an empty intent is returned and the
        // caller decides what follows.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }
    
    /**
     * Cancel the selfie capture operation
     */
    private void cancelOperation() {
        setResult(RESULT_CANCELED);
        finish();
    }
    
}
