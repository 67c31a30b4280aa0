/*
 * Lets the user review and correct identity details held in the shared JSON object
 * ConfirmTrueIDDetails.userDetails. onCreate binds the form and fills each field from that object
 * after stripping a surrounding pair of single quotes. It also wires the two date fields to
 * pickers that write yyyy/MM/dd text. Submit trims every field and stops at the first empty one
 * with an error toast; otherwise it writes all eight values back wrapped in single quotes and
 * closes. Cancel closes without writing. Because the object is a static field of another class,
 * the edits outlive this activity.
 */
package com.privito.icryptokit.trueid;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.privito.icryptokit.R;
import com.privito.icryptokit.iCryptoCore.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;

public class EditTrueIdDataActivity extends AppCompatActivity {
    /**
     * Form views, assigned in onCreate after the layout is inflated; each is null before that.
     */
    EditText etPassport;
    EditText etPhysicalAddress;
    EditText etFirstName;
    EditText etLastName;
    EditText etDOB;
    EditText etNationality;
    EditText etIssuingDate;
    EditText etGender;
    Button btnCancel;
    Button btnSubmit;

    final static String TAG = "EditTrueIdDataActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which otherwise return null.
        setContentView(R.layout.activity_edit_true_id_data);
        // On Android 11 and later the status bar is recolored. Only the light-status-bar bit is
        // set; every other system UI flag keeps its current value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.mb_white, getTheme()));
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
        Utils.enableEdgeToEdge(this);


        etPassport = findViewById(R.id.etPassport);
        etPhysicalAddress = findViewById(R.id.etPhysicalAddress);
        etFirstName = findViewById(R.id.etFirstName);
        etLastName = findViewById(R.id.etLastName);
        etNationality = findViewById(R.id.etNationality);
        etDOB = findViewById(R.id.etDOB);
        etIssuingDate = findViewById(R.id.etIssuingDate);
        etGender = findViewById(R.id.etGender);
        btnCancel = findViewById(R.id.btnCancel);
        btnSubmit = findViewById(R.id.btnSubmit);

