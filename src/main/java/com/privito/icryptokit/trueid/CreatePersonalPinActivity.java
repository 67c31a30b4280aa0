/*
 * Asks the user for a 4-character PIN twice and, when both entries match, returns it to the caller
 * and closes. The checks run in a fixed order on trimmed text. The first check that fails shows an
 * error toast and keeps the screen open.
 */
package com.privito.icryptokit.trueid;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.privito.icryptokit.R;
import com.privito.icryptokit.iCryptoCore.Utils;

public class CreatePersonalPinActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_personal_pin);

        // On API 30 and above, the status bar is set to white and the light-status-bar flag is
        // added, the same as on the other screens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            getWindow().setStatusBarColor(getResources().getColor(R.color.mb_white, getTheme()));
            View view = getWindow().getDecorView();
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        Utils.enableEdgeToEdge(this);


        EditText passcode = findViewById(R.id.tvPasscode);
        EditText confirm_passcode = findViewById(R.id.tvConfirmPasscode);
        Button btnNext = findViewById(R.id.btnNext);

        btnNext.setOnClickListener(view -> {
            // The checks run in this order: both fields non-empty, then the PIN length, then the
            // confirm length, then equality. Length counts characters after trimming, so " 1234 "
            // passes as 1234. An entry of 123 fails the first length check even when both fields
            // match.
            if (!(passcode.getText().toString().trim().equals("")) && !(confirm_passcode.getText().toString().trim().equals(""))) {
                if(passcode.getText().toString().trim().length()==4){
                    if(confirm_passcode.getText().toString().trim().length()==4){
                        // The comparison is exact, so 1234 and 1243 give the mismatch toast.
                        if(passcode.getText().toString().trim().equals(confirm_passcode.getText().toString().trim())) {
                            startResultActivity(passcode.getText().toString().trim());
                        }else{
                            Utils.showCustomErrorToast(CreatePersonalPinActivity.this,"Passcode and Confirm passcode does not match!");
                        }
                    }else{
                        Utils.showCustomErrorToast(CreatePersonalPinActivity.this,"Confirm passcode should be 4 digit!");
                    }
                }else{
                    Utils.showCustomErrorToast(CreatePersonalPinActivity.this,"Passcode should be 4 digit!");
                }
            } else {
                Utils.showCustomErrorToast(CreatePersonalPinActivity.this,"Passcode/Confirm Passcode should not be empty!");
            }
        });


    }
    private void startResultActivity(String passcode) {
        Intent data = new Intent();
        // The trimmed PIN is returned under "personal_pin" with RESULT_OK.
        data.putExtra("personal_pin", String.valueOf(passcode));
        // When this activity is embedded in a parent activity, the result is set on the parent
        // instead.
        if (getParent() == null) {
            setResult(RESULT_OK, data);
        } else {
            getParent().setResult(RESULT_OK, data);
        }
        finish();
    }
}
