/*
 * Shows the selfie instructions and, when the next button is tapped, returns RESULT_OK with
 * "allgood" set to true and finishes.
 */
package com.privito.icryptokit.trueid;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.privito.icryptokit.R;
import com.privito.icryptokit.iCryptoCore.Utils;

public class TakeASelfieDescActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_take_aselfie_desc);

        // On R and above, uses a white status bar with the light-status-bar flag set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.mb_white, getTheme()));
            View decorView = getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(flags);
        }


        Utils.enableEdgeToEdge(this);


        Button btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goBack = new Intent();
                // This is the same key that RegulaScanActivity reads from its confirmation screen,
                // where a missing value also counts as true.
                goBack.putExtra("allgood", true);

                // When this activity runs inside a parent, the result is set on the parent,
                // because the parent's result is the one its caller receives.
                if (getParent() == null) {
                    setResult(RESULT_OK, goBack);
                } else {
                    getParent().setResult(RESULT_OK, goBack);
                }
                finish();

            }
        });
    }
}
