/*
 * Builds the overlay dialogs that a host AppCompatActivity opens: a full-size options menu, a
 * read-only profile card, and two SAR creation forms (maintenance/adhoc/manual WFM, and
 * streamline). Both forms follow the same path. Pickers fill the date and time fields, and submit
 * validates them in a fixed order and builds a parameter Hashtable. It then disables the inputs,
 * arms a 60-second main-looper timeout and sends the map through iCryptoCore.authenticate. The
 * success, failure and timeout paths each set the shared responseReceivedFromServer flag, and each
 * one re-enables the form. The site field of the first form debounces typing through a Handler
 * message and runs a bearer-token HTTP search on a background thread, which feeds an
 * AutoSuggestAdapter. selectedZone, the flag, retryCounter and the current site adapter are
 * instance fields shared by every dialog this object opens.
 */
package com.brivevik.truesa.ui.activity;

import com.brivevik.truesa.constant.Url;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.alraria.mobilesdk.api.AlrariaMobileSdk;
import com.appmattus.certificatetransparency.CTInterceptorBuilder;
import com.appmattus.certificatetransparency.cache.AndroidDiskCache;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.snackbar.Snackbar;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.brivevik.truesa.R;
import com.brivevik.truesa.adapter.AutoSuggestAdapter;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.ui.activity.chat.ChatActivity;
import com.brivevik.truesa.ui.activity.trainingvideos.TrainingVideosActivity;
import com.brivevik.truesa.lockproviders.cliq.CliqKeysListActivity;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.model.BrivevikUser;
import com.brivevik.truesa.ui.BrivevikApplication;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.ErrorHandlerService;
import com.brivevik.truesa.utils.Utility;
import com.brivevik.truesa.utils.VibrationClickListener;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one host activity plus the state its dialogs share. Every dialog inflates against the
 * activity's content view and uses the activity for resources, intents and posting to the UI
 * thread.
 */
public class OverLayDialogbox {

    /**
     * Host that owns every dialog: it supplies layouts, colours and strings, and receives the
     * runOnUiThread posts made from network and authentication callbacks. It is set once in the
     * constructor and never replaced.
     */
    AppCompatActivity activity;
    /**
     * Zone label sent as "zone" in the request. Each SAR form sets it to "Gate Entry" when it
     * opens, and the radio listener overwrites it with the checked button's label text. The value
     * sent is therefore whatever the most recently opened form last selected.
     */
    String selectedZone;
    final String TAG = "OverLayDialogbox";

    public OverLayDialogbox(AppCompatActivity activity) {
        this.activity = activity;
    }


    /**
     * Shows the options menu as a dialog at least as large as the host's visible window frame.
     * Each row starts navigation, a SAR form, a support contact or a theme switch. Every row
     * except the phone and chat support rows dismisses the menu after acting.
     */
    public void openViewOptionsMenuDialog() {
        // The visible display frame excludes the system bars. Its width and height become the
        // dialog view's minimum size, and with the 1.0 multiplier the menu covers the whole frame.
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);