        EditText editText = new EditText(this);
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
            }
        };

        // Each tap makes a new Calendar set to the current moment, so the picker opens on today
        // rather than on the date already in the field. A chosen date replaces whatever text was
        // there.
        etIssuingDate.setOnClickListener(v -> {
            Calendar myCalendar = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener date_ = new
                    DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // DatePicker reports months zero-based, the same as Calendar.MONTH, so the
                    // value goes in unchanged: picking the third month arrives as 2.
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateIssuingDate(myCalendar);
                }
            };
            new DatePickerDialog(EditTrueIdDataActivity.this, date_, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        // Same picker flow as the issuing date, feeding updateDOB instead.
        etDOB.setOnClickListener(v -> {
            Calendar myCalendar = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener date_ = new
                    DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateDOB(myCalendar);
                }
            };
            new DatePickerDialog(EditTrueIdDataActivity.this, date_, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        // Stored values carry a surrounding pair of single quotes, so a value starting with a
        // quote loses its first and last characters: 'AB123' becomes AB123. The last character is
        // dropped whatever it is, so a leading quote is assumed to be paired. A missing key yields
        // the empty default and leaves the field empty.
        String cardNumber = ConfirmTrueIDDetails.userDetails.optString("documentNumber", "");
        if (cardNumber != null) {
            etPassport.setText(cardNumber);
            if (cardNumber.startsWith("'")) {
                etPassport.setText(cardNumber.substring(1, cardNumber.length() - 1));
            } else {
                etPassport.setText(cardNumber);
            }
        }

        // The same quote stripping applies to each remaining field, each read from its own key.
        String address = ConfirmTrueIDDetails.userDetails.optString("address", "");
        if (address != null) {
            if (address.startsWith("'")) {
                etPhysicalAddress.setText(address.substring(1, address.length() - 1));
            } else {
                etPhysicalAddress.setText(address);
            }
        }

        String firstName = ConfirmTrueIDDetails.userDetails.optString("firstName", "");
        if (firstName != null) {
            if (firstName.startsWith("'")) {
                etFirstName.setText(firstName.substring(1, firstName.length() - 1));
            } else {
                etFirstName.setText(firstName);
            }
        }

        String lastName = ConfirmTrueIDDetails.userDetails.optString("lastName", "");
        if (lastName != null) {
            if (lastName.startsWith("'")) {
                etLastName.setText(lastName.substring(1, lastName.length() - 1));
            } else {
                etLastName.setText(lastName);
            }
        }

        String dob = ConfirmTrueIDDetails.userDetails.optString("dateOfBirth", "");
        if (dob != null) {
            if (dob.startsWith("'")) {
                etDOB.setText(dob.substring(1, dob.length() - 1));
            } else {
                etDOB.setText(dob);
            }
        }

        String nationality = ConfirmTrueIDDetails.userDetails.optString("nationality", "");
        if (nationality != null) {
            if (nationality.startsWith("'")) {
                etNationality.setText(nationality.substring(1, nationality.length() - 1));
            } else {
                etNationality.setText(nationality);
            }
        }

        String issuingDate = ConfirmTrueIDDetails.userDetails.optString("issueDate", "");
        if (issuingDate != null) {
            if (issuingDate.startsWith("'")) {
                etIssuingDate.setText(issuingDate.substring(1, issuingDate.length() - 1));
            } else {
                etIssuingDate.setText(issuingDate);
            }
        }

        // The gender field is filled from the key sex and is written back under that same key on
        // submit.
        String gender = ConfirmTrueIDDetails.userDetails.optString("sex", "");
        if (gender != null) {
            if (gender.startsWith("'")) {
                etGender.setText(gender.substring(1, gender.length() - 1));
            } else {
                etGender.setText(gender);
            }
        }


        // Cancel leaves userDetails untouched, so any edits typed into the form are discarded.
        btnCancel.setOnClickListener(view -> {
            finish();
        });

        btnSubmit.setOnClickListener(view -> {
            // Values are trimmed first, so a field holding only spaces counts as empty and a
            // stored value never has leading or trailing whitespace.
            String enteredCardNumber = etPassport.getText().toString().trim();
            String enteredFirstName = etFirstName.getText().toString().trim();
            String enteredLastName = etLastName.getText().toString().trim();
            String enteredDob = etDOB.getText().toString().trim();
            String enteredNationality = etNationality.getText().toString().trim();
            String enteredAddress = etPhysicalAddress.getText().toString().trim();
            String enteredGender = etGender.getText().toString().trim();
            String enteredIssuingDate = etIssuingDate.getText().toString().trim();

            // Checks run in a fixed order and return at the first empty field, so only one toast
            // shows and the screen stays open for correction.
            if (enteredCardNumber.isEmpty()) {
                Utils.showCustomErrorToast(this, "Document Number is mandatory.");
                return;
            }
            if (enteredFirstName.isEmpty()) {
                Utils.showCustomErrorToast(this, "First Name is mandatory");
                return;
            }
            if (enteredLastName.isEmpty()) {
                Utils.showCustomErrorToast(this, "Last Name is mandatory");
                return;
            }

            if (enteredDob.isEmpty()) {
                Utils.showCustomErrorToast(this, "Date of birth is mandatory");
                return;
            }

            if (enteredNationality.isEmpty()) {
                Utils.showCustomErrorToast(this, "Nationality is mandatory");
                return;
            }

            if (enteredAddress.isEmpty()) {
                Utils.showCustomErrorToast(this, "Address is mandatory");
                return;
            }
            if (enteredIssuingDate.isEmpty()) {
                Utils.showCustomErrorToast(this, "Issuing date is mandatory");
                return;
            }
            if (enteredGender.isEmpty()) {
                Utils.showCustomErrorToast(this, "Gender is mandatory");
                return;
            }


            // Each value is wrapped in single quotes, the form that the loading code strips, so
            // reopening this screen shows them without quotes: Smith is stored as 'Smith'.
            try {
                ConfirmTrueIDDetails.userDetails.put("documentNumber", "'" + enteredCardNumber + "'");
                ConfirmTrueIDDetails.userDetails.put("address", "'" + enteredAddress + "'");
                ConfirmTrueIDDetails.userDetails.put("firstName", "'" + enteredFirstName + "'");
                ConfirmTrueIDDetails.userDetails.put("lastName", "'" + enteredLastName + "'");
                ConfirmTrueIDDetails.userDetails.put("dateOfBirth", "'" + enteredDob + "'");
                ConfirmTrueIDDetails.userDetails.put("nationality", "'" + enteredNationality + "'");
                ConfirmTrueIDDetails.userDetails.put("issueDate", "'" + enteredIssuingDate + "'");
                ConfirmTrueIDDetails.userDetails.put("sex", "'" + enteredGender + "'");
            } catch (JSONException jsonException) {
                // A failure is only logged; puts that already ran stay in the object and the
                // activity still closes below.
                Log.e(TAG, "Error while editing the user details");
            }

            finish();
        });
    }

    /**
     * Formats as four-digit year, two-digit month and two-digit day separated by slashes.
     * Locale.US keeps ASCII digits whatever the device language, and month 2 from the picker
     * prints as 03.
     */
    private void updateIssuingDate(Calendar myCalendar) {
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        etIssuingDate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Same format as updateIssuingDate, written into the date-of-birth field.
     */
    private void updateDOB(Calendar myCalendar) {
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        etDOB.setText(sdf.format(myCalendar.getTime()));
    }
}
