/*
 * First provisioning screen: it collects a BEAT serial number, either typed in or read by scanning
 * a code with the back camera. It then forwards the number, together with bsNumber, userId and
 * siteAccessRequestId from the launching intent, to BeatProvisioningSelectZoneActivity and
 * finishes. Scanning replaces the whole content view with a CodeScannerView. A successful decode,
 * or a timeout posted on the handler, calls showGifScreen, which re-inflates the form and finds
 * its views again. Camera permission is requested only on demand, and a grant reported in
 * onRequestPermissionsResult starts the scanner. Back always leads to HomeActivity.
 */
package com.brivevik.truesa.lockproviders.beatlock;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.brivevik.truesa.R;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.utils.Utility;

import pl.droidsonroids.gif.GifImageView;

public class BeatProvisioningScanSerialActivity extends AppCompatActivity {
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 101;
    private static final int SCAN_TIMEOUT_MS = 10000; // 10 seconds timeout
    private CodeScannerView scannerView;
    private CodeScanner codeScanner;
    private GifImageView animationImg;
    private TextView stepDescTv;
    private Button btnScan,btnNext;
    private EditText edSerialNumber;
    private ScrollView scrollView;
    /**
     * These start as empty strings, but become null when extras exist without a key, because
     * Bundle.getString returns null for a missing key.
     */
    private String bsNumber="",userId="", siteAccessRequestId ="";
    private Runnable timeoutRunnable;
    /**
     * Created during construction on the main thread, so timeoutRunnable runs on the UI thread and
     * may change views and show toasts.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_beat_provising_scan_serial);
        // On API 30 and above, sets the status bar colour and clears the light-status-bar flag so
        // the status icons draw light over colorPrimary.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
            View decorView = getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(flags);
        }
        Utility.enableEdgeToEdge(BeatProvisioningScanSerialActivity.this);

        // Pads the root only at the bottom, by the system-bar inset, so content clears the
        // navigation bar; the other three sides keep their existing padding.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rootLayout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), systemBars.bottom);
            return insets;
        });

        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            bsNumber = bd.getString("bsNumber");
            userId = bd.getString("userId");
            siteAccessRequestId = bd.getString("siteAccessRequestId");
        }

        animationImg=findViewById(R.id.img_onboarding);
        stepDescTv=findViewById(R.id.help_desc);

        btnScan=findViewById(R.id.btnScan);
        btnNext=findViewById(R.id.btn_next_document_number);
        scrollView = findViewById(R.id.scrollView);

        edSerialNumber=findViewById(R.id.edSerialNumber);
        edSerialNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Scrolls only when the field gains focus, 200 ms later, to the field's top offset
                // inside the scroll view.
                if (hasFocus) {
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, edSerialNumber.getTop());
                        }
                    }, 200);
                }
            }
        });


        // If the camera permission is already granted, the scanner opens at once; otherwise the
        // outcome of the request arrives in onRequestPermissionsResult.
        btnScan.setOnClickListener(view -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startQRCodeScanner();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        CAMERA_PERMISSION_REQUEST_CODE);
            }
        });

        ImageButton backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnNext.setOnClickListener(view -> {
            // The input is trimmed, so a value of only spaces counts as empty and keeps the user
            // on this screen.
            String serialNumber = edSerialNumber.getText().toString().trim();
            if(serialNumber.isEmpty()){
                Toast.makeText(this, "Please enter the BEAT Serial number", Toast.LENGTH_SHORT).show();
            } else {
                // The collected extras go forward under the same keys plus beatSerialNumber, and
                // finish removes this screen from the back stack.
                Intent intent=new Intent(BeatProvisioningScanSerialActivity.this,BeatProvisioningSelectZoneActivity.class);
                intent.putExtra("beatSerialNumber",serialNumber);
                intent.putExtra("userId",userId);
                intent.putExtra("bsNumber",bsNumber);
                intent.putExtra("siteAccessRequestId",siteAccessRequestId);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; HomeActivity is then started explicitly, so
        // back leads home whatever is on the stack.
        super.onBackPressed();
        Intent intent = new Intent(BeatProvisioningScanSerialActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * setContentView here detaches every view found in onCreate until showGifScreen inflates the
     * form again. Each call builds a new CodeScanner and posts a new timeout.
     */
    private void startQRCodeScanner() {
        scannerView = new CodeScannerView(this);
        setContentView(scannerView);

        codeScanner = new CodeScanner(this, scannerView);
        codeScanner.setCamera(CodeScanner.CAMERA_BACK); // Use back camera
        codeScanner.setFormats(CodeScanner.ALL_FORMATS); // Support all formats
        codeScanner.setAutoFocusEnabled(true);
        codeScanner.setScanMode(com.budiyev.android.codescanner.ScanMode.SINGLE); // Scan only one QR code at a time

        // Set callbacks
        codeScanner.setDecodeCallback(result -> runOnUiThread(() -> {
            // The decode callback is moved onto the UI thread because it touches views. Both
            // branches cancel the pending timeout before restoring the form, and setText comes
            // after showGifScreen so the text lands in the newly inflated EditText.
            if (result.getText() != null) {
                // Successfully scanned a QR code
                handler.removeCallbacks(timeoutRunnable);
                showGifScreen();
                edSerialNumber.setText(result.getText());
            } else {
                // Handle if no valid QR code was scanned
                handler.removeCallbacks(timeoutRunnable);
                showGifScreen();
            }
        }));

        // Start the camera preview
        codeScanner.startPreview();

        // Show timeout message and revert to the previous screen after 10 seconds
        timeoutRunnable = () -> {
            codeScanner.releaseResources(); // Stop scanning
            Toast.makeText(BeatProvisioningScanSerialActivity.this, "Scan timed out. Please try again.", Toast.LENGTH_SHORT).show();
            showGifScreen(); // Revert back to the previous screen
        };
        // Posted after startPreview, so the 10000 ms window starts once the preview has started;
        // the decode callback's removeCallbacks stops it from firing.
        handler.postDelayed(timeoutRunnable, SCAN_TIMEOUT_MS); // 10 seconds timeout
    }

