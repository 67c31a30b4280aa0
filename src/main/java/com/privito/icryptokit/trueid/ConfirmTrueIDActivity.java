/*
 * Shows the identity data held in ConfirmTrueIDDetails.userDetails so the user can review it:
 * three images and seven text fields. onCreate only sets the layout, the status bar and the view
 * references, so those views exist before updateUI fills them on each resume. The edit button
 * opens EditTrueIdDataActivity. The next button does the same when any field is blank. When every
 * field has text, next finishes the screen with RESULT_OK and no data.
 */
package com.privito.icryptokit.trueid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.privito.icryptokit.R;
import com.privito.icryptokit.iCryptoCore.Utils;

public class ConfirmTrueIDActivity extends AppCompatActivity {

    Button editButton, nextButton;
    TextView idNumberText, fullNameText, dobText, issuingDateText, userGenderText, userNationalityText, addressText;
    ShapeableImageView idImgView, selfieImgView, idPicImgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_true_idactivity);

        // On API 30 and above, the status bar is set to white and the light-status-bar flag is
        // added, so the system draws dark status icons on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            getWindow().setStatusBarColor(getResources().getColor(R.color.mb_white, getTheme()));
            View view = getWindow().getDecorView();
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        Utils.enableEdgeToEdge(this);

        idImgView = findViewById(R.id.userIdPic);
        selfieImgView = findViewById(R.id.userSelfiePic);
        idPicImgView = findViewById(R.id.idPic);
        idNumberText = findViewById(R.id.userIdNumber);
        fullNameText = findViewById(R.id.userFullname);
        dobText = findViewById(R.id.userDob);
        issuingDateText = findViewById(R.id.userIssuingDate);
        userGenderText = findViewById(R.id.userGender);
        userNationalityText = findViewById(R.id.userNationality);
        addressText = findViewById(R.id.userAddress);
        editButton = findViewById(R.id.editButton);
        nextButton = findViewById(R.id.nextButton);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // updateUI runs on every resume, not once in onCreate. Values changed in the shared
        // details while another screen was on top, such as the edit screen, are shown again when
        // this screen returns.
        updateUI();

    }

    private void updateUI() {
        // Each image is read as a Base64 string and decoded to bytes. If the bytes do not form an
        // image, decodeByteArray yields null and the view is left with no bitmap. Each image that
        // loads is center-cropped and has all corners rounded to 10.
        String idImageByte = ConfirmTrueIDDetails.userDetails.optString("faceImage", "");
        if (idImageByte != null) {
            byte[] decoded = Base64.decode(idImageByte, Base64.DEFAULT);
            Bitmap idImage = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            idImgView.setImageBitmap(idImage);
            idImgView.setAdjustViewBounds(true);
            idImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            idImgView.setShapeAppearanceModel(idImgView.getShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, 10f)
                    .build());
        }

        String selfieImageByte = ConfirmTrueIDDetails.userDetails.optString("selfieImage", "");
        if (selfieImageByte != null) {
            byte[] decoded = Base64.decode(selfieImageByte, Base64.DEFAULT);
            Bitmap selfieImage = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            selfieImgView.setImageBitmap(selfieImage);
            selfieImgView.setAdjustViewBounds(true);
            selfieImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            selfieImgView.setShapeAppearanceModel(selfieImgView.getShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, 10f)
                    .build());
        }

        String idPicImageByte = ConfirmTrueIDDetails.userDetails.optString("fullImage", "");
        if (idPicImageByte != null) {
            byte[] decoded = Base64.decode(idPicImageByte, Base64.DEFAULT);
            Bitmap idPicImage = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            idPicImgView.setImageBitmap(idPicImage);
            idPicImgView.setAdjustViewBounds(true);
            idPicImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            idPicImgView.setShapeAppearanceModel(idPicImgView.getShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, 10f)
                    .build());
        }

        // A value that starts with a single quote is treated as wrapped. substring(1, length - 1)
        // drops its first and last characters, so 'A123' shows as A123. The date, sex, nationality
        // and address fields below use the same rule.
        String idnumber = ConfirmTrueIDDetails.userDetails.optString("documentNumber", "");
        if (idnumber != null) {
            if (idnumber.startsWith("'")) {
                idNumberText.setText(idnumber.substring(1, idnumber.length() - 1));
            } else {
                idNumberText.setText(idnumber);
            }
        }

        String firstName = ConfirmTrueIDDetails.userDetails.optString("firstName", "");
        String lastName = ConfirmTrueIDDetails.userDetails.optString("lastName", "");
        if ((firstName != null) && (lastName != null)) {
            // Quotes are stripped only when both names start with one. Otherwise both are shown
            // unchanged, joined by a space and trimmed, so no name at all leaves the text empty.
            if (firstName.startsWith("'") && lastName.startsWith("'")) {
                // For example, 'Ann' and 'Lee' show as Ann Lee. Ann and 'Lee' take the other
                // branch and show as Ann 'Lee'.
                fullNameText.setText(firstName.substring(1, firstName.length() - 1) + " " + lastName.substring(1, lastName.length() - 1));
            } else {
                fullNameText.setText((firstName + " " + lastName).trim());
            }
        }

        String dob = ConfirmTrueIDDetails.userDetails.optString("dateOfBirth", "");
        if (dob != null) {
            if (dob.startsWith("'")) {
                dobText.setText(dob.substring(1, dob.length() - 1));
            } else {
                dobText.setText(dob);
            }
        }

        String issuingDate = ConfirmTrueIDDetails.userDetails.optString("issueDate", "");
        if (issuingDate != null) {
            if (issuingDate.startsWith("'")) {
                issuingDateText.setText(issuingDate.substring(1, issuingDate.length() - 1));
            } else {
                issuingDateText.setText(issuingDate);
            }
        }

        String gender = ConfirmTrueIDDetails.userDetails.optString("sex", "");
        if (gender != null) {
            if (gender.startsWith("'")) {
                userGenderText.setText(gender.substring(1, gender.length() - 1));
            } else {
                userGenderText.setText(gender);
            }
        }

        String nationality = ConfirmTrueIDDetails.userDetails.optString("nationality", "");
        if (nationality != null) {
            if (nationality.startsWith("'")) {
                userNationalityText.setText(nationality.substring(1, nationality.length() - 1));
            } else {
                userNationalityText.setText(nationality);
            }
        }

        String address = ConfirmTrueIDDetails.userDetails.optString("address", "");
        if (address != null) {
            if (address.startsWith("'")) {
                addressText.setText(address.substring(1, address.length() - 1));
            } else {
                addressText.setText(address);
            }
        }

        // The listeners are set again on each updateUI call. Each call replaces the listener set
        // before it, so resuming the screen many times leaves only one listener per button.
        editButton.setOnClickListener(view -> {
            Intent editIntent = new Intent(this, EditTrueIdDataActivity.class);
            startActivity(editIntent);
        });

        nextButton.setOnClickListener(view -> {
            // Finishing needs all seven text fields to hold text. If any field is empty, the edit
            // screen opens instead so the missing value can be entered.
            if (idNumberText.getText() != null && !idNumberText.getText().equals("") && fullNameText.getText() != null && !fullNameText.getText().equals("") && dobText.getText() != null && !dobText.getText().equals("") && issuingDateText.getText() != null && !issuingDateText.getText().equals("") && userGenderText.getText() != null && !userGenderText.getText().equals("") && userNationalityText.getText() != null && !userNationalityText.getText().equals("") && addressText.getText() != null && !addressText.getText().equals("")) {
                startResultActivity();
            } else {
                Intent editIntent = new Intent(this, EditTrueIdDataActivity.class);
                startActivity(editIntent);
            }
        });
    }

    /**
     * Reports RESULT_OK with no data intent, then finishes. When this activity is embedded in a
     * parent activity, the result is set on the parent instead.
     */
    private void startResultActivity() {

        if(getParent() == null) {
            setResult(RESULT_OK, null);
        } else {
            getParent().setResult(RESULT_OK, null);
        }

        finish();
    }
}
