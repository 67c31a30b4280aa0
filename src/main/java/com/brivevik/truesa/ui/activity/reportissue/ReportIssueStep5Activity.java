/*
 * Runs the step of the issue report that asks whether any items were damaged and, on a yes, lets
 * the user tick damaged items from a fixed list and attach a photo to each. The first Yes
 * selection builds one row per item: a checkbox, a hidden capture button, a hidden image view, and
 * a hidden text field for the item that has a hint. Ticking a box reveals its capture button, and
 * a successful capture from the crypto SDK fills that row's image view. Next writes the answers
 * into the ReportIssue kept by ReportIssueDataHolder, replacing entries from an earlier pass, then
 * opens ReportIssueStep6Activity. The SDK is initialised in onCreate and onResume, and activity
 * results are forwarded to it.
 */
package com.brivevik.truesa.ui.activity.reportissue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.snackbar.Snackbar;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.model.Answer;
import com.brivevik.truesa.model.QuestionAnswers;
import com.brivevik.truesa.model.ReportIssue;
import com.brivevik.truesa.model.SubQuestionAnswer;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.Utility;
import com.brivevik.truesa.utils.VibrationClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Handles the damaged items step of the report issue process.
 */
public class ReportIssueStep5Activity extends AppCompatActivity {
    /**
     * Log tag used only by the SDK initialisation callbacks in initSDK.
     */
    final String TAG = "ReportIssueStep8ActivityNew";
    /**
     * Yes/No group; its checked id decides whether the item list is shown and is read again when
     * Next is pressed.
     */
    private RadioGroup radioGroup;
    /**
     * Stays null until the first Yes selection, so the null check in the radio listener is what
     * keeps the rows from being built twice; consolidateDamagedImages walks this list in display
     * order.
     */
    private List<QuestionData> questionDataList;
    /**
     * Set by the Next handler just before consolidateResults runs, since that method reads its
     * label to pick a branch.
     */
    private RadioButton selectedRadioButton;

    /**
     * QuestionData represents the structure of a question and its associated ImageButton and ImageView.
     */
    private static class QuestionData {
        /**
         * Item label; it becomes the checkbox text and is named in the snackbar when a ticked item
         * has no photo.
         */
        private String question;
        /**
         * Icon for the row's capture button; every item in createUIElements passes the same
         * capture drawable.
         */
        private int imageResource;
        private ImageButton captureButton;
        private ShapeableImageView imageView;

        /**
         * These view references are null after construction and are only filled in by
         * createUIElements once the row is built.
         */
        private CheckBox checkBox;
        /**
         * A non-blank hint is what makes createUIElements give the row a text field; the hint also
         * becomes the sub-question text and is named in the "Please add" snackbar.
         */
        private String editTextHint;
        /**
         * Remains null for rows built without a hint, which consolidateDamagedImages uses to skip
         * text validation.
         */
        private EditText editText;

        /**
         * Item without a free-text field; editTextHint stays null.
         */
        QuestionData(String question, int imageResource) {
            this.question = question;
            this.imageResource = imageResource;
        }

        /**
         * Item that also gets a single-line text field showing this hint.
         */
        QuestionData(String question, int imageResource, String hint) {
            this.question = question;
            this.imageResource = imageResource;
            this.editTextHint = hint;
        }

        String getQuestion() {
            return question;
        }

        int getImageResource() {
            return imageResource;
        }

        CheckBox getCheckBox() {
            return checkBox;
        }

        void setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        ImageButton getCaptureButton() {
            return captureButton;
        }

        void setCaptureButton(ImageButton captureButton) {
            this.captureButton = captureButton;
        }

        ShapeableImageView getImageView() {
            return imageView;
        }

        void setImageView(ShapeableImageView imageView) {
            this.imageView = imageView;
        }

        public String getEditTextHint() {
            return editTextHint;
        }

        public void setEditTextHint(String editTextHint) {
            this.editTextHint = editTextHint;
        }

        public EditText getEditText() {
            return editText;
        }

        public void setEditText(EditText editText) {
            this.editText = editText;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_report_issue5);

        // Initialised before the views are wired so the SDK is ready when a capture button is
        // pressed.
        initSDK();

