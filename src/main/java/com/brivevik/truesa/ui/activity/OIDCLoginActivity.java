/*
 * Shows the user principal name passed in the launching intent as a read-only field and reports
 * back whether the user chose to continue. The back button and the system back gesture return
 * allgood false, and the next button returns true. Every path uses RESULT_OK, so the caller has to
 * read the allgood extra rather than the result code. When the activity runs inside a parent, the
 * result is set on the parent instead.
 */
package com.brivevik.truesa.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.brivevik.truesa.R;
import com.brivevik.truesa.utils.Utility;
import com.brivevik.truesa.utils.VibrationClickListener;

public class OIDCLoginActivity extends AppCompatActivity {

    /**
     * Starts empty so the field is blank when no extras arrive; it becomes null if the extras lack
     * a "upn" key.
     */
    String upn = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oidclogin);
        Bundle extras = null;

        int currentapiVersion = Build.VERSION.SDK_INT;
        // From API 30 the status bar takes the primary colour, and the light-status-bar flag is
        // cleared so its icons draw light.
        if (currentapiVersion >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        Utility.enableEdgeToEdge(this);

        Intent uin = getIntent();
        extras = uin.getExtras();

        if (extras != null) {
            upn = extras.getString("upn");
        }

        EditText editTextUpn = findViewById(R.id.editTextUpn);
        editTextUpn.setText(upn);
        // Disabled and not clickable, so the name is displayed but cannot be edited.
        editTextUpn.setEnabled(false);
        editTextUpn.setClickable(false);

        Button btnBack = findViewById(R.id.buttonBack);
        btnBack.setOnClickListener(new VibrationClickListener(this, view -> {
            Intent data = new Intent();
            data.putExtra("allgood", false);

            // An embedded activity must set its result on the parent, or the caller would not
            // receive it.
            if (getParent() == null) {
                setResult(Activity.RESULT_OK, data);
            } else {
                getParent().setResult(Activity.RESULT_OK, data);
            }
            finish();

        }));

        Button btnNext = findViewById(R.id.buttonNext);
        btnNext.setOnClickListener(new VibrationClickListener(this, view -> {
            Intent data = new Intent();
            data.putExtra("allgood", true);

            if (getParent() == null) {
                setResult(Activity.RESULT_OK, data);
            } else {
                getParent().setResult(Activity.RESULT_OK, data);
            }
            finish();
        }));
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("allgood", false);

        if (getParent() == null) {
            setResult(Activity.RESULT_OK, data);
        } else {
            getParent().setResult(Activity.RESULT_OK, data);
        }

        // The result is set before the default back handling finishes the activity, so it is in
        // place when the activity closes.
        super.onBackPressed();
        finish();
    }
}