    /**
     * Restores the form after a scan. setContentView discarded the earlier views, so it inflates
     * the layout again, finds the views and rebinds the scan and next listeners. The new EditText
     * starts empty, so it holds only what the decode callback writes into it afterwards.
     */
    private void showGifScreen() {
        setContentView(R.layout.activity_beat_provising_scan_serial);
        animationImg = findViewById(R.id.img_onboarding);
        stepDescTv = findViewById(R.id.help_desc);
        btnScan = findViewById(R.id.btnScan);
        btnNext=findViewById(R.id.btn_next_document_number);
        edSerialNumber=findViewById(R.id.edSerialNumber);

        // Same permission check and scanner start as in onCreate, bound to the newly inflated
        // button.
        btnScan.setOnClickListener(view -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startQRCodeScanner();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        CAMERA_PERMISSION_REQUEST_CODE);
            }
        });

        // Same trimmed-input check and forwarding as in onCreate, bound to the newly inflated
        // button.
        btnNext.setOnClickListener(view -> {
            String serialNumber = edSerialNumber.getText().toString().trim();
            if(serialNumber.isEmpty()){
                Toast.makeText(this, "Please enter the BEAT Serial number", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent=new Intent(BeatProvisioningScanSerialActivity.this,BeatProvisioningSelectZoneActivity.class);
                intent.putExtra("beatSerialNumber",serialNumber);
                intent.putExtra("userId",userId);
                intent.putExtra("bsNumber",bsNumber);
                intent.putExtra("siteAccessRequestId",siteAccessRequestId);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // codeScanner stays null until the first scan starts, so resuming before any scan touches
        // no camera.
        if (codeScanner != null) {
            codeScanner.startPreview();
        }
    }

    @Override
    protected void onPause() {
        // Releases the camera before super.onPause so the device is freed as the activity leaves
        // the foreground.
        if (codeScanner != null) {
            codeScanner.releaseResources();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, as from an interrupted request, is treated like a
            // denial and only shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQRCodeScanner();
            } else {
                Toast.makeText(this, "Camera permission is required to scan QR codes", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
