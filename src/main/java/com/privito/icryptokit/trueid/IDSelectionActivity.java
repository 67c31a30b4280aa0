/*
 * Every document button starts the same front-side scan in RegulaScanActivity, so which kind was
 * tapped is not passed on. The country button opens CountrySelection, and its answer only updates
 * the label. onActivityResult tells the two apart by request code: a country result keeps this
 * screen open, while any scan result, cancellation included, is copied into this screen's own
 * result before it finishes.
 */
package com.privito.icryptokit.trueid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.privito.icryptokit.R;
import com.privito.icryptokit.iCryptoCore.Utils;

/**
 * Lets the user pick the kind of document to scan, shows why an earlier scan was refused
 * (extra "errorMsg"), starts the scanner and returns its result unchanged to IDScanner.
 */
public class IDSelectionActivity extends AppCompatActivity {

    static final int REQUEST_CODE_SCAN = 1338;
    static final int REQUEST_CODE_COUNTRY = 1339;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idselection);
        Utils.enableEdgeToEdge(this);

        TextView errorMsg = findViewById(R.id.errorMsg);
        String error = getIntent().getStringExtra("errorMsg");
        errorMsg.setText(error);
        // Hidden when the extra is absent or empty, so a first visit shows no error area.
        errorMsg.setVisibility(error == null || error.isEmpty() ? View.GONE : View.VISIBLE);

        View.OnClickListener scan = v -> {
            Intent intent = new Intent(this, RegulaScanActivity.class);
            intent.putExtra("frontSide", true);
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        };
        findViewById(R.id.idCard).setOnClickListener(scan);
        findViewById(R.id.passport).setOnClickListener(scan);
        findViewById(R.id.drivingLicense).setOnClickListener(scan);
        findViewById(R.id.asylumDoc).setOnClickListener(scan);
        findViewById(R.id.changeCountry).setOnClickListener(v ->
                startActivityForResult(new Intent(this, CountrySelection.class), REQUEST_CODE_COUNTRY));
        // no result data: IDScanner reads that as the user cancelling
        findViewById(R.id.closeButton).setOnClickListener(v -> finish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_COUNTRY) {
            // A cancelled country pick, or one without data, leaves the label as it was.
            if (resultCode == RESULT_OK && data != null) {
                ((TextView) findViewById(R.id.countryLabel)).setText(data.getStringExtra("country"));
            }
        } else if (requestCode == REQUEST_CODE_SCAN) {
            // Forwards the scanner's result code and data unchanged, so this screen's caller
            // receives the scan outcome directly.
            setResult(resultCode, data);
            finish();
        }
    }
}