        // The content view is only the parent used for layout params. Passing attachToRoot false
        // keeps the menu out of the activity's view tree until the dialog adopts it.
        final ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.menu_options_layout, viewGroup, false);
        dialogView.setMinimumWidth((int) (rectangle.width() * 1.0f));
        dialogView.setMinimumHeight((int) (rectangle.height() * 1.0f));
        builder.setView(dialogView);

        // The dialog is created before any listener is attached so that every click lambda can
        // capture it and dismiss it.
        AlertDialog alertDialog = builder.create();
        LinearLayout menuLayout = dialogView.findViewById(R.id.menu_layout1);
        LinearLayout switchtoMapOrListLayout = dialogView.findViewById(R.id.switchToMapORList_layout);
        LinearLayout viewProfileLayout = dialogView.findViewById(R.id.viewProfile_layout);
        LinearLayout manageCLiQKeysLayout = dialogView.findViewById(R.id.manageCliqKeys_layout);
        LinearLayout maintenanceLayout = dialogView.findViewById(R.id.maintenanceSAR_layout);
        LinearLayout adhocLayout = dialogView.findViewById(R.id.adhocSAR_layout);
        LinearLayout manualWFMLayout = dialogView.findViewById(R.id.manualSAR_layout);
        LinearLayout vandalisedLayout = dialogView.findViewById(R.id.reportVandalised_layout);
        LinearLayout phoneNumberLayout = dialogView.findViewById(R.id.support_phone_number_layout);
        LinearLayout darkThemeLayout = dialogView.findViewById(R.id.viewDarkTheme);
        LinearLayout darkThemeLayoutChat = dialogView.findViewById(R.id.viewDarkThemeChat);
        // Opens ChatActivity and closes the menu. This row uses a plain OnClickListener, so unlike
        // the rows wrapped in VibrationClickListener it logs no analytics event.
        darkThemeLayoutChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, ChatActivity.class));
                alertDialog.dismiss();
            }
        });
        LinearLayout whatsappLayout = dialogView.findViewById(R.id.support_whatsapp_number_layout);
        LinearLayout trainingVideoLayout = dialogView.findViewById(R.id.lv_trainingVideos);
        LinearLayout fieldJobSARLayout = dialogView.findViewById(R.id.manualStreamlineSAR_layout);
        LinearLayout sosLayout = dialogView.findViewById(R.id.sos_layout);
        // overridePendingTransition must come right after startActivity to apply the left-slide
        // animation to that launch. The menu is dismissed last.
        sosLayout.setOnClickListener(new VibrationClickListener(activity, v -> {

            Intent intent = new Intent(activity, SoSActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            alertDialog.dismiss();

        }));

        //update the view options text
        TextView mapOrListText = dialogView.findViewById(R.id.listOrMap_text1);
        // From HomeActivity the row below starts WorkOrderMapViewActivity, so the label offers the
        // map. From any other host it returns to HomeActivity, so the label offers the list.
        if (activity instanceof HomeActivity) {
            mapOrListText.setText("Switch to map view");
        } else {
            mapOrListText.setText("Switch to list view");
        }

        //update the view options text
        TextView darkThemeText = dialogView.findViewById(R.id.menu_text3_1);

        // The label names the opposite of the app-wide default night mode, matching the toggle
        // below. Any mode other than MODE_NIGHT_YES, including follow-system, counts as light.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            darkThemeText.setText("Switch to Light theme");
        } else {
            darkThemeText.setText("Switch to Dark theme");
        }

        // A tap on the menu_layout1 area only closes the menu.
        menuLayout.setOnClickListener(new VibrationClickListener(this.activity, v -> {
            alertDialog.dismiss();
        }));

        // While HomeActivity.networkActivityInProgress is set, the toggle only logs. The early
        // return also skips the dismiss at the end, so the menu stays open.
        switchtoMapOrListLayout.setOnClickListener(new VibrationClickListener(this.activity, v -> {
            AnalyticsHelper.logScreenViewEvent("Switch to MAP view", "Menu");
            if (HomeActivity.networkActivityInProgress) {
                LoggerImpl.getInstance().i("OverLayDialogbox", "Data is still being fetched from the server so cannot toggle between mapview/listview");
                return;
            }

            // From HomeActivity the map screen starts after a 1000 ms main-looper delay, and the
            // home screen then finishes itself. The menu is dismissed immediately, so nothing is
            // shown during that second. Other hosts start HomeActivity with NEW_TASK|CLEAR_TASK,
            // which clears every activity in the task, the host included, before the new one
            // starts.
            if (activity instanceof HomeActivity) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Start the Map Activity
                        Intent intent = new Intent(activity, WorkOrderMapViewActivity.class);
                        activity.startActivity(intent);
                        // Finish the current Activity
                        activity.finish();
                    }
                }, 1000); // Delay of 1 seconds (1000 milliseconds)
            } else {
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
            alertDialog.dismiss();
        }));

        // Flips the app-wide default night mode. YES becomes NO, and anything else (NO,
        // follow-system, unspecified) becomes YES. HomeActivity is then started on top of the
        // current host.
        darkThemeLayout.setOnClickListener(new VibrationClickListener(this.activity, v -> {

            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
            activity.startActivity(new Intent(activity, HomeActivity.class));
            alertDialog.dismiss();
        }));

        // The vandalised row has no action of its own; it only closes the menu.
        vandalisedLayout.setOnClickListener(new VibrationClickListener(this.activity, v -> {
            alertDialog.dismiss();
        }));

        // Logs the tap, opens the profile dialog and then closes this menu. The two dialogs are
        // independent, so dismissing the menu does not close the profile.
        viewProfileLayout.setOnClickListener(new VibrationClickListener(this.activity, v -> {
            AnalyticsHelper.logScreenViewEvent("View Profile", "Menu");
            openViewProfileDialog();
            alertDialog.dismiss();
        }));

        // The key list is opened as a separate activity, and the menu closes behind it.
        manageCLiQKeysLayout.setOnClickListener(new VibrationClickListener(this.activity, v -> {
            AnalyticsHelper.logScreenViewEvent("Manage Cliq Keys", "Menu");
            Intent intent = new Intent(activity, CliqKeysListActivity.class);
            activity.startActivity(intent);
            alertDialog.dismiss();
        }));

        // Maintenance form: both flags are false, which gives sarType 2 on submit and makes the
        // remedy number mandatory. Empty site id, start time and SAR id mean no prefill and no
        // refSarID in the request. Unlike the adhoc and manual rows, this row logs no screen-view
        // event.
        maintenanceLayout.setOnClickListener(new VibrationClickListener(this.activity, v -> {
            openCreateSarDetailsDialog(false, false, "", "", "");
            alertDialog.dismiss();
        }));

        // Adhoc form: isAdhoc gives sarType 4 and replaces the free-text reason with the reason
        // spinner.
        adhocLayout.setOnClickListener(new VibrationClickListener(this.activity, v -> {
            AnalyticsHelper.logScreenViewEvent("Adhoc SAR", "Menu");
            openCreateSarDetailsDialog(true, false, "", "", "");
            alertDialog.dismiss();
        }));
        // Manual WFM form: isManualWfm shows the WFM task id field, makes it mandatory and gives
        // sarType 3.
        manualWFMLayout.setOnClickListener(new VibrationClickListener(this.activity, v -> {
            AnalyticsHelper.logScreenViewEvent("Manual SAR", "Menu");
            openCreateSarDetailsDialog(false, true, "", "", "");
            alertDialog.dismiss();
        }));

        // Opens the streamline form, whose submit always sends sarType 4.
        fieldJobSARLayout.setOnClickListener(new VibrationClickListener(this.activity, v -> {
            openStreamlineDetailsDialog();
            alertDialog.dismiss();
        }));

        // The phone row and the chat row below are the only rows that leave the menu open after
        // they launch. The number comes from string resources.
        phoneNumberLayout.setOnClickListener(new VibrationClickListener(this.activity, v -> {
            AnalyticsHelper.logButtonClickEvent("Support Phone call", "Menu");
            Utility.makePhoneCall(activity, activity.getResources().getString(R.string.contactno));
        }));

        whatsappLayout.setOnClickListener(new VibrationClickListener(this.activity, v -> {
            AnalyticsHelper.logButtonClickEvent("Support Whats app call", "Menu");
            Utility.makeWhatsappChat(activity, activity.getResources().getString(R.string.contactno_whatsapp));

        }));

        // Training videos open as a new activity with the same left-slide transition as the SOS
        // row.
        trainingVideoLayout.setOnClickListener(new VibrationClickListener(this.activity, v -> {
            Intent trainingVideosIntent = new Intent(activity, TrainingVideosActivity.class);
            activity.startActivity(trainingVideosIntent);
            activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            alertDialog.dismiss();

        }));


        // Make the alert dialog background transparent
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The transparent window background stops the default dialog frame from drawing behind the
        // inflated layout.
        alertDialog.show();
    }

    /**
     * Shows the user's cached profile and the mobile SDK status. Values come from LocalDb, the
     * application class flag and the SDK singleton. Nothing is fetched from the server here, but
     * the SDK's device-activation check answers through a callback.
     */
    public void openViewProfileDialog() {

        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);

        final ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.view_profile_layout, viewGroup, false);
        // setFilterTouchesWhenObscured(true) makes the view drop touches while another visible
        // window covers it.
        dialogView.setFilterTouchesWhenObscured(true);

        BrivevikUser userDetailsObj;
        userDetailsObj = LocalDb.getUserDetailsObj();
        // A missing cached user clears LocalDb's profile-downloaded flag. Every field below then
        // falls back to its placeholder.
        if (userDetailsObj == null) {
            LocalDb.setUserProfileDownloaded(false);
        }


        TextView usernametextView = dialogView.findViewById(R.id.textView21);
        // Each text field treats null and the literal string "null" in any case as missing. For
        // example, a name stored as "NULL" is shown as "-".
        if (userDetailsObj != null && userDetailsObj.getName() != null && !userDetailsObj.getName().equalsIgnoreCase("null")) {
            usernametextView.setText(userDetailsObj.getName());
        } else {
            usernametextView.setText("-");
        }

        // Copies the user's ID image into LocalDb only when none is stored yet, so an already
        // stored image is never overwritten from here. LocalDb.getUserIDImage() must not return
        // null, because equalsIgnoreCase is called on its result directly.
        if (userDetailsObj != null && LocalDb.getUserIDImage().equalsIgnoreCase("") && userDetailsObj.getIdImage() != null) {
            LocalDb.saveUserIDImage(userDetailsObj.getIdImage());
        }

        // Image priority is the stored ID image, then the user's selfie, then the placeholder
        // drawable. Both images are Base64 strings. Base64.decode throws IllegalArgumentException
        // on malformed input. BitmapFactory.decodeByteArray returns null for bytes it cannot
        // decode, which leaves the view empty rather than showing the placeholder.
        ShapeableImageView userImageView = dialogView.findViewById(R.id.imageView11);
        String idImgString = LocalDb.getUserIDImage();
        if (!idImgString.equalsIgnoreCase("")) {
            byte[] decodedString = Base64.decode(idImgString, Base64.DEFAULT);
            userImageView.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
            userImageView.setAdjustViewBounds(true);
            userImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Rounds all four corners by 10 px on a rebuilt copy of the view's shape model. The
            // placeholder branch leaves the layout's shape untouched.
            userImageView.setShapeAppearanceModel(userImageView.getShapeAppearanceModel().toBuilder().setAllCorners(CornerFamily.ROUNDED, 10f).build());

        } else if (userDetailsObj != null && userDetailsObj.getSelfieImg() != null && !userDetailsObj.getSelfieImg().equalsIgnoreCase("")) {
            byte[] decodedString = Base64.decode(userDetailsObj.getSelfieImg(), Base64.DEFAULT);
            userImageView.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
            userImageView.setAdjustViewBounds(true);
            userImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            userImageView.setShapeAppearanceModel(userImageView.getShapeAppearanceModel().toBuilder().setAllCorners(CornerFamily.ROUNDED, 10f).build());

        } else {
            userImageView.setImageResource(R.drawable.placeholder2);
        }


        TextView phonetextView = dialogView.findViewById(R.id.textView22);

        if (userDetailsObj != null && userDetailsObj.getTelephoneNumber() != null && !userDetailsObj.getTelephoneNumber().equalsIgnoreCase("null")) {
            phonetextView.setText("M: " + userDetailsObj.getTelephoneNumber());
        } else {
            phonetextView.setText("M: -");
        }

        TextView emailtextView = dialogView.findViewById(R.id.textView23);
        if (userDetailsObj != null && userDetailsObj.getUpn() != null && !userDetailsObj.getUpn().equalsIgnoreCase("null")) {
            emailtextView.setText("E: " + userDetailsObj.getUpn());
        } else {
            emailtextView.setText("E: -");
        }

        TextView datejoinedTxt = dialogView.findViewById(R.id.textView25);
        if (userDetailsObj != null && (userDetailsObj.getDateJoined() != null && !userDetailsObj.getDateJoined().equalsIgnoreCase("null"))) {
            // The stored join date goes through Utility.convertUTCDateToLocal before display; the
            // raw value is never shown.
            datejoinedTxt.setText(Utility.convertUTCDateToLocal(userDetailsObj.getDateJoined()));
        } else {
            datejoinedTxt.setText("-");
        }

        TextView userIdTextView = dialogView.findViewById(R.id.userIDValue);
        if (userDetailsObj != null && (userDetailsObj.getIcryptoUserId() != null && !userDetailsObj.getIcryptoUserId().equalsIgnoreCase("null"))) {
            userIdTextView.setText(userDetailsObj.getIcryptoUserId());
        } else {
            userIdTextView.setText("-");
        }

        TextView beatDiagnticIdTextView = dialogView.findViewById(R.id.beatDiagnticIdValue);
        // The SDK is only read once the application's beatSdkInitialized flag is set. Otherwise
        // both SDK rows say "SDK not initialized" and the SDK instance is never touched.
        if (BrivevikApplication.beatSdkInitialized) {
            String beatDiagnticId = AlrariaMobileSdk.INSTANCE.instance().getDiagnosticsId().toString();
            if (beatDiagnticId != null) {
                beatDiagnticIdTextView.setText(beatDiagnticId);
            } else {
                beatDiagnticIdTextView.setText("-");
            }
        } else {
            beatDiagnticIdTextView.setText("SDK not initialized");
        }

        TextView beatDeviceActivationTextView = dialogView.findViewById(R.id.beatDeviceActivationValue);
        if (BrivevikApplication.beatSdkInitialized) {
            // The activation answer arrives through a callback, so this row can be filled in after
            // the dialog is already on screen. Until then it shows the layout's default text.
            AlrariaMobileSdk.INSTANCE.instance().hasOperatingDeviceActivations(hasOperatingDeviceActivations -> {
                if (hasOperatingDeviceActivations) {
                    beatDeviceActivationTextView.setText("Activated");
                } else {
                    beatDeviceActivationTextView.setText("Not Activated");
                }
            });
        } else {
            beatDeviceActivationTextView.setText("SDK not initialized");
        }

        TextView beatInvitationCodeTextView = dialogView.findViewById(R.id.beatInvitationCodeValue);
        String beatInvitationCode = LocalDb.getBeatInvitationCode();
        // An empty invitation code or environment URL shows "-". Both LocalDb getters must return
        // non-null, since isEmpty is called on the result directly.
        beatInvitationCodeTextView.setText(beatInvitationCode.isEmpty() ? "-" : beatInvitationCode);

        TextView beatEnvUrlTextView = dialogView.findViewById(R.id.beatEnvUrlValue);
        String beatEnvUrl = LocalDb.getBeatEnvUrl();
        beatEnvUrlTextView.setText(beatEnvUrl.isEmpty() ? "-" : beatEnvUrl);

        TextView versionValue = dialogView.findViewById(R.id.versionValue);

        if ("Prod V2".equalsIgnoreCase("Prod")) {
            versionValue.setText("v 1.0.71 (624)");
        } else {
            versionValue.setText("v 1.0.71 (624) - Prod V2");
        }

        // The minimum size equals the visible frame measured at the start of this method, as in
        // the options menu.
        dialogView.setMinimumWidth((int) (rectangle.width() * 1.0f));
        dialogView.setMinimumHeight((int) (rectangle.height() * 1.0f));

        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        // The close icon logs the tap and dismisses. This dialog keeps the builder's default
        // cancelable setting, so back also closes it, unlike the SAR forms.
        ImageView closeImageView = dialogView.findViewById(R.id.imageView12);
        closeImageView.setOnClickListener(new VibrationClickListener(this.activity, v -> {
            AnalyticsHelper.logButtonClickEvent("Close", "View Profile");
            alertDialog.dismiss();
        }));
        // Make the alert dialog background transparent
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Shows the streamline SAR form: task id, free-text reason, zone, and start and end date and
     * time. The pickers and the start-time shortcut fill the fields. Submit hands every view to
     * submitStreamlineSar, which validates the form, disables it and sends the request.
     */
    public void openStreamlineDetailsDialog() {
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        // Bottom gravity is set on the host activity's window here, and later also on the dialog's
        // own window.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);

        final ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.sar_creation_streamline_details, viewGroup, false);
        dialogView.setFilterTouchesWhenObscured(true);

        dialogView.setMinimumWidth((int) (rectangle.width() * 1.0f));
        dialogView.setMinimumHeight((int) (rectangle.height() * 1.0f));
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();

        EditText streamlineIdText = dialogView.findViewById(R.id.ed_streamline_task_id);

        EditText endDateText = dialogView.findViewById(R.id.ed_end_date);

        //activity reason and site description
        EditText siteDescription = dialogView.findViewById(R.id.ed_site_description);
        // The reason text colour follows the app-wide default night mode flag: white for
        // MODE_NIGHT_YES, black otherwise.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            siteDescription.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            siteDescription.setTextColor(activity.getResources().getColor(R.color.black));
        }

        RelativeLayout siteReasonRelativeLayout = dialogView.findViewById(R.id.rl_site_reason_adhoc);
        RelativeLayout siteDescriptionLayout = dialogView.findViewById(R.id.rl_site_description);
        RelativeLayout wfmTaskIdLayout = dialogView.findViewById(R.id.rl_wfm_id);

        TextView createSARTitle = dialogView.findViewById(R.id.title);
        createSARTitle.setText("Streamline SAR");

        ProgressBar progressBar = dialogView.findViewById(R.id.networkProgress);
        // The progress bar starts hidden. submitStreamlineSar shows it only after every validation
        // has passed.
        activity.runOnUiThread(() -> progressBar.setVisibility(View.GONE));

        // The end-date picker always opens on today and writes the picked day as yyyy/MM/dd. It
        // does not touch reference, so the start-time shortcut still derives its proposed end date
        // from the start day.
        endDateText.setOnClickListener(new VibrationClickListener(this.activity, v -> {

            final Calendar myCalendar = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateIssuingDate(myCalendar, endDateText);
            };

            new DatePickerDialog(activity, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }));

        EditText startDateText = dialogView.findViewById(R.id.ed_start_date);
        // The start date defaults to today. Clearing the time fields does not change the text,
        // because updateIssuingDate formats only the date.
        final Calendar calendar = Calendar.getInstance();
        //set the value of start date by default to current date
        calendar.clear(Calendar.HOUR);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        updateIssuingDate(calendar, startDateText);

        // reference holds the start day used by the start-time shortcut. It begins as now, which
        // matches the default start text, and is replaced each time a start date is picked.
        AtomicReference<Calendar> reference = new AtomicReference<>(Calendar.getInstance());

        startDateText.setOnClickListener(v -> {

            final Calendar myCalendar = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateIssuingDate(myCalendar, startDateText);
                // Stores the same Calendar whose date was just written to the field, so later
                // end-date arithmetic starts from the picked day.
                reference.set(myCalendar);

            };

            new DatePickerDialog(activity, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        EditText startTimeText = dialogView.findViewById(R.id.ed_start_time);

        EditText endTimeText = dialogView.findViewById(R.id.ed_end_time);
        //set the below timePickerDialog to show AM and PM

        startTimeText.setOnClickListener(v -> pickStreamlineTime(startTimeText, endTimeText, reference, endDateText, v));

        // The end-time picker opens at the current time in 24-hour mode and writes H:mm with only
        // the minute zero-padded; for example, hour 7 and minute 5 give "7:05". It never changes
        // the end date.
        endTimeText.setOnClickListener(v -> {
            final Calendar myCalendar = Calendar.getInstance();
            int hour = myCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = myCalendar.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker = new TimePickerDialog(activity, (timePickerView, hour1, minute1) -> endTimeText.setText(hour1 + ":" + (minute1 < 10 ? "0" + minute1 : minute1)), hour, minute, true);
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();
        });

        RadioGroup reasonOptions = dialogView.findViewById(R.id.reason_options);
        // Reset each time the form opens. The radio listener fires only on a change, so if the
        // user never touches the group, "Gate Entry" is sent.
        selectedZone = "Gate Entry";
        reasonOptions.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // This will get the radiobutton that has changed in its check state
            RadioButton checkedRadioButton = radioGroup.findViewById(checkedId);
            // All three ids store the checked button's visible label, so the zone sent is that
            // label text. Any other id, such as -1 after a clearCheck, falls through the switch
            // and leaves selectedZone unchanged.
            switch (checkedId) {
                case R.id.rb_gate_entry:
                    selectedZone = checkedRadioButton.getText().toString();
                    break;

                case R.id.rb_red_zone:
                    selectedZone = checkedRadioButton.getText().toString();
                    break;

                case R.id.rb_blue_zone:
                    selectedZone = checkedRadioButton.getText().toString();
                    break;

            }
        });
        LinearLayout cancelBtn = dialogView.findViewById(R.id.cancelBtn);
        // Cancel is the user's only way to close this form. It is disabled while a request is in
        // flight.
        cancelBtn.setOnClickListener(new VibrationClickListener(this.activity, v -> {
            AnalyticsHelper.logButtonClickEvent("Cancel", "Create-SAR");
            alertDialog.dismiss();
        }));
        LinearLayout submitBtn = dialogView.findViewById(R.id.submitBtn);

        // Submit passes the live views so that submitStreamlineSar can read them, disable them
        // during the request and re-enable them afterwards.
        submitBtn.setOnClickListener(new VibrationClickListener(this.activity, v ->
                submitStreamlineSar(streamlineIdText, dialogView, siteDescription, startDateText, startTimeText, endDateText, endTimeText,
                        progressBar, submitBtn, cancelBtn, alertDialog, v)));

        // Not cancelable, so back and outside taps are ignored. The form closes only through
        // cancel, a successful result, the timeout path or a biometrics or store-write failure.
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        // ADJUST_RESIZE shrinks the dialog window when the keyboard opens, so the lower fields and
        // buttons stay reachable.
        alertDialog.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // new Handler() binds to the calling thread's looper, here the UI thread. show therefore
        // runs after the current message, such as the menu click, has finished.
        new android.os.Handler().post(() -> alertDialog.show());
    }

    /**
     * Opens a 12-hour time picker at the current time. On selection it writes the start time and
     * proposes an end time three hours later. Starts at 22:00 or later wrap past midnight: 22:xx
     * gives 1:xx, 23:xx gives 2:xx, and the end date becomes the start day plus one. Otherwise the
     * end date is the start day. For example, 14:30 gives an end of 17:30 on the same day, and
     * 23:05 gives 2:05 on the next day.
     */
    void pickStreamlineTime(EditText startTimeText, EditText endTimeText,
                            AtomicReference<Calendar> reference, EditText endDateText, View v) {
        final Calendar myCalendar = Calendar.getInstance();

        int hour = myCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = myCalendar.get(Calendar.MINUTE);
        // Create a new instance of TimePickerDialog
        TimePickerDialog mTimePicker = new TimePickerDialog(activity, (timePickerView, hour1, minute1) -> {

            // Even in 12-hour mode the picker reports hours 0–23. Hours are written unpadded and
            // minutes zero-padded, so 9 and 5 give "9:05", and submit later appends ":00" to this
            // text.
            startTimeText.setText(hour1 + ":" + (minute1 < 10 ? "0" + minute1 : minute1));

            if (hour1 >= 22) {

                int h;
                if (hour1 >= 23) {
                    h = 2;
                } else {
                    h = 1;
                }
                endTimeText.setText(h + ":" + (minute1 < 10 ? "0" + minute1 : minute1));
                // Use a copy so the selected start date itself is not moved
                Calendar nextDay = (Calendar) reference.get().clone();
                nextDay.add(Calendar.DATE, 1);
                updateIssuingDate(nextDay, endDateText);
            } else {
                // In the same-day case reference's Calendar is only formatted here, not modified,
                // so the stored start day stays intact.
                updateIssuingDate(reference.get(), endDateText);
                endTimeText.setText((hour1 + 3) + ":" + (minute1 < 10 ? "0" + minute1 : minute1));
            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Validates the streamline form, then sends one create-sar event through
     * iCryptoCore.authenticate under a 60-second timeout. The checks run in a fixed order, and the
     * first failure shows a snackbar on the form and returns: task id, reason, start date, start
     * time, end date, end time, the start-date check, start before end, and the location setting.
     * Inputs are disabled only after every check passes, so a rejected form stays editable.
     */
    void submitStreamlineSar(EditText streamlineIdText, @NonNull View dialogView,
                             EditText siteDescription, EditText startDateText, EditText startTimeText, EditText endDateText, EditText endTimeText,
                             ProgressBar progressBar, LinearLayout submitBtn, LinearLayout cancelBtn, AlertDialog alertDialog, View v) {

        AnalyticsHelper.logButtonClickEvent("Submit", "Create-SAR");
        int sarType;
        String streamlineID = streamlineIdText.getText().toString().trim();
        String siteDescriptionString = siteDescription.getText().toString().trim();

        if (streamlineID.equals("")) {
            showSnackbar("Enter valid Streamline task ID", dialogView);
            return;
        }
        if (siteDescriptionString.equals("")) {
            showSnackbar("Enter valid Site Access Reason", dialogView);
            return;
        }

        String startDate = startDateText.getText().toString().trim();
        if (startDate.equals("")) {
            showSnackbar("Enter valid Start date", dialogView);
            return;
        }
        String startTime = startTimeText.getText().toString().trim();
        if (startTime.equals("")) {
            showSnackbar("Enter valid Start time", dialogView);
            return;
        }

        String endDate = endDateText.getText().toString().trim();
        if (endDate.equals("")) {
            showSnackbar("Enter valid End date", dialogView);
            return;
        }
        String endTime = endTimeText.getText().toString().trim();
        if (endTime.equals("")) {
            showSnackbar("Enter valid End time", dialogView);
            return;
        }

        // Date and time are joined as "date H:mm:00"; for example, the start date text plus "9:05"
        // gives "<date> 9:05:00". Utility.convertLocalDateToUTC converts the result, and the
        // converted strings are both what the order check compares and what the request carries.
        String startTimeLong = Utility.convertLocalDateToUTC(startDate + " " + startTime + ":00");
        String endTimeLong = Utility.convertLocalDateToUTC(endDate + " " + endTime + ":00");

        // A false result from Utility.isStartDateBeforeToday rejects the form with the past-days
        // message. This check receives the raw date text, not the converted value.
        if (!Utility.isStartDateBeforeToday(startDate)) {
            showSnackbar("Select valid Start date, SAR should not be for past days", dialogView);
            return;
        }

        if (!Utility.isStartDateBeforeEndDate(startTimeLong, endTimeLong)) {
            showSnackbar("Select valid Start date time and End date time", dialogView);
            return;
        }

        // The location setting is checked last, after all field validation. While it is off, the
        // request is never built.
        boolean isLocationEnabled = Utility.isLocationEnabled(activity);
        if (!isLocationEnabled) {
            LoggerImpl.getInstance().w("OverLayDialogbox", "Location setting is turned off so returning from enable access");
            showSnackbar(activity.getResources().getString(R.string.error_location_off), dialogView);
            return;
        }

        // From here on the form is committed to sending, so the progress bar is shown.
        activity.runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));

        //Build the parameters for sending as a request
        Map<String, Object> map = new Hashtable<>();
        map.put("eventName", "create-sar");
        map.put("startTime", startTimeLong);
        map.put("endTime", endTimeLong);
        map.put("zone", selectedZone);
        map.put("remedySiteAccessReason", siteDescriptionString);
        map.put("streamlineTaskID", streamlineID);
        // The streamline form always sends sarType 4, the same code submitCreateSar uses for
        // adhoc.
        sarType = 4;
        map.put("sarType", sarType);

        Long startTimeForVerification;
        String uid;

        // The start timestamp only feeds the response-time log line on the success path.
        startTimeForVerification = System.currentTimeMillis();
        uid = LocalDb.getUid();

        // Every input and both buttons stay disabled during the request. The success, failure and
        // timeout paths each re-enable them.
        streamlineIdText.setEnabled(false);
        siteDescription.setEnabled(false);
        startDateText.setEnabled(false);
        startTimeText.setEnabled(false);
        endDateText.setEnabled(false);
        endTimeText.setEnabled(false);
        submitBtn.setEnabled(false);
        cancelBtn.setEnabled(false);
        // The grey background marks cancel as unavailable. Each exit path restores the black
        // drawable.
        cancelBtn.setBackground(activity.getResources().getDrawable(R.drawable.roundshapebtn_gray_button));

        // The timeout is armed before the flag is cleared and the request is sent.
        // handleStreamlineTimeout runs after 60000 ms unless a callback has already removed every
        // message from this handler.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> handleStreamlineTimeout(progressBar, streamlineIdText, siteDescription, startDateText, startTimeText, endDateText, endTimeText, submitBtn, cancelBtn, dialogView, handler, alertDialog), 60000);
        // Cleared just before sending. The success, failure and timeout paths each set it back to
        // true, and the timeout acts only while it is still false.
        responseReceivedFromServer = false;
        iCryptoCore.authenticate(uid, map, false, false, false, Utility.getIncludedHosts(), null, new iCryptoCallback() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Marks the response as received first, so a timeout that fires later finds the
                // flag set and does nothing.
                responseReceivedFromServer = true;
                activity.runOnUiThread(() -> {
                    streamlineIdText.setEnabled(true);
                    siteDescription.setEnabled(true);
                    startDateText.setEnabled(true);
                    startTimeText.setEnabled(true);
                    endDateText.setEnabled(true);
                    endTimeText.setEnabled(true);
                    submitBtn.setEnabled(true);
                    cancelBtn.setEnabled(true);
                    cancelBtn.setBackground(activity.getDrawable(R.drawable.roundshapebtn_black));
                });

                // Removes the pending timeout, and with it any pending delayed dismiss. The
                // handler is always non-null here because it was created above.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                LoggerImpl.getInstance().i("OverLayDialogbox", "Request: create-sar");
                String errorMsgString = "Unknown server error. Please try again.";
                try {

                    // Status "ok" in any case closes the form, shows a green snackbar over the
                    // activity and refreshes the host, and it is the only branch that returns
                    // early. A non-empty errorMessage is turned into display text by
                    // ErrorHandlerService. Any other body keeps the generic message.
                    if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("ok")) {
                        alertDialog.dismiss();
                        LoggerImpl.getInstance().i("OverLayDialogbox", "Time required to get response for handleApiSuccessCall " + ((System.currentTimeMillis()) - startTimeForVerification));
                        // The form is already dismissed, so the success snackbar attaches to the
                        // activity's content view instead of the dialog.
                        showSuccessfulSnackbarMsg("Successfully created the SAR", activity.findViewById(android.R.id.content));
                        refreshUI(true);
                        return;
                    } else if (jsonObject.has("errorMessage") && !Utility.isNullOrEmpty(jsonObject.getString("errorMessage"))) {
                        activity.runOnUiThread(() -> progressBar.setVisibility(View.GONE));

                        errorMsgString = ErrorHandlerService.getInstance(activity).getErrorMessage(jsonObject);

                        LoggerImpl.getInstance().w("OverLayDialogbox", "Received error message for handleApiSuccessCallForCreateSAR: " + errorMsgString);
                    }
                } catch (Exception ex) {
                    // The log line records the message held before the exception, and the line
                    // below then replaces it with the exception's own text for the snackbar.
                    LoggerImpl.getInstance().w("OverLayDialogbox", "Exception in handleApiSuccessCall: " + errorMsgString);
                    errorMsgString = ex.getMessage();
                }
                // Every non-ok outcome leaves the form open with its inputs re-enabled, so the
                // user can correct the form and submit again.
                activity.runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                showSnackbar(errorMsgString, dialogView);
            }

            @Override
            public void onFailure(iCryptoError iCryptoError) {
                // Failure may arrive off the UI thread, so the whole reset is posted to it.
                activity.runOnUiThread(() -> resetFieldsAfterFailure(progressBar, streamlineIdText, siteDescription,
                        startDateText, startTimeText, endDateText, endTimeText, submitBtn, cancelBtn, handler, iCryptoError, alertDialog, dialogView));
            }

            // Restores the form, cancels the timeout, and then either resets the client for the
            // two credential errors or shows the error's description on the form.
            private void resetFieldsAfterFailure(ProgressBar progressBar,
                                                 EditText streamlineIdText,
                                                 EditText siteDescription,
                                                 EditText startDateText, EditText startTimeText, EditText endDateText,
                                                 EditText endTimeText, LinearLayout submitBtn, LinearLayout cancelBtn,
                                                 Handler handler, iCryptoError iCryptoError, AlertDialog alertDialog, View dialogView) {
                progressBar.setVisibility(View.GONE);
                responseReceivedFromServer = true;
                // This method already runs on the UI thread, so runOnUiThread executes the
                // re-enable block immediately.
                activity.runOnUiThread(() -> {
                    streamlineIdText.setEnabled(true);
                    siteDescription.setEnabled(true);
                    startDateText.setEnabled(true);
                    startTimeText.setEnabled(true);
                    endDateText.setEnabled(true);
                    endTimeText.setEnabled(true);
                    submitBtn.setEnabled(true);
                    cancelBtn.setEnabled(true);
                    cancelBtn.setBackground(activity.getResources().getDrawable(R.drawable.roundshapebtn_black));
                });
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                // A biometrics change or a store write error closes the form and hands control to
                // Utility.resetClient with the authentication message. A retry is not offered.
                if (iCryptoError == iCryptoError.biometricsChange || iCryptoError == iCryptoError.storeWriteError) {
                    LoggerImpl.getInstance().w("OverLayDialogbox", "Error - Biometrics changed");
                    alertDialog.dismiss();
                    Utility.reportBiometricChangeEvent();
                    Utility.resetClient(activity, activity.getResources().getString(R.string.authentication_error_msg1));
                    return;
                }
                LoggerImpl.getInstance().w("OverLayDialogbox", "authenticateWithICryptoForVerification onFailure: " + iCryptoError.getDescription());

                showSnackbar(iCryptoError.getDescription(), dialogView);
            }
        }, true);
    }

    /**
     * Runs on the main looper 60 s after submit. If no callback has set the flag yet, it sets the
     * flag and resets the form. The callbacks do not check the flag, so a response that arrives
     * after the timeout is still handled by its callback.
     */
    void handleStreamlineTimeout(ProgressBar progressBar,
                                 EditText streamlineIdText, EditText siteDescription,
                                 EditText startDateText, EditText startTimeText, EditText endDateText,
                                 EditText endTimeText, LinearLayout submitBtn, LinearLayout cancelBtn, View dialogView, Handler handler, AlertDialog alertDialog) {
        if (!responseReceivedFromServer) {
            responseReceivedFromServer = true;
            activity.runOnUiThread(() -> resetStreamlineFields(progressBar, streamlineIdText, siteDescription, startDateText, startTimeText,
                    endDateText, endTimeText, submitBtn, cancelBtn, dialogView, handler, alertDialog));
        }
    }

    /**
     * Re-enables the whole form, shows the send-failure message and closes the form 2000 ms later
     * through the same handler. A callback that arrives within those 2 s calls
     * removeCallbacksAndMessages, which also cancels that pending dismiss.
     */
    private void resetStreamlineFields(ProgressBar progressBar, EditText streamlineIdText,
                                       EditText siteDescription, EditText startDateText, EditText startTimeText,
                                       EditText endDateText, EditText endTimeText, LinearLayout submitBtn, LinearLayout cancelBtn,
                                       View dialogView, Handler handler, AlertDialog alertDialog) {
        progressBar.setVisibility(View.GONE);
        streamlineIdText.setEnabled(true);
        siteDescription.setEnabled(true);
        startDateText.setEnabled(true);
        startTimeText.setEnabled(true);
        endDateText.setEnabled(true);
        endTimeText.setEnabled(true);
        submitBtn.setEnabled(true);
        cancelBtn.setEnabled(true);
        cancelBtn.setBackground(activity.getResources().getDrawable(R.drawable.roundshapebtn_black));
        showSnackbar("Failed to send the request, Please exit the App and retry after some time.", dialogView);
        // The delay leaves time for the failure snackbar, which is attached to the form, to be
        // seen before the dialog closes.
        handler.postDelayed(() -> {
            alertDialog.dismiss();
        }, 2000);
    }

    /**
     * Shows the maintenance, adhoc or manual WFM SAR form chosen by the two flags. It can be
     * prefilled with a site id and a start time, and saRID, when given, is sent as refSarID. The
     * layout and pickers mirror the streamline form, plus a remedy number field, a reason spinner
     * for adhoc and a debounced site search.
     */
    public void openCreateSarDetailsDialog(boolean isAdhoc, boolean isManualWfm, String siteId, String startTime, String saRID) {
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);

        final ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.sar_creation_details, viewGroup, false);
        dialogView.setFilterTouchesWhenObscured(true);

        dialogView.setMinimumWidth((int) (rectangle.width() * 1.0f));
        dialogView.setMinimumHeight((int) (rectangle.height() * 1.0f));
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();

        EditText wfmTaskIdText = dialogView.findViewById(R.id.ed_wfm_task_id);

        EditText endDateText = dialogView.findViewById(R.id.ed_end_date);

        //activity reason and site description
        Spinner activityReasonSpinner = dialogView.findViewById(R.id.select_speaker_spinner);
        EditText siteDescription = dialogView.findViewById(R.id.ed_site_description);
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            siteDescription.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            siteDescription.setTextColor(activity.getResources().getColor(R.color.black));
        }
        RelativeLayout siteReasonRelativeLayout = dialogView.findViewById(R.id.rl_site_reason_adhoc);
        RelativeLayout siteDescriptionLayout = dialogView.findViewById(R.id.rl_site_description);
        RelativeLayout wfmTaskIdLayout = dialogView.findViewById(R.id.rl_wfm_id);
        // The WFM task id row is shown only for manual WFM; submit requires it and sends it only
        // in that case.
        if (isManualWfm) {
            wfmTaskIdLayout.setVisibility(View.VISIBLE);
        } else {
            wfmTaskIdLayout.setVisibility(View.GONE);
        }

        // Title precedence is Manual WFM over Adhoc over Maintenance. With both flags true the
        // title is "Manual WFM", the adhoc reason spinner is shown and the WFM id row is visible.
        TextView createSARTitle = dialogView.findViewById(R.id.title);
        if (!isAdhoc && !isManualWfm) {
            createSARTitle.setText("Maintenance SAR");
        }
        // Adhoc picks the reason from the spinner; every other type types it into the site
        // description field.
        if (isAdhoc) {
            createSARTitle.setText("Adhoc SAR");
            siteReasonRelativeLayout.setVisibility(View.VISIBLE);
            siteDescriptionLayout.setVisibility(View.GONE);
        } else {
            siteReasonRelativeLayout.setVisibility(View.GONE);
            siteDescriptionLayout.setVisibility(View.VISIBLE);

        }

        if (isManualWfm) {
            createSARTitle.setText("Manual WFM");
        }

        ProgressBar progressBar = dialogView.findViewById(R.id.networkProgress);
        activity.runOnUiThread(() -> progressBar.setVisibility(View.GONE));

        // Same as the streamline end-date picker: it opens on today and leaves reference
        // unchanged.
        endDateText.setOnClickListener(v -> {

            final Calendar myCalendar = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateIssuingDate(myCalendar, endDateText);
            };

            new DatePickerDialog(activity, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        EditText startDateText = dialogView.findViewById(R.id.ed_start_date);
        final Calendar calendar = Calendar.getInstance();
        //set the value of start date by default to current date
        calendar.clear(Calendar.HOUR);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        updateIssuingDate(calendar, startDateText);

        // Start day for the start-time shortcut. It begins as now, matching the default start
        // text, and is replaced whenever a start date is picked.
        AtomicReference<Calendar> reference = new AtomicReference<>(Calendar.getInstance());

        startDateText.setOnClickListener(v -> {

            final Calendar myCalendar = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateIssuingDate(myCalendar, startDateText);
                reference.set(myCalendar);

            };

            new DatePickerDialog(activity, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        EditText startTimeText = dialogView.findViewById(R.id.ed_start_time);
        // A non-empty prefilled start time is written as given. No end time or end date is
        // proposed for it; those appear only when the picker is used.
        if (startTime != null && startTime != "") {
            startTimeText.setText(startTime);
        }

        EditText endTimeText = dialogView.findViewById(R.id.ed_end_time);
        //set the below timePickerDialog to show AM and PM

        startTimeText.setOnClickListener(v -> {
            final Calendar myCalendar = Calendar.getInstance();

            int hour = myCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = myCalendar.get(Calendar.MINUTE);
            // Create a new instance of TimePickerDialog
            TimePickerDialog mTimePicker = new TimePickerDialog(activity, (timePickerView, hour1, minute1) -> {

                startTimeText.setText(hour1 + ":" + (minute1 < 10 ? "0" + minute1 : minute1));

                if (hour1 >= 22) {

                    int h;
                    if (hour1 >= 23) {
                        h = 2;
                    } else {
                        h = 1;
                    }
                    endTimeText.setText(h + ":" + (minute1 < 10 ? "0" + minute1 : minute1));
                    // Use a copy so the selected start date itself is not moved
                    Calendar nextDay = (Calendar) reference.get().clone();
                    nextDay.add(Calendar.DATE, 1);
                    updateIssuingDate(nextDay, endDateText);
                } else {
                    updateIssuingDate(reference.get(), endDateText);
                    endTimeText.setText((hour1 + 3) + ":" + (minute1 < 10 ? "0" + minute1 : minute1));
                }
            }, hour, minute, false);
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();
        });

        endTimeText.setOnClickListener(v -> {
            final Calendar myCalendar = Calendar.getInstance();
            int hour = myCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = myCalendar.get(Calendar.MINUTE);
            // This picker is in 24-hour mode while the start picker is in 12-hour mode; both write
            // hours 0–23 as H:mm.
            TimePickerDialog mTimePicker = new TimePickerDialog(activity, (timePickerView, hour1, minute1) -> endTimeText.setText(hour1 + ":" + (minute1 < 10 ? "0" + minute1 : minute1)), hour, minute, true);
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();
        });

        RadioGroup reasonOptions = dialogView.findViewById(R.id.reason_options);
        // Reset on every open so a zone picked in an earlier form is not carried over.
        selectedZone = "Gate Entry";
        reasonOptions.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // This will get the radiobutton that has changed in its check state
            RadioButton checkedRadioButton = radioGroup.findViewById(checkedId);
            switch (checkedId) {
                case R.id.rb_gate_entry:
                    selectedZone = checkedRadioButton.getText().toString();
                    break;

                case R.id.rb_red_zone:
                    selectedZone = checkedRadioButton.getText().toString();
                    break;

                case R.id.rb_blue_zone:
                    selectedZone = checkedRadioButton.getText().toString();
                    break;

            }
        });

        AppCompatAutoCompleteTextView remedy_number = dialogView.findViewById(R.id.ed_remedy_number);
        AppCompatAutoCompleteTextView site_id = dialogView.findViewById(R.id.ed_site_id);
        // The prefill is applied before the TextWatcher is attached, so it does not schedule a
        // search.
        if (siteId != null && siteId != "") {
            site_id.setText(siteId);
        }
        // Each open creates a new adapter and stores it in the field. Search results are therefore
        // always posted to the adapter of the most recently opened form.
        autoSuggestAdapterSiteName = new AutoSuggestAdapter(activity, android.R.layout.simple_dropdown_item_1line);
        // The dropdown can show from 2 characters, but a search is only requested once the text is
        // longer than 2 characters.
        site_id.setThreshold(2);
        site_id.setAdapter(autoSuggestAdapterSiteName);
        // Picking a suggestion writes its full "locationId locationName" text into the field. That
        // setText also fires the watcher and schedules another search, and submit later sends only
        // the part before the first space.
        site_id.setOnItemClickListener((parent, view, position, id) -> activity.runOnUiThread(() -> site_id.setText(autoSuggestAdapterSiteName.getObject(position))));
        site_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Debounce: each change cancels the pending trigger and schedules a new one 300 ms
                // later, so a search runs only after a pause in typing. The handler field is read
                // when text changes and is assigned just below, before the user can type. The
                // literal 101 must stay equal to TRIGGER_AUTO_COMPLETE_SITE_NAME.
                auto_complete_handler_site_name.removeMessages(TRIGGER_AUTO_COMPLETE_SITE_NAME);
                auto_complete_handler_site_name.sendEmptyMessageDelayed(101, AUTO_COMPLETE_DELAY);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }


        });
        // Created on the calling thread's looper, here the UI thread. It reads the field when the
        // trigger arrives, so the query is the text at the end of the pause. Returning false lets
        // the handler's normal dispatch continue.
        auto_complete_handler_site_name = new Handler(msg -> {
            if (msg.what == TRIGGER_AUTO_COMPLETE_SITE_NAME) {
                String siteQuery = site_id.getText().toString();
                if (siteQuery.length() > 2) {
                    // HomeActivity.accessToken is read when the trigger fires. An empty token
                    // makes makeHttpRequest download one before searching.
                    makeHttpRequest(siteQuery, HomeActivity.accessToken, dialogView);
                }
            }
            return false;
        });


        LinearLayout cancelBtn = dialogView.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new VibrationClickListener(this.activity, v -> {
            AnalyticsHelper.logButtonClickEvent("Cancel", "Create-SAR");
            alertDialog.dismiss();
        }));
        LinearLayout submitBtn = dialogView.findViewById(R.id.submitBtn);

        // Passes both flags along so that submitCreateSar can apply the type-specific checks and
        // compute sarType.
        submitBtn.setOnClickListener(new VibrationClickListener(this.activity, v -> {
            submitCreateSar(wfmTaskIdText, isManualWfm, dialogView, remedy_number, isAdhoc, site_id, activityReasonSpinner, siteDescription, startDateText, startTimeText,
                    endDateText, endTimeText, progressBar, saRID, submitBtn, cancelBtn, alertDialog, v);
        }));

        // Not cancelable, as in the streamline form, so only cancel, a result or the timeout
        // closes it.
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        new android.os.Handler().post(() -> alertDialog.show());


    }

    /**
     * Validates and sends this form with the same flow as submitStreamlineSar, plus extra fields.
     * Required fields depend on the type: the WFM task id for manual, the remedy number only for
     * maintenance, and the site text for every type. The reason comes from the spinner for adhoc
     * and from the text field otherwise.
     */
    void submitCreateSar(EditText wfmTaskIdText,
                         boolean isManualWfm, @NonNull View dialogView, AppCompatAutoCompleteTextView remedy_number, boolean isAdhoc,
                         AppCompatAutoCompleteTextView site_id, Spinner activityReasonSpinner,
                         EditText siteDescription, EditText startDateText, EditText startTimeText, EditText endDateText,
                         EditText endTimeText, ProgressBar progressBar, String saRID, LinearLayout submitBtn, LinearLayout cancelBtn, AlertDialog alertDialog, View v) {
        AnalyticsHelper.logButtonClickEvent("Submit", "Create-SAR");
        int sarType;
        // Read for every type, but checked and sent only when isManualWfm is set.
        String wfmTaskId = wfmTaskIdText.getText().toString().trim();

        if (isManualWfm) {
            if (wfmTaskId.equals("")) {
                showSnackbar("Enter valid WFM task ID", dialogView);
                return;
            }
        }
        String remedyNumber = remedy_number.getText().toString().trim();

        // The remedy number is mandatory only when neither flag is set. Adhoc and manual accept it
        // empty and then omit it from the request.
        if (!isAdhoc && !isManualWfm) {
            if (remedyNumber.equals("")) {
                showSnackbar("Enter valid Remedy ID/ Incident Number/ CRQ Number", dialogView);
                return;
            }
        }
        String remedyBSNumber = site_id.getText().toString().trim();
        if (remedyBSNumber.equals("")) {
            showSnackbar("Enter valid BS_Number/Site Name/Atoll_ID/Object_Key_Ref", dialogView);
            return;
        }
        String siteDescriptionLoc = "";
        if (isAdhoc) {
            siteDescriptionLoc = activityReasonSpinner.getSelectedItem().toString().trim();
            // Position 0 is rejected as well as empty text, so the spinner's first entry can never
            // be submitted. getSelectedItem() must not be null here.
            if (siteDescriptionLoc.equals("") || activityReasonSpinner.getSelectedItemPosition() == 0) {
                showSnackbar("Select the Site Access Reason in order to proceed", dialogView);
                return;
            }
        } else {
            siteDescriptionLoc = siteDescription.getText().toString().trim();
            if (siteDescriptionLoc.equals("")) {
                showSnackbar("Enter valid Site Access Reason", dialogView);
                return;
            }

        }
        if (siteDescriptionLoc.equals("")) {
            showSnackbar("Enter valid Site Access Reason", dialogView);
            return;
        }

        String startDate = startDateText.getText().toString().trim();
        if (startDate.equals("")) {
            showSnackbar("Enter valid Start date", dialogView);
            return;
        }
        String startTime = startTimeText.getText().toString().trim();
        if (startTime.equals("")) {
            showSnackbar("Enter valid Start time", dialogView);
            return;
        }

        String endDate = endDateText.getText().toString().trim();
        if (endDate.equals("")) {
            showSnackbar("Enter valid End date", dialogView);
            return;
        }
        String endTime = endTimeText.getText().toString().trim();
        if (endTime.equals("")) {
            showSnackbar("Enter valid End time", dialogView);
            return;
        }

        // Same joining as the streamline form: the date text plus " H:mm:00", converted by
        // Utility.convertLocalDateToUTC before the order check.
        String startTimeLong = Utility.convertLocalDateToUTC(startDate + " " + startTime + ":00");
        String endTimeLong = Utility.convertLocalDateToUTC(endDate + " " + endTime + ":00");

        // As in submitStreamlineSar, this check receives the raw start date text, and a false
        // result rejects the form with the past-days message.
        if (!Utility.isStartDateBeforeToday(startDate)) {
            showSnackbar("Select valid Start date, SAR should not be for past days", dialogView);
            return;
        }

        if (!Utility.isStartDateBeforeEndDate(startTimeLong, endTimeLong)) {
            showSnackbar("Select valid Start date time and End date time", dialogView);
            return;
        }

        boolean isLocationEnabled = Utility.isLocationEnabled(activity);
        if (!isLocationEnabled) {
            LoggerImpl.getInstance().w("OverLayDialogbox", "Location setting is turned off so returning from enable access");
            showSnackbar(activity.getResources().getString(R.string.error_location_off), dialogView);
            return;
        }

        activity.runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));

        //Build the parameters for sending as a request
        Map<String, Object> map = new Hashtable<>();

        // Type code: manual WFM gives 3, otherwise adhoc gives 4, otherwise maintenance gives 2.
        // Manual wins when both flags are true.
        sarType = (isManualWfm ? 3 : (isAdhoc ? 4 : 2));
        map.put("eventName", "create-sar");
        map.put("startTime", startTimeLong);
        map.put("endTime", endTimeLong);
        map.put("zone", selectedZone);
        map.put("remedySiteAccessReason", siteDescriptionLoc);
        // Optional values are added only when present, so the request never carries empty remedy,
        // WFM or reference keys.
        if (!remedyNumber.equals("")) {
            map.put("remedySarTaskRefNumber", remedyNumber);
        }
        if (!remedyBSNumber.equals("")) {
            // Only the text before the first space is sent; for example, a picked suggestion "X1
            // North Mast" sends "X1". The text was trimmed and checked as non-empty, so element 0
            // always exists and is non-empty.
            String[] remedyBSNumberArray = remedyBSNumber.split(" ");
            map.put("remedySarRefNumber", remedyBSNumberArray[0]);
        }
        if (isManualWfm) {
            map.put("wfmTaskID", wfmTaskId);
        }
        map.put("sarType", sarType);
        // refSarID links the new SAR to the given one. It is omitted when no SAR id was passed in.
        if (saRID != null && saRID != "") {
            map.put("refSarID", saRID);
        }
        Long startTimeForVerification;
        String uid;
        startTimeForVerification = System.currentTimeMillis();
        uid = LocalDb.getUid();

        wfmTaskIdText.setEnabled(false);
        remedy_number.setEnabled(false);
        site_id.setEnabled(false);
        // The spinner is made unclickable rather than disabled, and every exit path restores it
        // the same way.
        activityReasonSpinner.setClickable(false);
        siteDescription.setEnabled(false);
        startDateText.setEnabled(false);
        startTimeText.setEnabled(false);
        endDateText.setEnabled(false);
        endTimeText.setEnabled(false);
        submitBtn.setEnabled(false);
        cancelBtn.setEnabled(false);
        cancelBtn.setBackground(activity.getResources().getDrawable(R.drawable.roundshapebtn_gray_button));

        // Unlike the streamline form, the flag check is inside this posted lambda, and
        // handleCreateSarTimeout only resets the UI.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            if (!responseReceivedFromServer) {
                responseReceivedFromServer = true;
                activity.runOnUiThread(() -> handleCreateSarTimeout(progressBar, wfmTaskIdText, remedy_number, site_id, activityReasonSpinner, siteDescription,
                        startDateText, startTimeText, endDateText, endTimeText, submitBtn, cancelBtn, dialogView, handler, alertDialog));
            }
        }, 60000);
        // Cleared only after the timeout is armed. The first of success, failure or timeout sets
        // it back to true.
        responseReceivedFromServer = false;
        iCryptoCore.authenticate(uid, map, false, false, false, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Set first so a timeout firing later does nothing. The handler removal below also
                // cancels that timeout.
                responseReceivedFromServer = true;
                activity.runOnUiThread(() -> {
                    wfmTaskIdText.setEnabled(true);
                    remedy_number.setEnabled(true);
                    site_id.setEnabled(true);
                    activityReasonSpinner.setClickable(true);
                    siteDescription.setEnabled(true);
                    startDateText.setEnabled(true);
                    startTimeText.setEnabled(true);
                    endDateText.setEnabled(true);
                    endTimeText.setEnabled(true);
                    submitBtn.setEnabled(true);
                    cancelBtn.setEnabled(true);
                    cancelBtn.setBackground(activity.getDrawable(R.drawable.roundshapebtn_black));
                });

                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                LoggerImpl.getInstance().i("OverLayDialogbox", "Request: create-sar");
                String errorMsgString = "Unknown server error. Please try again.";
                try {

                    // Same three outcomes as the streamline form: "ok" closes the form and
                    // refreshes the host, a non-empty errorMessage is mapped by
                    // ErrorHandlerService, and anything else keeps the generic text.
                    if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("ok")) {
                        alertDialog.dismiss();
                        LoggerImpl.getInstance().i("OverLayDialogbox", "Time required to get response for handleApiSuccessCall " + ((System.currentTimeMillis()) - startTimeForVerification));
                        showSuccessfulSnackbarMsg("Successfully created the SAR", activity.findViewById(android.R.id.content));
                        refreshUI(true);
                        return;
                    } else if (jsonObject.has("errorMessage") && !Utility.isNullOrEmpty(jsonObject.getString("errorMessage"))) {
                        activity.runOnUiThread(() -> progressBar.setVisibility(View.GONE));

                        errorMsgString = ErrorHandlerService.getInstance(activity).getErrorMessage(jsonObject);

                        LoggerImpl.getInstance().w("OverLayDialogbox", "Received error message for handleApiSuccessCallForCreateSAR: " + errorMsgString);
                    }
                } catch (Exception ex) {
                    LoggerImpl.getInstance().w("OverLayDialogbox", "Exception in handleApiSuccessCall: " + errorMsgString);
                    // A JSON error replaces the message with the exception's own text, which is
                    // what the snackbar then shows.
                    errorMsgString = ex.getMessage();
                }
                activity.runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                showSnackbar(errorMsgString, dialogView);
            }

            @Override
            public void onFailure(iCryptoError iCryptoError) {
                // Failure may arrive off the UI thread, so the reset and its error handling are
                // posted to it.
                activity.runOnUiThread(() -> resetFieldsAfterFailure(progressBar, wfmTaskIdText, remedy_number, site_id, activityReasonSpinner, siteDescription,
                        startDateText, startTimeText, endDateText, endTimeText, submitBtn, cancelBtn, handler, iCryptoError, alertDialog, dialogView));
            }

            // Hides progress, marks the response received, re-enables the form and cancels the
            // timeout. It then either resets the client for the two credential errors or shows the
            // error text on the form.
            private void resetFieldsAfterFailure(ProgressBar progressBar, EditText wfmTaskIdText,
                                                 AppCompatAutoCompleteTextView remedy_number, AppCompatAutoCompleteTextView site_id, Spinner activityReasonSpinner,
                                                 EditText siteDescription, EditText startDateText, EditText startTimeText, EditText endDateText,
                                                 EditText endTimeText, LinearLayout submitBtn, LinearLayout cancelBtn,
                                                 Handler handler, iCryptoError iCryptoError, AlertDialog alertDialog, View dialogView) {
                progressBar.setVisibility(View.GONE);
                responseReceivedFromServer = true;
                // This already runs on the UI thread, so runOnUiThread executes
                // resetFieldsOnFailure immediately, before the handler is cleared.
                activity.runOnUiThread(() -> resetFieldsOnFailure(wfmTaskIdText, remedy_number, site_id, activityReasonSpinner, siteDescription,
                        startDateText, startTimeText, endDateText, endTimeText, submitBtn, cancelBtn));
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                // A biometrics change or a store write error closes the form, reports the event
                // and resets the client with the authentication message, without offering a retry.
                if (iCryptoError == iCryptoError.biometricsChange || iCryptoError == iCryptoError.storeWriteError) {
                    LoggerImpl.getInstance().w("OverLayDialogbox", "Error - Biometrics changed");
                    alertDialog.dismiss();
                    Utility.reportBiometricChangeEvent();
                    Utility.resetClient(activity, activity.getResources().getString(R.string.authentication_error_msg1));
                    return;
                }
                LoggerImpl.getInstance().w("OverLayDialogbox", "authenticateWithICryptoForVerification onFailure: " + iCryptoError.getDescription());

                showSnackbar(iCryptoError.getDescription(), dialogView);
            }

            // Undoes every disable from submitCreateSar, including the spinner's clickable flag
            // and the cancel button's grey background.
            private void resetFieldsOnFailure(EditText wfmTaskIdText,
                                              AppCompatAutoCompleteTextView remedy_number, AppCompatAutoCompleteTextView site_id,
                                              Spinner activityReasonSpinner, EditText siteDescription, EditText startDateText,
                                              EditText startTimeText, EditText endDateText, EditText endTimeText, LinearLayout submitBtn, LinearLayout cancelBtn) {
                wfmTaskIdText.setEnabled(true);
                remedy_number.setEnabled(true);
                site_id.setEnabled(true);
                activityReasonSpinner.setClickable(true);
                siteDescription.setEnabled(true);
                startDateText.setEnabled(true);
                startTimeText.setEnabled(true);
                endDateText.setEnabled(true);
                endTimeText.setEnabled(true);
                submitBtn.setEnabled(true);
                cancelBtn.setEnabled(true);
                cancelBtn.setBackground(activity.getResources().getDrawable(R.drawable.roundshapebtn_black));
            }
        }, true);
    }

    /**
     * Called on the UI thread once the posted timeout has set the flag. It restores every input,
     * shows the send-failure text and schedules a dismiss 2000 ms later on the same handler. A
     * late callback's handler removal cancels that dismiss.
     */
    void handleCreateSarTimeout(ProgressBar progressBar, EditText wfmTaskIdText,
                                AppCompatAutoCompleteTextView remedy_number, AppCompatAutoCompleteTextView site_id, Spinner activityReasonSpinner,
                                EditText siteDescription, EditText startDateText, EditText startTimeText, EditText endDateText,
                                EditText endTimeText, LinearLayout submitBtn, LinearLayout cancelBtn, View dialogView, Handler handler, AlertDialog alertDialog) {
        progressBar.setVisibility(View.GONE);
        wfmTaskIdText.setEnabled(true);
        remedy_number.setEnabled(true);
        site_id.setEnabled(true);
        activityReasonSpinner.setClickable(true);
        siteDescription.setEnabled(true);
        startDateText.setEnabled(true);
        startTimeText.setEnabled(true);
        endDateText.setEnabled(true);
        endTimeText.setEnabled(true);
        submitBtn.setEnabled(true);
        cancelBtn.setEnabled(true);
        cancelBtn.setBackground(activity.getResources().getDrawable(R.drawable.roundshapebtn_black));
        showSnackbar("Failed to send the request, Please exit the App and retry after some time.", dialogView);
        handler.postDelayed(() -> {
            alertDialog.dismiss();
        }, 2000);
    }

    /**
     * Refreshes the host after a successful SAR. HomeActivity redraws in place and also reloads
     * data when updateData is true. The work order details and map screens are replaced by a new
     * HomeActivity carrying loadData=true. Finishing hosts and any other activity type get
     * nothing.
     */
    public void refreshUI(boolean updateData) {
        activity.runOnUiThread(() -> {
            if (activity instanceof HomeActivity && !activity.isFinishing()) {
                ((HomeActivity) activity).refreshUI();
                if (updateData) {
                    ((HomeActivity) activity).updateUI();
                }
            } else {
                if (activity instanceof WorkOrderDetailsActivity && !activity.isFinishing()) {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    intent.putExtra("loadData", true);
                    activity.startActivity(intent);
                    activity.finish();
                } else if (activity instanceof WorkOrderMapViewActivity && !activity.isFinishing()) {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    intent.putExtra("loadData", true);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        });
    }

    /**
     * Writes the calendar's date as yyyy/MM/dd with Locale.US, so the digits stay ASCII whatever
     * the device locale; month 3 and day 7 become "03" and "07". The calendar's time of day is
     * ignored.
     */
    private void updateIssuingDate(Calendar calendar, EditText editText) {
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        editText.setText(sdf.format(calendar.getTime()));

    }

    /**
     * Shows a long-duration snackbar with white text of up to five lines on the primary brand
     * colour. The given view decides where it attaches, so passing the dialog view keeps
     * validation messages over the form.
     */
    private void showSnackbar(String errorMsgToShow, View view) {
        // Create the Snackbar
        Snackbar snackbar = Snackbar.make(view, errorMsgToShow, Snackbar.LENGTH_LONG);

        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(getColorCompat(R.color.white));
        tv.setMaxLines(5);

        // Set the Snackbar's background colour
        snackbar.setBackgroundTint(getColorCompat(R.color.colorPrimaryBrivevik));
        // Show the Snackbar
        snackbar.show();
    }

    /**
     * Same as showSnackbar but on dark green. It is used only for successful SAR creation, after
     * the form has closed.
     */
    private void showSuccessfulSnackbarMsg(String errorMsgToShow, View view) {
        // Create the Snackbar
        Snackbar snackbar = Snackbar.make(view, errorMsgToShow, Snackbar.LENGTH_LONG);

        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(getColorCompat(R.color.white));
        tv.setMaxLines(5);

        // Set the Snackbar's background colour
        snackbar.setBackgroundTint(getColorCompat(R.color.dark_green));
        // Show the Snackbar
        snackbar.show();
    }

    /**
     * Resolves a colour resource through the host activity's theme.
     */
    private int getColorCompat(int color) {
        return activity.getColor(color);
    }

    /**
     * Counts consecutive 401 answers across searches. Any non-401 response resets it to 0, and at
     * most three token refreshes happen in a row.
     */
    private int retryCounter = 0;
    /**
     * Shared by both SAR forms. It is cleared just before a request and set by success, failure or
     * timeout, whichever comes first.
     */
    private boolean responseReceivedFromServer = false;
    /**
     * The what value of the site-search trigger message. It is sent as a literal 101 in
     * onTextChanged and matched in the handler callback.
     */
    private static final int TRIGGER_AUTO_COMPLETE_SITE_NAME = 101;
    private static final int TRIGGER_AUTO_COMPLETE_REMEDY_REF_NO = 100;
    /**
     * Debounce delay in milliseconds between the last text change and the site search.
     */
    private static final long AUTO_COMPLETE_DELAY = 300;

    /**
     * Adapter of the most recently opened form; each open replaces it, and search results always
     * land here.
     */
    private AutoSuggestAdapter autoSuggestAdapterSiteName;
    private AutoSuggestAdapter autoSuggestAdapterRemedyRefNumber;
    private Handler auto_complete_handler_site_name;
    private Handler auto_complete_handler_remedy_ref_number;

    /**
     * Runs the site search on a new thread. It builds an OkHttp client with redirects off, adding
     * a certificate transparency interceptor that fails on error for the included hosts, and then
     * GETs the search URL with the bearer token. Results become "locationId locationName" strings
     * posted to the site adapter on the UI thread. Outer exceptions are logged only, leaving the
     * suggestions as they were.
     */
    private void makeHttpRequest(String query, String accessToken, View dialogView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The query is URL-encoded as UTF-8 and appended to Url.url_site_search; for
                    // example, "ab c" becomes "ab+c".
                    String url = Url.url_site_search + URLEncoder.encode(query, "UTF-8");
                    OkHttpClient client;
                    Set<String> hosts = Utility.getIncludedHosts();
                    boolean isImplementDiskCache = true;
                    // With no included hosts the client is built without the interceptor.
                    // Otherwise each host is registered, and setFailOnError(true) makes a failed
                    // transparency check fail the call.
                    if (hosts != null) {
                        boolean isFailOnError = true;
                        CTInterceptorBuilder interceptorBuilder;
                        interceptorBuilder = (new CTInterceptorBuilder()).setFailOnError(isFailOnError);
                        if (isImplementDiskCache) {
                            AndroidDiskCache diskCache = (new AndroidDiskCache(activity));
                            interceptorBuilder.setDiskCache(diskCache);
                        }
                        hosts = Utility.getIncludedHosts();
                        for (String host : hosts) {
                            interceptorBuilder.includeHost(host);
                        }

                        Interceptor interceptor = interceptorBuilder.build();

                        // Redirects are not followed, so a 3xx answer is treated like any other
                        // non-401 code and its body is parsed as the site list.
                        client = new OkHttpClient().newBuilder()
                                .followSslRedirects(false)
                                .followRedirects(false)
                                .addNetworkInterceptor(interceptor)
                                .build();
                    } else {
                        client = new OkHttpClient().newBuilder()
                                .followSslRedirects(false)
                                .followRedirects(false)
                                .build();
                    }
                    Response response = null;
                    // An empty token triggers a token download and no request is sent in this
                    // branch. On success the token is stored in HomeActivity.accessToken and the
                    // search reruns with it. On failure the token error is shown on the form.
                    // retryCounter is not touched here.
                    if (accessToken.equalsIgnoreCase("")) {
                        Utility.downloadTokens(activity, new iCryptoCallback() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                HomeActivity.accessToken = jsonObject.optString("access_token", "");
                                makeHttpRequest(query, HomeActivity.accessToken, dialogView);
                            }

                            @Override
                            public void onFailure(iCryptoError iCryptoError) {
                                showSnackbar(activity.getResources().getString(R.string.token_retry_error), dialogView);
                            }
                        });
                    } else {
                        Request request = new Request.Builder()
                                .url(url)
                                .header("Authorization", "Bearer " + accessToken)
                                .get()
                                .build();
                        response = client.newCall(request).execute();
                        int responseCode = response.code();
                        // A 401 closes the response, refreshes the token and repeats the same
                        // search. For example, after four 401s in a row the counter is 3: three
                        // refreshes have happened, and the fourth 401 shows the token error
                        // instead of another refresh.
                        if (responseCode == 401) {
                            response.close();
                            if (retryCounter < 3) {
                                retryCounter++;
                                Utility.downloadTokens(activity, new iCryptoCallback() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        HomeActivity.accessToken = jsonObject.optString("access_token", "");
                                        makeHttpRequest(query, HomeActivity.accessToken, dialogView);
                                    }

                                    @Override
                                    public void onFailure(iCryptoError iCryptoError) {
                                        showSnackbar(activity.getResources().getString(R.string.token_retry_error), dialogView);
                                    }
                                });
                            } else {
                                showSnackbar(activity.getResources().getString(R.string.token_retry_error), dialogView);
                            }
                        } else {
                            // Any non-401 code counts as an answer: it resets the retry counter,
                            // and the body is parsed as the site list.
                            retryCounter = 0;

                            final List<String> sitesList = new ArrayList<>();

                            // The response is a JSON array of sites

                            try {
                                // The body must be a JSON array of objects. optString gives "" for
                                // a missing key, so an entry with no name becomes "id " with a
                                // trailing space. A parse failure keeps the entries read so far,
                                // which are still posted, and finally always closes the body.
                                JSONArray jsonResponse = new JSONArray(response.body().string());
                                for (int i = 0; i < jsonResponse.length(); i++) {
                                    JSONObject jsonSiteObject = jsonResponse.getJSONObject(i);
                                    String locationId = jsonSiteObject.optString("locationId");
                                    String locationName = jsonSiteObject.optString("locationName");
                                    sitesList.add(locationId + " " + locationName);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (response != null && response.body() != null) {
                                    response.body().close();
                                }
                            }

                            // Use native UI thread to post the response data to our adapter
                            activity.runOnUiThread(() -> {
                                autoSuggestAdapterSiteName.setData(sitesList);
                                autoSuggestAdapterSiteName.notifyDataSetChanged();
                            });
                        }
                    }
                } catch (Exception e) {
                    // Network, encoding and other outer errors end the search here with only a log
                    // line; no snackbar is shown.
                    LoggerImpl.getInstance().w("OverLayDialogbox", "Exception while running the search query : " + e.getMessage());
                }
            }
        }).start();
    }
}
