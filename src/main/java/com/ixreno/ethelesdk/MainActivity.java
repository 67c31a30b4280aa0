/*
 * Demo screen that sends an open or close token to a lock over Bluetooth LE. Each button checks
 * its token field, hides the keyboard, shows the progress bar and hands the token to
 * EtheBleOperations. The callback disconnects, hides the bar and shows a toast with the outcome.
 * BleManager is initialised and tuned in onCreate and torn down in onDestroy.
 */
package com.ixreno.ethelesdk;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixreno.ethelesdk.gatt.BleConnector;
import com.ixreno.ethelesdk.operation.BLEOperationCallback;
import com.ixreno.ethelesdk.operation.EtheBleOperations;
import com.clj.fastble.BleManager;

public class MainActivity extends AppCompatActivity {



    /**
     * Wires the toolbar and both lock buttons. The listeners capture the fields and progress bar
     * looked up here, so this must run after setContentView.
     */
    private void setupButtons(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        EditText edOpenLockToken = findViewById(R.id.edOpenLockToken);
        EditText edCloseLockToken = findViewById(R.id.edCloseLockToken);
        ProgressBar progressBar = findViewById(R.id.progress_loader);

        Button btnOpenLock = findViewById(R.id.btnOpenLock);
        btnOpenLock.setOnClickListener(v -> {

            // A blank or whitespace-only token stops here with a toast, so no Bluetooth work
            // starts; the untrimmed text is what gets sent.
            if (edOpenLockToken.getText().toString().trim().equals("")) {
                Toast.makeText(MainActivity.this, "Enter token to Open the lock", Toast.LENGTH_LONG).show();
                return;
            }

            hideKeyboard();

            // Shown before the operation is started; both callback branches hide it again.
            progressBar.setVisibility(View.VISIBLE);
            EtheBleOperations.getInstance().openLock(edOpenLockToken.getText().toString(), new BLEOperationCallback() {
                @Override
                public void onError(String error) {
                    EtheBleOperations.getInstance().disconnect();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(MainActivity.this, "Failed to open lock " + error, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess() {
                    EtheBleOperations.getInstance().disconnect();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(MainActivity.this, "Lock opened successfully", Toast.LENGTH_LONG).show();
                }
            });
        });



        Button btnCloseLock = findViewById(R.id.btnCloseLock);

        btnCloseLock.setOnClickListener(v -> {

            if (edCloseLockToken.getText().toString().trim().equals("")) {
                Toast.makeText(MainActivity.this, "Enter token to Close the lock", Toast.LENGTH_LONG).show();
                return;
            }
            hideKeyboard();
            progressBar.setVisibility(View.VISIBLE);
            EtheBleOperations.getInstance().closeLock(edCloseLockToken.getText().toString(), new BLEOperationCallback() {
                @Override
                public void onError(String error) {
                    // The close callbacks disconnect through BleConnector directly, which cancels
                    // any running scan, disconnects all devices and destroys the BleManager.
                    BleConnector.getInstance().disconnect();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(MainActivity.this, "Failed to close lock " + error, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess() {
                    BleConnector.getInstance().disconnect();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(MainActivity.this, "Lock closed successfully", Toast.LENGTH_LONG).show();
                }
            });
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupButtons();
        // Configures FastBle: one reconnect attempt after 5000 ms, a 20000 ms connect timeout and
        // a 5000 ms operation timeout. The button listeners only reach Bluetooth after a tap, by
        // which time this has run.
        BleManager.getInstance().init(getApplication());
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setConnectOverTime(20000)
                .setOperateTimeout(5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every connection before destroying the manager, so no GATT link is left open when
        // the activity goes away.
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hides the soft keyboard for the focused view. getCurrentFocus returns null when nothing has
     * focus, and the catch swallows the resulting exception so the tap still proceeds.
     */
    private void hideKeyboard(){
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception e){
            // nothing focused or no keyboard shown; ignore
        }

    }
}
