/*
 * Second provisioning screen: it builds radio buttons from the comma-separated "zones" value in
 * Firebase Remote Config, using a built-in default list when nothing has been fetched. Each
 * button's label joins bsNumber, the BEAT serial number and one zone with underscores. The buttons
 * appear only after fetchAndActivate completes, whether it succeeds or fails, and the first one is
 * pre-checked. Next sends the checked label as selectedZone, with siteAccessRequestId, to
 * BeatDeviceDiscoveryActivity and finishes this screen; back and cancel go to HomeActivity.
 */
package com.brivevik.truesa.lockproviders.beatlock;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.brivevik.truesa.R;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.utils.Utility;

import java.util.HashMap;
import java.util.Map;

public class BeatProvisioningSelectZoneActivity extends AppCompatActivity {
    private RadioGroup radioGroup;
    private Button btnNext,btnCancel;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private String bsNumber="",userId="", siteAccessRequestId ="",beatSerialNumber="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_beat_provisioning_select_zone);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
            View decorView = getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(flags);
        }
        Utility.enableEdgeToEdge(BeatProvisioningSelectZoneActivity.this);

        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            bsNumber = bd.getString("bsNumber");
            userId = bd.getString("userId");
            siteAccessRequestId = bd.getString("siteAccessRequestId");
            beatSerialNumber = bd.getString("beatSerialNumber");
        }

        radioGroup = findViewById(R.id.radioGroupZones);
        initializeRemoteConfig();

        btnNext=findViewById(R.id.btnNext);
        btnCancel=findViewById(R.id.btnCancel);

        ImageButton backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // getCheckedRadioButtonId returns -1 when nothing is checked, for example if Next is
        // tapped before the config fetch has added any buttons.
        btnNext.setOnClickListener(view -> {
            int selectedId = radioGroup.getCheckedRadioButtonId();
            if (selectedId == -1) {
                Toast.makeText(this, "Please select a name", Toast.LENGTH_SHORT).show();
            } else {
                RadioButton selectedRadioButton = findViewById(selectedId);
                // The whole composed label is forwarded, not only the zone: bsNumber B1, serial S9
                // and zone DB give "B1_S9_DB".
                String selectedName = selectedRadioButton.getText().toString();
                Intent intent=new Intent(BeatProvisioningSelectZoneActivity.this,BeatDeviceDiscoveryActivity.class);
                // Only the label and siteAccessRequestId go forward; userId and bsNumber are not
                // put on this intent.
                intent.putExtra("selectedZone",selectedName);
                intent.putExtra("siteAccessRequestId",siteAccessRequestId);
                startActivity(intent);
                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(BeatProvisioningSelectZoneActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    private void initializeRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        Map<String, Object> defaults = new HashMap<>();
        // Five fallback zones, used by getString when no value for "zones" has been fetched and
        // activated.
        defaults.put("zones", "MainGate,DB,Generator,Container,Battery_Cabinet");
        mFirebaseRemoteConfig.setDefaultsAsync(defaults);

        // Both outcomes build the buttons, because getString still returns the last activated
        // value or the default after a failed fetch. The listener is tied to this activity and is
        // dropped if the activity stops before the task completes.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                setupZoneRadioButtons();
            } else {
                setupZoneRadioButtons();
            }
        });
    }

    private void setupZoneRadioButtons() {
        RadioGroup radioGroup = findViewById(R.id.radioGroupZones);
        // Removes earlier buttons so a repeated call doesn't duplicate the list.
        radioGroup.removeAllViews();

        String zonesString = mFirebaseRemoteConfig.getString("zones");
        // split keeps empty entries between commas but drops trailing ones: "A,,B" gives three
        // items, the middle one empty, while "A,B," gives two.
        String[] zones = zonesString.split(",");

        for (int i = 0; i < zones.length; i++) {
            String zone = zones[i].trim();
            RadioButton radioButton = new RadioButton(this);

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
            );
            // setMargins takes raw pixels, so these 16-pixel margins look smaller on denser
            // screens.
            params.setMargins(16, 0, 16, 16);
            radioButton.setLayoutParams(params);
            // A unique generated id lets the Next handler find the checked button with
            // findViewById.
            radioButton.setId(View.generateViewId());

            // Set text properties
            radioButton.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            radioButton.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            radioButton.setTextColor(ContextCompat.getColor(this, R.color.brivevik_text_color));
            radioButton.setTextSize(14);
            radioButton.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            // If bsNumber or beatSerialNumber is null, string concatenation writes the word "null"
            // into the label.
            radioButton.setText(bsNumber+"_"+beatSerialNumber+"_"+zone);

            // The first button is checked before addView, and RadioGroup records an
            // already-checked child as its selection when that child is added.
            if (i == 0) {
                radioButton.setSelected(true);
                radioButton.setChecked(true);
            }

            radioGroup.addView(radioButton);
        }
    }
}