        // Step indicator of sixteen circles: the first six get the filled background and the other
        // ten the outline, marking how far through the flow this screen is.
        findViewById(R.id.circle_one).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_two).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_three).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_four).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_five).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_six).setBackground(getDrawable(R.drawable.bg_circle));
        findViewById(R.id.circle_seven).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_eight).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_nine).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_ten).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_eleven).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_tweleve).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_thirteen).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_fourteen).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_fifteen).setBackground(getDrawable(R.drawable.bg_circle_outline));
        findViewById(R.id.circle_sixteen).setBackground(getDrawable(R.drawable.bg_circle_outline));
        ImageView ic_close = findViewById(R.id.ic_close);
        // Close goes straight to HomeActivity; NEW_TASK together with CLEAR_TASK drops this step
        // and every earlier step from the back stack, so Back cannot return into the report.
        ic_close.setOnClickListener(new VibrationClickListener(this, v -> {
            AnalyticsHelper.logButtonClickEvent("Close Icon", "Report Issue Step 8");
            Intent intent = new Intent(ReportIssueStep5Activity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }));

        LinearLayout lv_damaged_items = findViewById(R.id.lv_damaged_items);

        radioGroup = findViewById(R.id.radioGroup);
        // Fires on every change of the Yes/No choice and only shows or hides the item list;
        // nothing is stored in the report until Next is pressed.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = findViewById(checkedId);
            // All whitespace is stripped from the label before comparing, so a label such as " Yes
            // " still counts as Yes; any other label hides the list.
            String selectedText = radioButton.getText().toString().replaceAll("\\s", "");
            if (selectedText.equals("Yes")) {
                lv_damaged_items.setVisibility(View.VISIBLE);
                // The rows are built on the first "Yes" selection and kept for later ones.
                // consolidateDamagedImages reads this list and the views tied to it.
                if (questionDataList == null) {
                    createUIElements();
                }
            } else {
                // Hiding keeps the rows, their ticks, photos and text, so switching back to Yes
                // shows them unchanged.
                lv_damaged_items.setVisibility(View.GONE);
            }
        });

        Button btnBack = findViewById(R.id.btnBack);
        Button btnNext = findViewById(R.id.btnNext);

        // Back only finishes this screen, returning to the previous step without touching the
        // shared report.
        btnBack.setOnClickListener(new VibrationClickListener(this, v -> {
            AnalyticsHelper.logButtonClickEvent(btnBack.getText().toString(), "Report Issue Step 8");
            finish();
        }));

        btnNext.setOnClickListener(new VibrationClickListener(this, v -> {

            // getCheckedRadioButtonId returns -1 when neither option is checked, which blocks
            // moving on.
            int selectedId = radioGroup.getCheckedRadioButtonId();
            AnalyticsHelper.logButtonClickEvent(btnNext.getText().toString(), "Report Issue Step 8");
            if (selectedId == -1) {
                showSnackbar("Select at least one option to continue ");
                return;
            } else {
                // Stored in the field rather than passed in, because consolidateResults reads the
                // label from selectedRadioButton.
                selectedRadioButton = findViewById(selectedId);
                consolidateResults();
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first launch the SDK is initialised
        // twice; after returning from another screen it is initialised again.
        initSDK();
    }

    private void createUIElements() {
        // Rows are appended to the same container the radio listener shows and hides.
        LinearLayout lv_damaged_items = findViewById(R.id.lv_damaged_items);
        // List order is both the on-screen order of the rows and the order of the answers built in
        // consolidateDamagedImages.
        questionDataList = new ArrayList<>();
        questionDataList.add(new QuestionData("External Electrical DB Boxes Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Internal Electrical DB Boxes Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Rectifier System Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Big Red Cabinet Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("HSBC Cabinet Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Cable Trays Damaged and Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Outdoor Camera Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Indoor Camera Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Clearview Fence Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Concrete Cube Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Container Cladding Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Container Container Previously Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Container Cyber Lock Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Container Door Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Container Door Padlock Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Container Floor Panels Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Container Hole made", R.drawable.capture));
        questionDataList.add(new QuestionData("Container Hole Underneath Container", R.drawable.capture));
        questionDataList.add(new QuestionData("Container Inlet Louver Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Container Inlet Louver Missing", R.drawable.capture));
        questionDataList.add(new QuestionData("Container Outside Layer Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Container Padlock Missing", R.drawable.capture));
        questionDataList.add(new QuestionData("Electric Fence Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Epoxy Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Gate Chain Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Gate Chain Missing", R.drawable.capture));
        questionDataList.add(new QuestionData("Gate Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Gate Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Gate Gate Chain Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Gate Padlock Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Gate Previously Damaged Gate", R.drawable.capture));
        questionDataList.add(new QuestionData("Gate Missing", R.drawable.capture));
        questionDataList.add(new QuestionData("Generator Door Padlock Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Generator Cube Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Generator Door Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Intruder Sensor Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Intruder Sensor Missing", R.drawable.capture));
        questionDataList.add(new QuestionData("Lock Mechanism Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Lock Mechanism Missing", R.drawable.capture));
        questionDataList.add(new QuestionData("LP Cabinets Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Mast Door Cut Open", R.drawable.capture));
        questionDataList.add(new QuestionData("Mast Door Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Mast Door Lock Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Mast Door Lock Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Mast Door Lock Missing", R.drawable.capture));
        questionDataList.add(new QuestionData("Mast Door Previously Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Mesh Fence Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Mesh Fence Missing", R.drawable.capture));
        questionDataList.add(new QuestionData("Movement Sensor Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Movement Sensor Missing", R.drawable.capture));
        questionDataList.add(new QuestionData("Padlock Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Wooden Palisade Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Palisade Fence Bent", R.drawable.capture));
        questionDataList.add(new QuestionData("Palisade Fence Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Palisade Fence Razor Wire Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Precast Walls Missing", R.drawable.capture));
        questionDataList.add(new QuestionData("Precast Walls Damage", R.drawable.capture));
        questionDataList.add(new QuestionData("Raptor Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Rectifier Module Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Container Roof Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Smoke Detector Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Steel Plates Covering Batteries Missing", R.drawable.capture));
        questionDataList.add(new QuestionData("Steel Plates Covering Batteries Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Steel Vault Damaged/Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Outdoor Camera Cable Damaged/Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Indoor Camera Cable Damaged/Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("AC Power Cable Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Aircon Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Circuit Breaker Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("DC Cable Damaged/Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Earth Cable Damaged/Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Fibre Cable Damaged/Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Generator Cable Damaged/Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Generator Equipment Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Generator Wheels Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Lan Cable Damaged/Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Mobile Generator Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Mobile Generator Battery Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("MW Feeder Cable Damaged/Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("NAV Light Cable Damaged/Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Other Network Battery Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("PIX Cable Damaged/Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Raptor Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Rectifier Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("RF Feeder Cable Damaged/Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Site Keys Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Solar Panels Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Static Generator Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Static Generator Battery Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Acme Lead Battery Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Acme Lithium Battery Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Acme Redflow Battery Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("Acme Sodium Battery Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("RRU Cable Damaged/Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("Antennae Cable Damaged/Cut", R.drawable.capture));
        questionDataList.add(new QuestionData("HSBC Cabinet Cut Open", R.drawable.capture));
        questionDataList.add(new QuestionData("HSBC Cabinet Alarm Damaged", R.drawable.capture));
        questionDataList.add(new QuestionData("HSBC Lock Mechanism Damaged", R.drawable.capture));
        // The only entry built with a hint, so it is the only row that gets a text field and must
        // carry typed details when ticked.
        questionDataList.add(new QuestionData("Other", R.drawable.capture, "Other - provide details"));

        // Each pass builds one row and adds its views in a fixed order: checkbox, capture button,
        // image view, then the optional text field.
        for (QuestionData questionData : questionDataList) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(questionData.getQuestion());
            checkBox.setTextSize(18);

            ImageButton imageButton = new ImageButton(this);
            imageButton.setImageResource(questionData.getImageResource());
            // The capture button starts hidden and is shown only while its checkbox is ticked.
            imageButton.setVisibility(View.GONE);

            // The lambda captures this row's QuestionData and button, so a capture result always
            // lands in the row whose button was pressed.
            imageButton.setOnClickListener(v -> handleImageCapture(questionData, imageButton));

            ShapeableImageView imageView = new ShapeableImageView(this);
            // These LayoutParams values are raw pixels, so the preview is 200 by 200 pixels
            // whatever the screen density.
            LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(200, 200);
            imageView.setLayoutParams(imageViewLayoutParams);
            imageView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(0, 5, 0, 20); // Adjust margins
            checkBox.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams imageButtonLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            imageButton.setLayoutParams(imageButtonLayoutParams);

            EditText editText = null;
            // A null or blank hint means no text field, leaving editText null for the checks
            // below.
            if (questionData.getEditTextHint() != null && !questionData.getEditTextHint().trim().equals("")) {
                editText = new EditText(this);
                LinearLayout.LayoutParams editTextparams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                editTextparams.setMargins(10, 10, 0, 20);
                editText.setLayoutParams(editTextparams);
                editText.setHint(questionData.getEditTextHint());
                editText.setBackgroundResource(R.drawable.round_corner_gray);
                editText.setHintTextColor(getResources().getColor(R.color.brivevik_text_color));
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                editText.setTypeface(ResourcesCompat.getFont(this, R.font.roboto));
                editText.setTextColor(getResources().getColor(R.color.brivevik_text_color));
                editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                // Single line with no horizontal scrollbar or scroller, so the details stay one
                // short line of plain text.
                editText.setSingleLine(true);
                editText.setLines(1);
                editText.setHorizontalScrollBarEnabled(false);
                editText.setScroller(null);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                // Hidden like the capture button and revealed by the checkbox listener below.
                editText.setVisibility(View.GONE);

            }

            lv_damaged_items.addView(checkBox);
            lv_damaged_items.addView(imageButton);
            lv_damaged_items.addView(imageView);
            if (editText != null) {
                lv_damaged_items.addView(editText);
            }

            // The references are kept so consolidateDamagedImages can later read each row's tick
            // state, photo and typed text.
            questionData.setCheckBox(checkBox);
            questionData.setCaptureButton(imageButton);
            questionData.setImageView(imageView);
            if (editText != null) {
                questionData.setEditText(editText);
            }

            // editText is reassigned above, so the lambda needs this effectively final copy.
            EditText finalEditText = editText;
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Ticking shows the capture button; unticking hides the button, the preview and
                // the text field, but the bitmap stays set on the hidden image view and the typed
                // text stays in the field.
                imageButton.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) {
                    imageView.setVisibility(View.GONE);
                }
                if (finalEditText != null) {
                    finalEditText.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }

            });
        }


    }

    /**
     * Initializes the SDK.
     */
    private void initSDK() {
        // Setup uses the client id and secret from LocalDb plus fixed host and path values; the
        // result is only logged, so a failed setup does not stop the screen from working.
        iCryptoCore.init(LocalDb.getSharedFidoSdkClientId(), LocalDb.getSharedFidoSdkClientSecret(), this, "brivevik", "auth.example", "/oxauth/restv1/fido2", new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.i(TAG, "initICryptoSdk onSuccess");
            }

            @Override
            public void onFailure(iCryptoError iCryptoError) {
                Log.i(TAG, "Call: initICryptoSdk: ");
                // The failure is logged as a warning with the SDK's description; nothing is shown
                // to the user here.
                LoggerImpl.getInstance().w(TAG, "Received error message for initICryptoSdk: " + iCryptoError.getDescription());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to the SDK as well; this activity does nothing else with
        // results.
        iCryptoCore.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the image capture for the given QuestionData.
     *
     * @param questionData The QuestionData associated with the capture button.
     * @param imageButton  The ImageButton which was pressed to start the capture.
     */
    private void handleImageCapture(QuestionData questionData, ImageButton imageButton) {
        // The capture runs asynchronously and reports back through this callback; nothing is
        // stored in the report here, only in the row's image view.
        iCryptoCore.startPhotoCapture(new iCryptoCallback() {

            @Override
            public void onSuccess(JSONObject json) {
                // A null result is ignored, leaving the button visible so the user can try again.
                if (json != null) {
                    ShapeableImageView imageView = questionData.getImageView();
                    // The preview is made visible before decoding; if decoding yields null,
                    // setImageView returns early and the view keeps no drawable, so Next will
                    // still ask for a photo.
                    imageView.setVisibility(View.VISIBLE);
                    // The captured image is read from fullImageString
                    String base64Image = json.optString("fullImageString", "");
                    // optString returns "" when the key is missing; quote characters are removed
                    // before Utility.convertStringToBitMap decodes the string.
                    Bitmap bitmap = Utility.convertStringToBitMap(base64Image.replace("\"", ""));
                    setImageView(bitmap, imageView);
                    // Hiding the button after a successful capture allows one photo per tick;
                    // unticking and ticking again shows the button so the photo can be replaced.
                    imageButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(iCryptoError iCryptoError) {
                // The SDK's own error description is appended so it appears in the up-to-five-line
                // snackbar.
                showSnackbar("Error while capturing the photo. " +
                        "Please exit the app and try again. " + iCryptoError.getDescription());
            }
        });
    }

    /**
     * Sets the provided bitmap to the given ShapeableImageView.
     *
     * @param photo     The bitmap to set to the ImageView.
     * @param imageView The ShapeableImageView to which the bitmap should be set.
     */
    private void setImageView(Bitmap photo, ShapeableImageView imageView) {
        // A null bitmap leaves the view untouched, so whatever it showed before stays.
        if (photo == null) return;
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(photo);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Rebuilds the current shape with all corners set to family 0, which is ROUNDED in
        // Material's CornerFamily, and a radius of 10 pixels.
        imageView.setShapeAppearanceModel(imageView.getShapeAppearanceModel().toBuilder().setAllCorners(0, 10).build());
    }

    /**
     * Consolidating results and then passing them to the next Activity
     */
    private void consolidateResults() {
        // Unlike the radio listener, the label is used here without stripping whitespace.
        String selection = selectedRadioButton.getText().toString();

        // The same ReportIssue instance is shared by every step through ReportIssueDataHolder, so
        // changes made here are seen by later steps.
        ReportIssue reportIssue = ReportIssueDataHolder.getInstance().getReportIssue();

        //Getting existing list
        Set<QuestionAnswers> questionAnswersList = reportIssue.getQuestionAnswers();
        // A report with no answers yet returns null; a fresh set is used and written back at the
        // end.
        if (questionAnswersList == null) {
            questionAnswersList = new HashSet<>();
        }

        //Removing older values of this option if any.
        questionAnswersList.removeIf(qa -> qa.getQuestion().equals("Were any items damaged?"));

        //Adding New Values to the List
        QuestionAnswers questionAnswers = new QuestionAnswers();
        questionAnswers.setQuestion("Were any items damaged?");

        List<Answer> answers = new ArrayList<>();
        Answer answer = new Answer();
        // The chosen label is stored as the answer's question text and the answer value is "yes",
        // so the answer records which option was picked.
        answer.setQuestion(selection);

        // Only the exact label "No" takes this branch; any other label goes to the damaged-items
        // path.
        if (selection.equals("No")) {
            // A "Damaged items" entry left from an earlier Yes pass is removed so the report does
            // not keep items the user has now said were not damaged.
            questionAnswersList.removeIf(qa -> qa.getQuestion().equals("Damaged items"));
            answer.setAnswer("yes");
            answers.add(answer);
            questionAnswers.setAnswers(answers);

            questionAnswersList.add(questionAnswers);

            //Moving to next Activity
            startActivity(new Intent(this, ReportIssueStep6Activity.class));
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } else {
            answer.setAnswer("yes");
            answers.add(answer);
            questionAnswers.setAnswers(answers);

            questionAnswersList.add(questionAnswers);

            // Validates the ticked rows, adds the "Damaged items" entry and opens the next step
            // itself; on a validation failure it returns without navigating, so the user stays on
            // this screen.
            consolidateDamagedImages();
        }

        // Runs after either branch, including when consolidateDamagedImages returned early, so the
        // Yes/No answer is saved even when the item list was rejected.
        reportIssue.setQuestionAnswers(questionAnswersList);

    }

    /**
     * Builds the "Damaged items" entry from the ticked rows, with one answer per ticked row
     * holding its label, photo and any typed details, then opens the next step. It stops at the
     * first row that fails validation, and then neither this entry nor the screen change happens.
     * It expects questionDataList to have been built by the Yes selection.
     */
    private void consolidateDamagedImages() {
        ReportIssue reportIssue = ReportIssueDataHolder.getInstance().getReportIssue();
        //Getting existing list
        Set<QuestionAnswers> questionAnswersList = reportIssue.getQuestionAnswers();
        // A null set is replaced with a fresh one, which is written back to the report near the
        // end.
        if (questionAnswersList == null) {
            questionAnswersList = new HashSet<>();
        }
        //Removing older values of this option if any.
        questionAnswersList.removeIf(qa -> qa.getQuestion().equals("Damaged items"));

        //Adding New Values to the List information
        List<Answer> answers = new ArrayList<>();
        // Rows are visited in display order, so answers appear in the same order as the
        // checkboxes.
        for (QuestionData questionData : questionDataList) {
            // This question is selected if user has checked it's box
            if (questionData.getCheckBox().isChecked()) {
                // The checkbox text equals the item's question, so this is the item label.
                String questionText = questionData.getCheckBox().getText().toString();
                String subQuestionAnswer = "";
                if (questionData.getEditText() != null) {
                    subQuestionAnswer = questionData.getEditText().getText().toString().trim();
                    // Blank text aborts the whole method; answers built for earlier rows are
                    // discarded with the local list.
                    if (subQuestionAnswer.isEmpty()) {
                        showSnackbar("Please add " + questionData.getEditTextHint());
                        return;
                    }
                }
                Bitmap bitmap = null;
                // The drawable is null until a capture succeeds; setImageBitmap installs a
                // BitmapDrawable, which is what makes the cast work.
                if (questionData.getImageView().getDrawable() != null) {
                    bitmap = ((BitmapDrawable) questionData.getImageView().getDrawable()).getBitmap();
                }
                // Every ticked row needs a photo; the first row without one is named in the
                // snackbar and processing stops.
                if (bitmap == null) {
                    showSnackbar("Please add image for " + questionData.getQuestion());
                    return;
                }
                Answer answer = new Answer();
                answer.setQuestion(questionText);
                answer.setAnswer("yes");

                // The photo is stored through Utility.getBytesFromBitmap in the answer's image
                // field.
                answer.setBase64ImageString(Utility.getBytesFromBitmap(bitmap));

                // Only rows with a text field can reach here with non-empty text; the field's hint
                // becomes the sub-question and the trimmed text its answer.
                if (!subQuestionAnswer.equals("")) {
                    List<SubQuestionAnswer> subQuestionAnswerList = new ArrayList<>();

                    SubQuestionAnswer subQuestionAnswerObj = new SubQuestionAnswer();
                    subQuestionAnswerObj.setSubQuestion(questionData.getEditText().getHint().toString());
                    subQuestionAnswerObj.setSubAnswer(subQuestionAnswer);
                    subQuestionAnswerList.add(subQuestionAnswerObj);

                    answer.setSubQuestionAnswers(subQuestionAnswerList);
                }
                answers.add(answer);
            }
        }

        //Adding Consolidated Information to the ReportIssue Object
        QuestionAnswers questionAnswers = new QuestionAnswers();
        questionAnswers.setQuestion("Damaged items");
        questionAnswers.setAnswers(answers);

        questionAnswersList.add(questionAnswers);

        // The set is written back here as well as in consolidateResults, which writes its own set
        // once this method returns.
        reportIssue.setQuestionAnswers(questionAnswersList);


        //Moving to next Activity
        startActivity(new Intent(this, ReportIssueStep6Activity.class));
        // Uses the same slide animation as every other forward move on this screen.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    private void addQuestionDataToAnswers(String question, boolean checked, Bitmap image, List<QuestionAnswers> questionAnswersList) {
    }

    private void showSnackbar(String message) {
        // Anchored to the activity's content root, so the message shows at the bottom of the whole
        // screen for the long duration.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        // The default text view is restyled white and allowed five lines, so long SDK error
        // descriptions are not cut off after the default line limit.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(getColorCompat(R.color.white)); // White text color
        textView.setMaxLines(5); // Allow up to 5 lines of text
        snackbar.setBackgroundTint(getColorCompat(R.color.colorPrimaryBrivevik));
        snackbar.show();
    }

    private int getColorCompat(int colorResId) {
        // Context.getColor needs API level 23 or later; every colour lookup on this screen goes
        // through this one helper.
        return getColor(colorResId);
    }
}
