package com.privito.icryptokit.trueid;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.privito.icryptokit.R;
import com.privito.icryptokit.iCryptoCore.Utils;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;

/**
 * Shows a captured image so the user can accept or retake it. Both choices finish with
 * RESULT_OK. The "allgood" extra is what tells them apart.
 */
public class ConfirmImageActivity extends AppCompatActivity {
    int nextPageAvailable=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Echoed back to the caller only on acceptance. It defaults to 0 when the caller did not
        // send it.
        nextPageAvailable=getIntent().getIntExtra("nextPageAvailable",0);

        // The layout is picked by system name, ignoring case. "truepacs" reuses the brivevik
        // layout. Any unmatched name gets the default layout.
        if (iCryptoCore.getSystem().equalsIgnoreCase("c2g")) {
            setContentView(R.layout.activity_confirm_image_c2g);
        }else if (iCryptoCore.getSystem().equalsIgnoreCase("blt")) {
            setContentView(R.layout.activity_confirm_image_blt);
        }else if (iCryptoCore.getSystem().equalsIgnoreCase("brivevik")) {
            setContentView(R.layout.activity_confirm_image_brivevik);
        }else if (iCryptoCore.getSystem().equalsIgnoreCase("truesa")) {
            setContentView(R.layout.activity_confirm_image_truesa);
        } else if (iCryptoCore.getSystem().equalsIgnoreCase("truepacs")) {
            setContentView(R.layout.activity_confirm_image_brivevik);
        } else if (iCryptoCore.getSystem().equalsIgnoreCase("mast")) {
            setContentView(R.layout.activity_confirm_image_mast);
        } else {
            setContentView(R.layout.activity_confirm_image);
        }

        // On API 30 and above, sets a white status bar and sets the light-status-bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            getWindow().setStatusBarColor(getResources().getColor(R.color.mb_white, getTheme()));
            View view = getWindow().getDecorView();
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        Utils.enableEdgeToEdge(this);

        Button looksGoodButton = findViewById(R.id.looksGoodButton);
        Button retakeButton = findViewById(R.id.retakeButton);
        ImageView confirmImageView = findViewById(R.id.confirmImageView);
        // The "image" extra is a Base64 string of an encoded image. It is decoded back to bytes,
        // then to a bitmap.
        byte[] decoded = Base64.decode(getIntent().getStringExtra("image"), Base64.DEFAULT);
        confirmImageView.setImageBitmap(BitmapFactory.decodeByteArray(decoded, 0, decoded.length));

        looksGoodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("allgood", true);
                data.putExtra("nextPageAvailable",nextPageAvailable);

                // When hosted inside a parent activity, the result must be set on the parent for
                // the caller to receive it.
                if(getParent() == null) {
                    setResult(RESULT_OK, data);
                } else {
                    getParent().setResult(RESULT_OK, data);
                }
                finish();
            }
        });

        // Retake also returns RESULT_OK, not a cancel. Callers must check "allgood" == false rather than
        // the result code. No "nextPageAvailable" is sent back.
        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("allgood", false);
                if(getParent() == null) {
                    setResult(RESULT_OK, data);
                } else {
                    getParent().setResult(RESULT_OK, data);
                }
                finish();
            }
        });
    }
}
