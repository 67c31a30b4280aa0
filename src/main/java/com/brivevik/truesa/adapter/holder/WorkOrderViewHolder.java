/*
 * Binds one work order to a card in a RecyclerView row and keeps the card's buttons, dialogs and
 * overlays in step with that order. After setWorkOrder stores the order, setLockStatus or
 * changeViewHolderAsPerWOType rebuilds the card through initLockSpecificElements. That method
 * picks a layout by the order's state and, for approved and pending orders, groups locks by zone
 * into collapsible sections whose expanded state is saved per SAR through ZoneStateManager. For
 * approved orders each lock row gets its own concrete Lock; its buttons store that Lock on the
 * host HomeActivity and call it, and the Lock is handed this holder through setHolder, while
 * showOverlayDialog and hideOverlayDialog are the public entry points for loading, success and
 * error overlays. Bottom-aligned dialogs collect input for vandalism, team counts, rejection and
 * SAR create, modify and extend, and either send an iCryptoCore.authenticate request directly or
 * pass the input to the order's first Lock.
 */
package com.brivevik.truesa.adapter.holder;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.lockproviders.Lock;
import com.brivevik.truesa.lockproviders.beatlock.BeatLock;
import com.brivevik.truesa.lockproviders.beatlock.BeatProvisioningScanSerialActivity;
import com.brivevik.truesa.lockproviders.bluelock.BlueLock;
import com.brivevik.truesa.lockproviders.cliq.CliqLock;
import com.brivevik.truesa.lockproviders.grablock.GrabLock;
import com.brivevik.truesa.lockproviders.nolock.NoLock;
import com.brivevik.truesa.lockproviders.prism.PrismLock;
import com.brivevik.truesa.lockproviders.taulock.TauLockVams;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.model.LockType;
import com.brivevik.truesa.model.PhysicalLock;
import com.brivevik.truesa.model.ReportIssue;
import com.brivevik.truesa.model.SynopsisFields;
import com.brivevik.truesa.model.TeamCheckIn;
import com.brivevik.truesa.model.TrueIdData;
import com.brivevik.truesa.model.WorkOrder;
import com.brivevik.truesa.model.WorkOrderData;
import com.brivevik.truesa.model.WorkOrderOptions;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.ui.activity.WorkOrderDetailsActivity;
import com.brivevik.truesa.ui.activity.reportissue.ReportIssueDataHolder;
import com.brivevik.truesa.ui.activity.reportissue.ReportIssueStep1Activity;
import com.brivevik.truesa.ui.activity.teamcheckin.TeamCheckInDataHolder;
import com.brivevik.truesa.ui.activity.teamcheckin.UpdatedTeamListActivity;
import com.brivevik.truesa.ui.fragments.ErrorReportingFragment;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.ErrorHandlerService;
import com.brivevik.truesa.utils.LockOrderingManager;
import com.brivevik.truesa.utils.RealmSafetyUtils;
import com.brivevik.truesa.utils.Utility;
import com.brivevik.truesa.utils.VibrationClickListener;
import com.brivevik.truesa.utils.BrivevikConstants;
import com.brivevik.truesa.utils.ZoneStateManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * RecyclerView can rebind a holder to another row, so the card is rebuilt from the current
 * workOrder each time, and the per-type button arrays and the lock section are cleared before new
 * views are added.
 */
public class WorkOrderViewHolder extends RecyclerView.ViewHolder {

    /**
     * Tag for the LoggerImpl and Log calls in this class; the radio-group listeners in the dialogs
     * log under their own literal tag instead.
     */
    final String TAG = "WorkOrderViewHolder";
    /**
     * The single loading overlay this holder shows. showOverlayDialog reuses it while it is
     * showing, can turn it into the success view, and sets it back to null after any dismiss so
     * the next loading call builds a fresh one.
     */
    AlertDialog loadingDialog;
    CardView cardview;
    LinearLayout overlay_msg_layout1;
    ProgressBar overlay_pbar1;
    ImageView overlay_imageView1, overlay_imageView2;
    TextView overlay_msg_tv1;
    LinearLayout headerSection1, headerSection2, bottomSection;
    TextView remedyRefNo_tv;
    TextView status_tv;
    TextView wfmTaskID_tv;
    TextView sarID_tv;
    TextView bsID;
    TextView siteNameTv;
    TextView siteAddress_tv;
    ImageView locIcon_iv;
    ImageView calender_iv;
    ImageView threedots_iv;
    PopupMenu popup;
    LinearLayout end_time_layout;
    LinearLayout rootWOLayout;
    LinearLayout lockPendingLayoutNoLock;
    LinearLayout lockPendingLayoutBlueLock;
    LinearLayout lockPendingLayoutGrabLock;
    LinearLayout lockPendingLayoutCliq;
    LinearLayout lockPendingLayoutPrism;
    LinearLayout lockPendingLayoutTauLock;
    LinearLayout lockPendingLayoutBeatLock;
    LinearLayout cardHeader, cardHeaderChilds;
    Button closeSARButton, createSARButton , rejectButton , reportIssueButton;
    Button teamCheckinButton;
    
    Button viewDetailButton;
    
    Button btn_request_site_access;
    LinearLayout closeSARSection, acceptRejectSecion, nolockSection, cliqSection , bluelockSection ,
            neocomSection, grabLockSection, prismLockSection, tauLockSection , beatLockSection ;
    TextView start_date_time_value_tv,start_date_time_label_tv
            ,end_date_time_value, end_date_time_label;
    Button btnExtendSAR;
    Animation flashingAnimation;
    View divider2 ;
    // Global Variables
    Activity activity;
    /**
     * The row's root view, kept so setLockStatus, changeViewHolderAsPerWOType and the date-section
     * methods can look up child views long after construction.
     */
    View view;
    /**
     * Holds the expanded or collapsed state of each zone header; it is loaded for the SAR before
     * each approved or pending rebuild and written again on every header tap.
     */
    ZoneStateManager zoneStateManager; // Zone state persistence manager

    // Button and status references per lock type index
    Button[] enableAccessButtons;
    /**
     * These button arrays and lockStatus are indexed by the lock type constants below and hold the
     * views of the last row bound for that type; clearButtonArrays nulls every slot before a
     * rebuild so no slot points at a row from an earlier order.
     */
    Button[] requestAccessButtons;
    Button[] standDownButtons;
    TextView[] lockStatus;
    /**
     * Set through setWorkOrder before any bind or dialog method runs. Click listeners read this
     * field when tapped rather than capturing a copy, so a reused holder acts on whatever order it
     * was last given.
     */
    WorkOrder workOrder;
    /**
     * Stored for the caller through the getters and setters near the end; nothing else in this
     * class reads them.
     */
    int sectionIndex, position;
    AlertDialog.Builder builder;
    /**
     * Main-looper handler for the 4000 ms auto-hide and auto-dismiss callbacks. Several listeners
     * call removeCallbacksAndMessages(null), which drops every pending callback on this handler,
     * not only the one they scheduled.
     */
    Handler handler;

    // Map to track lock buttons by lock type for management
    Map<String, List<LockButtonViews>> lockButtonViewsMap;

    // Lock type indices
    static final int NO_LOCK = 0;
    /**
     * Slots in the four per-type arrays; getLockTypeIndex turns a lowercase type name into one of
     * these, e.g. grablock gives 4, and any name it does not know gives NO_LOCK, 0.
     */
    static final int CLIQ_LOCK = 1;
    static final int BLUE_LOCK = 2;
    static final int NEOCOM_LOCK = 3;
    static final int GRAB_LOCK = 4;
    static final int PRISM_LOCK = 5;
    static final int TAU_LOCK = 6;
    static final int BEAT_LOCK = 7;
    /**
     * Length of the four per-type arrays, so valid indexes run from 0 to 7.
     */
    static final int TOTAL_LOCKS = 8;
    /**
     * Rejection reason chosen or typed in openRejectionReasonDialog; it is reset to empty each
     * time that dialog opens, and the extend and create SAR dialogs only write it to their logs.
     */
    String reason = "";
    /**
     * Zone sent with createSAR; openCreateSarDetailsDialog resets it to Gate Entry on each open
     * and its radio listener replaces it with the checked button's text.
     */
    String selectedZone = "";

    /**
     * Static, so one value is shared by every holder in the process; isShowingOverlayDialog and
     * isUserMessageDisplaying report it, while the overlay, error, rejection and extend paths set
     * and clear it.
     */
    static boolean isMessageDialogShown;

    /**
     * Looks up the card's fixed views once, sets up the three-dot menu and the location links, and
     * creates the ZoneStateManager and main-looper handler; lock rows are not built here but in
     * initLockSpecificElements once a work order is set.
     */
    public WorkOrderViewHolder(View itemView, Activity oParamActivity) {
        super(itemView);
        // Each array has TOTAL_LOCKS slots, all null until setupLockButtons fills the ones for the
        // lock types actually present on the order.
        enableAccessButtons = new Button[TOTAL_LOCKS];
        requestAccessButtons = new Button[TOTAL_LOCKS];
        standDownButtons = new Button[TOTAL_LOCKS];
        lockStatus = new TextView[TOTAL_LOCKS];
        view = itemView;
        activity = oParamActivity;
        
        // Initialize zone state manager for persistent zone states
        zoneStateManager = new ZoneStateManager(activity);

        // Region Initializing Elements
        cardview = itemView.findViewById(R.id.cardview);
        overlay_msg_layout1 = itemView.findViewById(R.id.overlay_msg_layout1);
        overlay_pbar1 = itemView.findViewById(R.id.overlay_pbar1);
        overlay_imageView1 = itemView.findViewById(R.id.overlay_imageView1);
        overlay_imageView2 = itemView.findViewById(R.id.overlay_imageView2);
        overlay_msg_tv1 = itemView.findViewById(R.id.overlay_msg_tv1);
        headerSection1 = itemView.findViewById(R.id.headerSection1);
        headerSection2 = itemView.findViewById(R.id.headerSection2);
        bottomSection = itemView.findViewById(R.id.bottomSection);
        remedyRefNo_tv = itemView.findViewById(R.id.remedyRefNo_tv);
        status_tv = itemView.findViewById(R.id.status_tv);
        wfmTaskID_tv = itemView.findViewById(R.id.wfmTaskID);
        sarID_tv = itemView.findViewById(R.id.sarID);
        bsID = itemView.findViewById(R.id.bsId_tv);
        siteNameTv = itemView.findViewById(R.id.siteNameTextView);
        siteAddress_tv = itemView.findViewById(R.id.siteAddress_tv);
        // ORs the underline flag into the existing paint flags so any flags already set on the
        // address text are kept.
        siteAddress_tv.setPaintFlags(siteAddress_tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        locIcon_iv = itemView.findViewById(R.id.locIcon_iv);
        calender_iv = itemView.findViewById(R.id.calender_iv);
        threedots_iv = itemView.findViewById(R.id.threedots_iv);
        rootWOLayout = itemView.findViewById(R.id.rootWOLayout);
        lockPendingLayoutNoLock = itemView.findViewById(R.id.lockPendingLayoutNoLock);
        lockPendingLayoutBlueLock = itemView.findViewById(R.id.lockPendingLayoutBlueLock);
        lockPendingLayoutGrabLock = itemView.findViewById(R.id.lockPendingLayoutGrabLock);
        lockPendingLayoutCliq = itemView.findViewById(R.id.lockPendingLayoutCliq);
        lockPendingLayoutPrism = itemView.findViewById(R.id.lockPendingLayoutPrism);
        lockPendingLayoutTauLock = itemView.findViewById(R.id.lockPendingLayoutTauLock);
        lockPendingLayoutBeatLock = itemView.findViewById(R.id.lockPendingLayoutBeatlock);
        // Bound to the main looper, so the delayed callbacks posted through it touch views on the
        // UI thread.
        handler = new Handler(Looper.getMainLooper());

        // Built once per holder and anchored to the three-dot icon; the click handler below
        // refreshes the enabled items and the item listener every time the menu opens.
        popup = new PopupMenu(activity, threedots_iv);
        try {
            // Calls the menu's setOptionalIconsVisible through reflection so item icons are drawn;
            // any failure is printed and the menu simply shows without icons.
            Method m = popup
                    .getMenu()
                    .getClass()
                    .getDeclaredMethod(
                            "setOptionalIconsVisible", boolean.class);
            m.setAccessible(true);
            m.invoke(popup.getMenu(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Inflated after the icon call; every item the handlers below find by id comes from this
        // menu resource.
        popup.inflate(R.menu.menu_options_workorder_entry);
        // Hidden in the menu resource, which the details screen shares; the card opens the
        // vandalism dialog for its own SAR.
        popup.getMenu().findItem(R.id.report_vandalism).setVisible(true);

        // Unlike the location links, this handler ignores the network-busy flag. It reads
        // workOrder at tap time, so setWorkOrder must have run before the first tap.
        threedots_iv.setOnClickListener(new VibrationClickListener(HomeActivity.context, v -> {

            AnalyticsHelper.logButtonClickEvent("Menu Icon", "HomeView");

            // Scans PopupMenu's declared fields for mPopup and calls setForceShowIcon(true) on
            // that helper by reflection; errors are printed and ignored, leaving the menu usable
            // but without forced icons.
            try {
                final Field[] fields = popup.getClass().getDeclaredFields();
                for (final Field field : fields) {
                    if ("mPopup".equals(field.getName())) {
                        field.setAccessible(true);
                        final Object menuPopupHelper = field.get(popup);
                        final Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                        final Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                        setForceIcons.invoke(menuPopupHelper, true);
                        break;
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }

            // Step 1: Get status string from workOrder
            String status = (workOrder.getWorkOrderData() != null && workOrder.getWorkOrderData().getSynopsisFields() != null) ?
                    workOrder.getWorkOrderData().getSynopsisFields().getStatus() : null;

            // Step 2: Derive work order state
            boolean isClosedWO = (status != null) && (WorkOrderOptions.getWOStateFromStatus(status).equalsIgnoreCase("history"));
            // With a null status both flags stay false, so the four items below stay enabled; only
            // assigned and history orders disable them. Example: a status whose state is approved
            // leaves all four enabled.
            boolean isAssignedWO = (status != null) && (WorkOrderOptions.getWOStateFromStatus(status).equalsIgnoreCase("assigned"));

            // Step 3: Set enabled state
            popup.getMenu().findItem(R.id.report_issue).setEnabled(!isClosedWO && !isAssignedWO);
            popup.getMenu().findItem(R.id.team_check_in).setEnabled(!isClosedWO && !isAssignedWO);
            popup.getMenu().findItem(R.id.multiple_team).setEnabled(!isClosedWO && !isAssignedWO);
            popup.getMenu().findItem(R.id.claim_lock).setEnabled(!isClosedWO && !isAssignedWO);

            // A new listener replaces the previous one on every open, so each choice sees the
            // current workOrder. Returning false marks the item click as not consumed.
            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.whatsapp:
                        AnalyticsHelper.logButtonClickEvent("Support Whats app call", "Menu");
                        // The menu item's title text is what the Utility call receives as its
                        // target, so the title in the menu resource drives who is contacted.
                        Utility.makeWhatsappChat(activity, item.getTitle().toString());
                        break;

                    case R.id.call:
                        AnalyticsHelper.logButtonClickEvent("Support Phone call", "Menu");
                        Utility.makePhoneCall(activity, item.getTitle().toString());
                        break;

                    // Only records the analytics event; no screen opens for this item.
                    case R.id.lock_assignment:
                        AnalyticsHelper.logButtonClickEvent("Lock Assignment", "Menu");
                        break;

                    case R.id.multiple_team:
                        AnalyticsHelper.logButtonClickEvent("Multiple Team", "Menu");
                        reportMultipleTeamOnSiteDialog();
                        break;

                    case R.id.report_issue:
                        AnalyticsHelper.logButtonClickEvent("Report Issue", "Menu");

                        // Fills the shared ReportIssueDataHolder instance in place before starting
                        // step one; a null WorkOrderData yields a null site id and Remedy number
                        // instead of an exception.
                        ReportIssue reportIssue = ReportIssueDataHolder.getInstance().getReportIssue();
                        reportIssue.setUserId(LocalDb.getUid());
                        reportIssue.setSiteID(workOrder.getWorkOrderData() != null ?
                                workOrder.getWorkOrderData().getSiteAccessId() : null);

                        reportIssue.setRemedyRefNumber(workOrder.getWorkOrderData() != null &&
                                workOrder.getWorkOrderData().getSynopsisFields() != null ?
                                workOrder.getWorkOrderData().getSynopsisFields().getRemedySarID() : null);

                        // A fresh answer set drops any answers left from an earlier report in the
                        // shared holder.
                        reportIssue.setQuestionAnswers(new HashSet<>());

                        Intent reportIssueIntent = new Intent(activity, ReportIssueStep1Activity.class);
                        activity.startActivity(reportIssueIntent);
                        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        // This menu path finishes the current activity after starting the next
                        // one; the card's Report Issue button further down leaves it running.
                        activity.finish();

                        break;
                    case R.id.report_vandalism:
                        AnalyticsHelper.logButtonClickEvent("Report Vandalism", "Menu");
                        openReportVandalisedDialog();
                        break;

                    case R.id.team_check_in:
                        AnalyticsHelper.logButtonClickEvent("Team Check-In", "Menu");

                        // Copies the same fields as initiateTeamCheckIn, but this menu path also
                        // finishes the current activity after navigating.
                        TeamCheckIn teamCheckIn = TeamCheckInDataHolder.getInstance().getTeamCheckIn();
                        teamCheckIn.setSiteID(workOrder.getWorkOrderData() != null ?
                                workOrder.getWorkOrderData().getSiteAccessId() : null);

                        teamCheckIn.setUserId(LocalDb.getUid());

                        teamCheckIn.setRemedyRefNumber(workOrder.getWorkOrderData() != null
                                && workOrder.getWorkOrderData().getSynopsisFields() != null ?
                                workOrder.getWorkOrderData().getSynopsisFields().getRemedySarID() : null);

                        teamCheckIn.setWfmTaskId(workOrder.getWorkOrderData() != null
                                && workOrder.getWorkOrderData().getSynopsisFields() != null ?
                                workOrder.getWorkOrderData().getSynopsisFields().getWfmTaskID() : null);

                        teamCheckIn.setStreamlineTaskID(workOrder.getWorkOrderData() != null
                                && workOrder.getWorkOrderData().getSynopsisFields() != null ?
                                workOrder.getWorkOrderData().getSynopsisFields().getStreamlineTaskID() : null);

                        // Empty strings and a new TrueIdData clear identity data kept in the
                        // shared holder from any earlier check-in.
                        teamCheckIn.setMobileNumber("");
                        teamCheckIn.setWsdlBase64RightThumbImgString("");
                        teamCheckIn.setWsdlBase64LeftThumbImgString("");
                        teamCheckIn.setTrueIdData(new TrueIdData());
                        teamCheckIn.setSelfieBase64ImageString("");

                        Intent teamCheckInIntent =  new Intent(activity, UpdatedTeamListActivity.class);
                        activity.startActivity(teamCheckInIntent);
                        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                        activity.finish();
                        break;

                    // Goes through the location, Bluetooth and permission checks before serial
                    // scanning opens.
                    case R.id.claim_lock:
                        checkPermissionsAndInitiateClaimLock();
                        break;
                }
                return false;
            });
            // The popup is shown only after icons, enabled states and the listener have been
            // refreshed for the current order.
            popup.show();

        }));

        // Region Elements data time view section
        start_date_time_value_tv = itemView.findViewById(R.id.start_date_time_value);
        start_date_time_label_tv = itemView.findViewById(R.id.start_date_time_label_tv);

        end_date_time_value = itemView.findViewById(R.id.end_date_time_value);
        end_date_time_label = itemView.findViewById(R.id.end_date_time_label);
        end_time_layout = itemView.findViewById(R.id.end_time_layout);

        btnExtendSAR = itemView.findViewById(R.id.btnExtendSAR);

        // Kept in a field, but showAnimationForSARExtent loads a fresh copy each time rather than
        // reusing this one.
        flashingAnimation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.flash_animation_sar_end_time);

        divider2 = itemView.findViewById(R.id.divider2);

        // Both the icon and the address open the map view; taps are dropped while
        // HomeActivity.networkActivityInProgress is set.
        locIcon_iv.setOnClickListener(new VibrationClickListener(HomeActivity.context,v -> {
            if (HomeActivity.networkActivityInProgress){
                return;
            }
            AnalyticsHelper.logButtonClickEvent("Location Icon","Home View");
            showMapViewOnLocationClick();
        }));

        siteAddress_tv.setOnClickListener(new VibrationClickListener(HomeActivity.context,v -> {
            if (HomeActivity.networkActivityInProgress){
                return;
            }
            AnalyticsHelper.logButtonClickEvent("Location Icon","Home View");
            showMapViewOnLocationClick();
        }));
    }

    /**
     * Stops at the first failed check and reports it in a snackbar on the activity content:
     * location first, then Bluetooth, then on Android 12 (API 31) and later the Bluetooth runtime
     * permissions. Only when all pass does it start serial scanning, without finishing this
     * activity.
     */
    private void checkPermissionsAndInitiateClaimLock() {
        if (!Utility.isLocationEnabled(activity)) {
            LoggerImpl.getInstance().w(TAG, "Location setting is turned off so returning from request access");
            showSnackbar(activity.getResources().getString(R.string.error_location_off), activity.findViewById(android.R.id.content));
            return;
        }
        if (!Utility.isBluetoothEnabled()) {
            LoggerImpl.getInstance().w(TAG, "Bluetooth setting is turned off so returning from request access");
            showSnackbar(activity.getResources().getString(R.string.error_bluetooth_off), activity.findViewById(android.R.id.content));
            return;
        }
        // The extra permission set applies only from API level S (31); earlier versions go
        // straight to the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!EasyPermissions.hasPermissions(activity, HomeActivity.BLUETOOTH_PERMISSIONS_S)) {
                showSnackbar(activity.getResources().getString(R.string.error_bluetooth_permission_missing), activity.findViewById(android.R.id.content));
                return;
            }
        }
      // bsNumber and siteAccessRequestId come from null-safe helpers, so either extra may be null
      // when the order or its synopsis is missing.
      Intent intent = new Intent(activity, BeatProvisioningScanSerialActivity.class);
        intent.putExtra("userId", LocalDb.getUid());
        intent.putExtra("bsNumber", getBsNumber());
        intent.putExtra("siteAccessRequestId", getSiteAccessId());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

    }

    /**
     * Builds the vandalism dialog for this order, prefills its header ids, and on submit sends the
     * checked issues as a report-ciims-issues event; an ok reply closes the dialog and shows a
     * green snackbar, any other reply keeps it open with the error.
     */
    public void openReportVandalisedDialog() {

        // Reads the activity window's visible frame and uses its width and height as the content's
        // minimum size so the sheet fills the visible area; the BOTTOM gravity here is set on the
        // activity's own window.
        Rect sizeDialog = new Rect();
        Window window1 = activity.getWindow();
        window1.setGravity(Gravity.BOTTOM);
        window1.getDecorView().getWindowVisibleDisplayFrame(sizeDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.report_vandalised_layout_new, viewGroup, false);
        dialogView.setMinimumWidth((int) (sizeDialog.width() * 1.0f));
        dialogView.setMinimumHeight((int) (sizeDialog.height() * 1f));
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        // Initialize CheckBoxes
        CheckBox checkBoxLockNotWorking = dialogView.findViewById(R.id.checkBoxLockNotWorking);
        CheckBox checkBoxLockMissing = dialogView.findViewById(R.id.checkBoxLockMissing);

        ProgressBar networkProgress = dialogView.findViewById(R.id.networkProgress);
        // Progress starts hidden and is shown only while a request is in flight.
        activity.runOnUiThread(() -> networkProgress.setVisibility(View.GONE));

        dialogView.setMinimumWidth((int) (sizeDialog.width() * 1.0f));
        dialogView.setMinimumHeight((int) (sizeDialog.height() * 1f));
        builder.setView(dialogView);

        // Set Remedy Ref No.
        TextView remedyRefNoTv = dialogView.findViewById(R.id.remedyRefNo_tv);
        // A null or empty Remedy id shows Remedy Ref: # NA instead of a blank number.
        if (workOrder.getWorkOrderData() != null && workOrder.getWorkOrderData().getSynopsisFields() != null
                && workOrder.getWorkOrderData().getSynopsisFields().getRemedySarID() != null &&
                !workOrder.getWorkOrderData().getSynopsisFields().getRemedySarID().equalsIgnoreCase(""))
            remedyRefNoTv.setText("Remedy Ref: #" + workOrder.getWorkOrderData().getSynopsisFields().getRemedySarID());
        else
            remedyRefNoTv.setText("Remedy Ref: # NA");

        // Picks the first available task id: Streamline, then Mateline, then WFM, then a dash.
        // Only the WFM id is tested for empty, so an empty Streamline id still takes the first
        // branch and prints its label with no value.
        TextView wfmTaskIDTv = dialogView.findViewById(R.id.wfmTaskID);

        // Set Task ID
        if (workOrder.getWorkOrderData() != null && workOrder.getWorkOrderData().getSynopsisFields() != null && workOrder.getWorkOrderData().getSynopsisFields().getStreamlineTaskID() != null)
            wfmTaskIDTv.setText("Streamline Task ID: " + workOrder.getWorkOrderData().getSynopsisFields().getStreamlineTaskID());

            // Fallback to Mateline Task ID if Streamline Task ID is not present
        else if (workOrder.getWorkOrderData() != null && workOrder.getWorkOrderData().getSynopsisFields() != null &&
                (workOrder.getWorkOrderData() != null && workOrder.getWorkOrderData().getSynopsisFields().getMatelineTaskID() != null ))
            wfmTaskIDTv.setText("Mateline Task ID: " + workOrder.getWorkOrderData().getSynopsisFields().getMatelineTaskID());

            // Fallback to WFM Task ID if both above are not present
        else if (workOrder.getWorkOrderData() != null && workOrder.getWorkOrderData().getSynopsisFields() != null
                && workOrder.getWorkOrderData().getSynopsisFields().getWfmTaskID() != null &&
                !workOrder.getWorkOrderData().getSynopsisFields().getWfmTaskID().equalsIgnoreCase(""))
            wfmTaskIDTv.setText("WFM Task ID: " + workOrder.getWorkOrderData().getSynopsisFields().getWfmTaskID());

            // If none are present, set as default
        else
            wfmTaskIDTv.setText("WFM Task ID: - ");


        // Set SAR ID
        TextView sarIDTv = dialogView.findViewById(R.id.sarID);

        // Expects a non-null site access id whenever WorkOrderData exists, since equalsIgnoreCase
        // is called on it directly; an empty id shows SAR ID: - .
        if (workOrder.getWorkOrderData() != null && !workOrder.getWorkOrderData().getSiteAccessId().equalsIgnoreCase(""))
            sarIDTv.setText("SAR ID: " + workOrder.getWorkOrderData().getSiteAccessId());

        else
            sarIDTv.setText("SAR ID: - ");

        // Initialize selected options
        CheckBox checkBoxPerimeter = dialogView.findViewById(R.id.checkBoxPerimeter);
        CheckBox checkBoxStructure = dialogView.findViewById(R.id.checkBoxStructure);
        CheckBox checkBoxEquipment = dialogView.findViewById(R.id.checkBoxEquipment);

        // Submit and cancel are LinearLayouts with click listeners, not Button views.
        LinearLayout submitBtn = dialogView.findViewById(R.id.submitBtn);
        LinearLayout cancelBtn = dialogView.findViewById(R.id.cancelBtn);

        // Set up submitBtn click listener
        submitBtn.setOnClickListener(new VibrationClickListener(HomeActivity.context, v -> {
            // issuesMap gets all five labels with yes or no, so the request carries the full
            // checklist; issuesList only collects checked labels and serves to test that one is
            // ticked. Example: only Lock missing checked gives four no values, one yes, and a list
            // of size one.
            Map issuesMap = new HashMap();
            final List issuesList = new ArrayList();

            if (checkBoxPerimeter.isChecked()) {
                issuesList.add("Visible Damage to the perimeter");
                issuesMap.put("Visible Damage to the perimeter", "yes");
            }
            else
                issuesMap.put("Visible Damage to the perimeter", "no");


            if (checkBoxStructure.isChecked()) {
                issuesList.add("Visible Damage to the structure");
                issuesMap.put("Visible Damage to the structure", "yes");
            }
            else
                issuesMap.put("Visible Damage to the structure", "no");


            if (checkBoxEquipment.isChecked()) {
                issuesList.add("Visible Damage to the equipment");
                issuesMap.put("Visible Damage to the equipment", "yes");
            }
            else
                issuesMap.put("Visible Damage to the equipment", "no");


            if (checkBoxLockNotWorking.isChecked()) {
                issuesList.add("Electronics Lock not working");
                issuesMap.put("Electronics Lock not working", "yes");
            }else{
                issuesMap.put("Electronics Lock not working", "no");
            }

            if (checkBoxLockMissing.isChecked()) {
                issuesList.add("Lock missing");
                issuesMap.put("Lock missing", "yes");
            }else
                issuesMap.put("Lock missing", "no");


            // Ensure at least one option is selected
            if (issuesList.isEmpty()) {
                showSnackbar("Select at-least one valid option from the list", dialogView);
                return;
            }

            // Location is checked after the selection check, so an empty selection is reported
            // first even when location is off.
            if (!Utility.isLocationEnabled(activity)) {
                LoggerImpl.getInstance().w(TAG, "Location setting is turned off so returning from enable access");
                showSnackbar(activity.getResources().getString(R.string.error_location_off), dialogView);
                return;
            }

            // Progress becomes visible before the request and is hidden on the error and failure
            // paths; the ok path dismisses the whole dialog instead.
            activity.runOnUiThread(() -> networkProgress.setVisibility(View.VISIBLE));

            Hashtable params = new Hashtable();
            params.put("eventName", "report-ciims-issues");
            params.put("issues", new JSONObject(issuesMap));
            // Hashtable rejects null values, so this put needs non-null WorkOrderData and a
            // non-null site access id; the issues map goes in as a JSONObject.
            params.put("siteAccessRequestId", workOrder.getWorkOrderData() != null ?
                    workOrder.getWorkOrderData().getSiteAccessId() : null);

            // Start time for the elapsed-milliseconds log written when the server answers ok.
            Long startTimeForVerification = System.currentTimeMillis();

            // The three false flags, the included hosts and the trailing true are passed to
            // iCryptoCore.authenticate as they stand; replies arrive in onSuccess and errors in
            // onFailure with an iCryptoError whose description is shown.
            iCryptoCore.authenticate(LocalDb.getUid(), params, false, false,
                    false, Utility.getIncludedHosts(), null, new iCryptoCallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            LoggerImpl.getInstance().i(TAG, "Request: " + "report-ciims-issues");
                            String errorMessage = "Unknown server error. Please try again.";
                            try {
                                // Only a status of ok, ignoring case, counts as success. A reply
                                // with a non-empty errorMessage is mapped through
                                // ErrorHandlerService; anything else keeps the generic message set
                                // just above.
                                if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("ok")) {
                                    alertDialog.dismiss();
                                    LoggerImpl.getInstance().i(TAG, "Time required to get response for handleApiSuccessCall " + (System.currentTimeMillis() - startTimeForVerification));
                                    showSuccessfulSnackbarMsg("Successfully reported the issue", activity.findViewById(android.R.id.content));
                                    return;
                                } else if (jsonObject.has("errorMessage") && !Utility.isNullOrEmpty(jsonObject.getString("errorMessage"))) {
                                    errorMessage = ErrorHandlerService.getInstance(activity).getErrorMessage(jsonObject);
                                    LoggerImpl.getInstance().w(TAG, "Received error message for handleApiSuccessCallReportIssues: " + errorMessage);
                                }
                            } catch (Exception ex) {
                                // The log line records the message held before the exception; the
                                // snackbar then shows the exception's own message.
                                LoggerImpl.getInstance().w(TAG, "Exception in handleApiSuccessCall: " + errorMessage);
                                errorMessage = ex.getMessage();
                            }
                            // Reached for every reply that is not ok, including ones whose parsing
                            // threw.
                            activity.runOnUiThread(() -> networkProgress.setVisibility(View.GONE));
                            showSnackbar(errorMessage, dialogView);
                        }

                        @Override
                        public void onFailure(iCryptoError iCryptoError) {
                            // Progress is hidden through runOnUiThread, which also works if the
                            // callback arrives off the main thread; the description is shown on
                            // the dialog view so it appears over the open sheet.
                            activity.runOnUiThread(() -> networkProgress.setVisibility(View.GONE));
                            LoggerImpl.getInstance().w(TAG, "authenticateWithICryptoForVerification onFailure: " + iCryptoError.getDescription());
                            showSnackbar(iCryptoError.getDescription(), dialogView);
                        }
                    }, true);
        }));

        // Handle cancel button click
        cancelBtn.setOnClickListener(new VibrationClickListener(HomeActivity.context, v -> alertDialog.dismiss()));

        // Not cancelable, so back presses and outside taps do nothing; only Cancel or an ok reply
        // closes it.
        alertDialog.setCancelable(false);
        //noinspection ConstantConditions
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        // ColorDrawable(0) is fully transparent, so the layout's own background shape is what
        // shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();

    }

    /**
     * Uses the same header layout as the vandalism dialog, but the user picks single or multiple
     * teams on site; multiple teams also needs a personnel count and a checkbox value, all sent as
     * a truesa-report-multiple-teams event.
     */
    public void reportMultipleTeamOnSiteDialog() {
        
        Rect sizeDialog = new Rect();
        Window window1 = activity.getWindow();
        window1.setGravity(Gravity.BOTTOM);
        window1.getDecorView().getWindowVisibleDisplayFrame(sizeDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.activity_multiple_team, viewGroup, false);
        // Prevent screen security issues
        dialogView.setFilterTouchesWhenObscured(true);
        dialogView.setMinimumWidth((int) (sizeDialog.width() * 1.0f));
        dialogView.setMinimumHeight((int) (sizeDialog.height() * 1f));
        dialogView.setFilterTouchesWhenObscured(true);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        ProgressBar networkProgress =  dialogView.findViewById(R.id.networkProgress);

        // Progress starts hidden and is shown only while the request is in flight.
        activity.runOnUiThread(() -> networkProgress.setVisibility(View.GONE));

        dialogView.setMinimumWidth((int) (sizeDialog.width() * 1.0f));
        dialogView.setMinimumHeight((int) (sizeDialog.height() * 1f));
        builder.setView(dialogView);

        TextView remedyRefNoTv = dialogView.findViewById(R.id.remedyRefNo_tv);
        if (workOrder.getWorkOrderData() != null && workOrder.getWorkOrderData().getSynopsisFields() != null
                && workOrder.getWorkOrderData().getSynopsisFields().getRemedySarID() != null &&
                !workOrder.getWorkOrderData().getSynopsisFields().getRemedySarID().equalsIgnoreCase(""))
            remedyRefNoTv.setText("Remedy Ref: #" + workOrder.getWorkOrderData().getSynopsisFields().getRemedySarID());
        else
            remedyRefNoTv.setText("Remedy Ref: # NA");

        TextView wfmTaskIDTv = dialogView.findViewById(R.id.wfmTaskID);

        // Set Task ID
        if (workOrder.getWorkOrderData() != null && workOrder.getWorkOrderData().getSynopsisFields() != null && workOrder.getWorkOrderData().getSynopsisFields().getStreamlineTaskID() != null)
            wfmTaskIDTv.setText("Streamline Task ID: " + workOrder.getWorkOrderData().getSynopsisFields().getStreamlineTaskID());

            // Fallback to Mateline Task ID if Streamline Task ID is not present
        else if (workOrder.getWorkOrderData() != null && workOrder.getWorkOrderData().getSynopsisFields() != null &&
                (workOrder.getWorkOrderData() != null && workOrder.getWorkOrderData().getSynopsisFields().getMatelineTaskID() != null ))
            wfmTaskIDTv.setText("Mateline Task ID: " + workOrder.getWorkOrderData().getSynopsisFields().getMatelineTaskID());

            // Fallback to WFM Task ID if both above are not present
        else if (workOrder.getWorkOrderData() != null && workOrder.getWorkOrderData().getSynopsisFields() != null
                && workOrder.getWorkOrderData().getSynopsisFields().getWfmTaskID() != null &&
                !workOrder.getWorkOrderData().getSynopsisFields().getWfmTaskID().equalsIgnoreCase(""))
            wfmTaskIDTv.setText("WFM Task ID: " + workOrder.getWorkOrderData().getSynopsisFields().getWfmTaskID());

            // If none are present, set as default
        else
            wfmTaskIDTv.setText("WFM Task ID: - ");

        TextView sarIDTv = dialogView.findViewById(R.id.sarID);

        // Same rule as the vandalism dialog: the site access id must be non-null whenever
        // WorkOrderData exists.
        if (workOrder.getWorkOrderData() != null && !workOrder.getWorkOrderData().getSiteAccessId().equalsIgnoreCase(""))
            sarIDTv.setText("SAR ID: " + workOrder.getWorkOrderData().getSiteAccessId());

        else
            sarIDTv.setText("SAR ID: - ");

        LinearLayout submitBtn = dialogView.findViewById(R.id.btnSubmit);
        LinearLayout cancelBtn = dialogView.findViewById(R.id.btnCancel);
        LinearLayout lvMultipleTeam = dialogView.findViewById(R.id.lvMultipleTeam);
        EditText edCountNonTeam = dialogView.findViewById(R.id.edCountNonTeam);
        CheckBox checkBoxNonBrivevikPersonnel = dialogView.findViewById(R.id.checkBoxNonBrivevikPersonnel);

        RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);

        // Matches on the radio button's text, leading space included, so the layout text and this
        // literal must stay identical for the count and checkbox to appear.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radiobutton that has changed in its check state
                RadioButton checkedRadioButton = dialogView.findViewById(checkedId);

                // Show the multiple team details only for the multiple team option
                if (checkedRadioButton.getText().toString().equals(" Multiple team on-site")) {
                    // Shows the count field and the non-Brivevik checkbox only for the
                    // multiple-team option.
                    lvMultipleTeam.setVisibility(View.VISIBLE);
                } else {
                    lvMultipleTeam.setVisibility(View.GONE);
                }
            }
        });
        
        // Validates in order: an option is chosen, the count is filled for multiple teams,
        // location is on; the first failure shows a snackbar on the dialog and returns without any
        // request.
        submitBtn.setOnClickListener(new VibrationClickListener(HomeActivity.context,v -> {
            AnalyticsHelper.logButtonClickEvent("Submit", "Multiple Team");
            Map issuesMap = new HashMap();

            int selectedId = radioGroup.getCheckedRadioButtonId();

            // -1 is RadioGroup's value when no button is checked.
            if (selectedId == -1) {
                showSnackbar("Select at least one option to continue ", dialogView);
                return;
            }

            RadioButton checkedRadioButton = dialogView.findViewById(selectedId);
            String checkedOption = checkedRadioButton.getText().toString();

            // The count is compared with an empty string without trimming, so text of only spaces
            // passes and is sent as typed.
            if (checkedOption.equals(" Multiple team on-site") && edCountNonTeam.getText().toString().equals("")){
                showSnackbar("Please enter Count of non-team personal", dialogView);
                return;
            }

            if (!Utility.isLocationEnabled(activity)) {
                LoggerImpl.getInstance().w(TAG, "Location setting is turned off so returning from enable access");
                showSnackbar(activity.getResources().getString(R.string.error_location_off), dialogView);
                return;
            }

            activity.runOnUiThread(() -> networkProgress.setVisibility(View.VISIBLE));

            Hashtable params = new Hashtable();
            params.put("eventName", "truesa-report-multiple-teams");
            params.put("siteAccessRequestId", workOrder.getWorkOrderData() != null ?
                    workOrder.getWorkOrderData().getSiteAccessId() : null);

            // Multiple teams sends multipleTeamOnSite, the count text and the personnel checkbox
            // as yes or no; the other option sends only singleTeamOnSite=yes.
            if (checkedOption.equals(" Multiple team on-site")){
                params.put("multipleTeamOnSite", "yes");
                params.put("countOfNonTeamPersonal",edCountNonTeam.getText().toString());
                if (checkBoxNonBrivevikPersonnel.isChecked())
                    params.put("nonBrivevikPersonnelDetected", "yes");
                else
                    params.put("nonBrivevikPersonnelDetected", "no");

            }else{
                params.put("singleTeamOnSite", "yes");
            }

            Long startTimeForVerification = System.currentTimeMillis();

            // Handled like the vandalism request: an ok status dismisses and shows a green
            // snackbar on the activity content, while other replies and failures hide progress and
            // show the message on the dialog.
            iCryptoCore.authenticate(LocalDb.getUid(), params, false, false,
                    false, Utility.getIncludedHosts(), null, new iCryptoCallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            LoggerImpl.getInstance().i(TAG, "Request: " + "report-multiple-teams");
                            String errorMessage = "Unknown server error. Please try again.";
                            try {
                                if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("ok")) {
                                    dialog.dismiss();
                                    LoggerImpl.getInstance().i(TAG, "Time required to get response for handleApiSuccessCall " + (System.currentTimeMillis() - startTimeForVerification));
                                    showSuccessfulSnackbarMsg("Successfully reported the multiple teams", activity.findViewById(android.R.id.content));
                                    return;
                                } else if (jsonObject.has("errorMessage") && !Utility.isNullOrEmpty(jsonObject.getString("errorMessage"))) {
                                    errorMessage = ErrorHandlerService.getInstance(activity).getErrorMessage(jsonObject);
                                    LoggerImpl.getInstance().w(TAG, "Received error message for handleApiSuccessCallReportIssues: " + errorMessage);
                                }
                            } catch (Exception ex) {
                                LoggerImpl.getInstance().w(TAG, "Exception in handleApiSuccessCall: " + errorMessage);
                                errorMessage = ex.getMessage();
                            }
                            activity.runOnUiThread(() -> networkProgress.setVisibility(View.GONE));
                            showSnackbar(errorMessage, dialogView);
                        }

                        @Override
                        public void onFailure(iCryptoError iCryptoError) {
                            activity.runOnUiThread(() -> networkProgress.setVisibility(View.GONE));
                            LoggerImpl.getInstance().w(TAG, "authenticateWithICryptoForVerification onFailure: " + iCryptoError.getDescription());
                            showSnackbar(iCryptoError.getDescription(), dialogView);
                        }
                    }, true);


        }));

        // Logs and dismisses; nothing is sent.
        cancelBtn.setOnClickListener(new VibrationClickListener(HomeActivity.context,v -> {
            AnalyticsHelper.logButtonClickEvent("Cancel", "Multiple Team");
            dialog.dismiss();
        }));

        // Not cancelable, so only Cancel or an ok reply closes the sheet.
        dialog.setCancelable(false);
        //noinspection ConstantConditions
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
    }

    // Initialize lock-specific UI elements and behavior
    // This method handles the complex UI setup for different lock types
    private void initLockSpecificElements(View itemView) {
        // Rebuilds the card for the current workOrder: clears the per-type arrays, finds the
        // shared buttons, then by order state colours the headers and fills lockSection (approved
        // rows get working Lock buttons, pending rows show pending layouts, history stays empty),
        // and finally attaches listeners to the card's actions. WorkOrderData and its synopsis are
        // dereferenced without checks, so both must be present.
        clearButtonArrays();

        // region Initialize Variables
        cardHeader =  itemView.findViewById(R.id.cardHeader);
        cardHeaderChilds =  itemView.findViewById(R.id.cardHeaderChilds);
        
        // The header toggles its child block between VISIBLE and GONE; the state is not saved, so
        // a rebuild keeps whatever visibility the view last had.
        cardHeader.setOnClickListener(v -> {
            if(cardHeaderChilds.getVisibility() == View.VISIBLE){
                cardHeaderChilds.setVisibility(View.GONE);
            } else {
                cardHeaderChilds.setVisibility(View.VISIBLE);
            }
        });

        // Initialize buttons and sections, but lock status and buttons will be set dynamically when data is available
        viewDetailButton = (Button) itemView.findViewById(R.id.viewDetailButton);

        // These come from the card layout; the approved and pending branches later point
        // closeSARButton, reportIssueButton and teamCheckinButton at the copies inside the
        // inflated close_sar_layout, and the listeners at the end attach to whichever is current.
        closeSARButton = (Button) itemView.findViewById(R.id.closeSARButton);
        reportIssueButton = (Button) itemView.findViewById(R.id.reportIssueButton);
        teamCheckinButton = (Button) itemView.findViewById(R.id.teamCheckinButton);
        closeSARSection =  itemView.findViewById(R.id.closeSARSection);
        createSARButton = (Button) itemView.findViewById(R.id.createSARButton);
        rejectButton = (Button) itemView.findViewById(R.id.rejectButton);
        acceptRejectSecion = (LinearLayout) itemView.findViewById(R.id.acceptRejectSection);
        nolockSection = (LinearLayout) itemView.findViewById(R.id.nolockSection);
        cliqSection = (LinearLayout) itemView.findViewById(R.id.cliqSection);
        bluelockSection = (LinearLayout) itemView.findViewById(R.id.blueLockSection);
        neocomSection = (LinearLayout) itemView.findViewById(R.id.neocomSection);
        grabLockSection = (LinearLayout) itemView.findViewById(R.id.grabLockSection);
        prismLockSection = (LinearLayout) itemView.findViewById(R.id.prismLockSection);
        tauLockSection = (LinearLayout) itemView.findViewById(R.id.tauLockSection);
        beatLockSection = (LinearLayout) itemView.findViewById(R.id.beatLockSection);

        // cardContainer gets a state-specific background in each branch below.
        ViewGroup viewGroup = itemView.findViewById(R.id.cardContainer);

        // Section visibility based on work order status (assigned/approved/history/pending)
        // Determines which action buttons and sections to show based on WO state
        String status = safeGetStatus(workOrder.getWorkOrderData().getSynopsisFields());
        // Only this first test goes through safeGetStatus and a null check; the later tests call
        // getStatus directly. A state other than assigned, approved, history or pending leaves the
        // sections and lockSection untouched.
        if (status != null && WorkOrderOptions.getWOStateFromStatus(status).equalsIgnoreCase("assigned")) {
            // Assigned orders show only accept and reject; the bottom section with lock actions is
            // hidden.
            headerSection1.setBackgroundColor(Color.parseColor("#AFC5D0"));
            headerSection2.setBackgroundColor(Color.parseColor("#AFC5D0"));
            acceptRejectSecion.setVisibility(View.VISIBLE);
            bottomSection.setVisibility(View.GONE);
            viewGroup.setBackgroundResource(R.drawable.section_border_assigned);

        } else if (WorkOrderOptions.getWOStateFromStatus(
                workOrder.getWorkOrderData().getSynopsisFields().getStatus()
        ).equalsIgnoreCase("approved")) {

            headerSection1.setBackgroundColor(Color.parseColor("#CACBFB"));
            headerSection2.setBackgroundColor(Color.parseColor("#CACBFB"));

            // Removing all children first matters because the branch only appends; without it a
            // rebind would stack a second copy of every zone.
            LinearLayout lockSection = itemView.findViewById(R.id.lockSection);
            lockSection.removeAllViews(); // Clear existing views
            
            // Zone persistence: Load saved zone states before rendering
            String sarId = workOrder.getWorkOrderData() != null ? 
                workOrder.getWorkOrderData().getSiteAccessId() : null;
            
            // Loading before the zone loop lets hasZoneState and isZoneExpanded see this SAR's
            // saved choices; cleanupOldZoneStates runs right after.
            zoneStateManager.loadZoneStates(sarId);
            
            // Zone persistence: Clean up old zone states
            zoneStateManager.cleanupOldZoneStates();
            
            // Group locks by zone
            Map<String, List<LockZoneEntry>> zoneMap = new HashMap<>();
            // Recreated only for approved orders; it maps each lowercase lock type name to one
            // LockButtonViews per row of that type.
            lockButtonViewsMap = new HashMap<>();

            acceptRejectSecion.setVisibility(View.GONE);
            bottomSection.setVisibility(View.VISIBLE);

            // Process each lock type
            for (LockType lockType : workOrder.getWorkOrderData().getSynopsisFields().getLockTypes()) {
                // A type with physical locks adds one entry per physical lock under its zone, with
                // a null or blank zone becoming DEFAULT; a type without any adds one entry to
                // DEFAULT. Example: a cliq type with one lock in MAST and one with no zone yields
                // MAST: 1 and DEFAULT: 1.
                if (lockType.getPhysicalLockStatus() != null && !lockType.getPhysicalLockStatus().isEmpty()) {
                    // Process each physical lock and group by zone
                    for (PhysicalLock physicalLock : lockType.getPhysicalLockStatus()) {
                        String zone = (physicalLock.getZone() != null && !physicalLock.getZone().isEmpty()) 
                            ? physicalLock.getZone() : "DEFAULT";
                        if (!zoneMap.containsKey(zone)) {
                            zoneMap.put(zone, new ArrayList<>());
                        }
                        zoneMap.get(zone).add(new LockZoneEntry(lockType, physicalLock, zone));
                    }
                } else {
                    // Add lock without physical lock data to DEFAULT zone
                    if (!zoneMap.containsKey("DEFAULT")) {
                        zoneMap.put("DEFAULT", new ArrayList<>());
                    }
                    zoneMap.get("DEFAULT").add(new LockZoneEntry(lockType, null, "DEFAULT"));
                }
            }

            // Define zone display order for consistent UI rendering
            List<String> zoneOrder = Arrays.asList(
                "DEFAULT", "Default", "default",
                "MAINGATE", "MAIN GATE", "MainGate",
                "CONTAINER", "Container",
                "BATTERYCABINET", "BATTERY CABINET", "BatteryCabinet",
                "DB", "MAST", "Mast",
                "HATCHGENERATOR", "HATCH GENERATOR", "HatchGenerator"
            );
            
            // Zones named in zoneOrder come first, in that order; case variants are listed because
            // keys in this branch keep the case the data carries. Example: keys Mast, DB and Roof
            // give DB, Mast, then Roof.
            List<String> sortedZones = new ArrayList<>();
            
            // Add zones in defined order
            for (String zone : zoneOrder) {
                if (zoneMap.containsKey(zone)) {
                    sortedZones.add(zone);
                }
            }
            
            // Add any remaining zones not in the defined order
            for (String zone : zoneMap.keySet()) {
                // Zones not in the list follow in HashMap key order, which the map does not fix,
                // so their relative order can differ between rebuilds.
                if (!sortedZones.contains(zone)) {
                    sortedZones.add(zone);
                }
            }

            // Render each zone with its locks
            // Each zone gets a collapsible header and contains multiple locks
            for (String zone : sortedZones) {
                // LockOrderingManager decides the row order inside a zone; this loop only decides
                // the zone order.
                List<LockZoneEntry> locksInZone = zoneMap.get(zone);
                
                // Sort locks within zone using the LockOrderingManager
                List<LockZoneEntry> sortedLocksInZone = LockOrderingManager.sortLocksInZone(locksInZone);

                // Create zone label view with chevron icon for expand/collapse functionality
                View locationLabelView = LayoutInflater.from(HomeActivity.context).inflate(R.layout.view_location_label, lockSection, false);
                
                // The label is added before its container, so each header sits directly above the
                // rows it collapses.
                lockSection.addView(locationLabelView);
                
                // Make zone header clickable for expand/collapse functionality
                locationLabelView.setClickable(true);
                locationLabelView.setFocusable(true);
                
                TextView locationText = locationLabelView.findViewById(R.id.location_text);
                ImageView locationIcon = locationLabelView.findViewById(R.id.location_icon);
                
                if (locationText != null) {
                    // The label shows the zone uppercased, but ZoneStateManager and the click
                    // listener use the key as stored, so Mast and MAST keep separate saved states.
                    locationText.setText(zone.toUpperCase());
                }
                
                // Zone persistence: Set initial state only if not already in state manager
                if (!zoneStateManager.hasZoneState(zone)) {
                    // Default to expanded state for new zones
                    zoneStateManager.setZoneState(zone, true);
                }
                // Set initial chevron icon based on stored collapse state
                boolean isExpanded = zoneStateManager.isZoneExpanded(zone);
                // A zone seen for the first time was just stored as expanded, so new zones open
                // with a down chevron; collapsed zones show an up chevron.
                if (locationIcon != null) {
                    locationIcon.setImageResource(isExpanded ? R.drawable.ic_chevron_down : R.drawable.ic_chevron_up);
                }
                
                // Create collapsible container for locks in this zone
                LinearLayout locksContainer = new LinearLayout(HomeActivity.context);
                // One plain vertical LinearLayout per zone is what the header's click shows or
                // hides.
                locksContainer.setOrientation(LinearLayout.VERTICAL);
                lockSection.addView(locksContainer);
                
                // Zone persistence: Set initial visibility based on collapse state
                locksContainer.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                
                // Add locks to zone container
                for (LockZoneEntry zoneEntry : sortedLocksInZone) {
                    LockType lockType = zoneEntry.lockType;
                    PhysicalLock physicalLock = zoneEntry.physicalLock;
                    
                    // Lower-cased here, as the lookup switches below match lowercase names only,
                    // so mixed-case type names still reach their own layout, ids and lock class.
                    String lockTypeName = lockType.getLock().toLowerCase();
                    
                    // Handle individual physical locks (add each lock separately, no numbered titles)
                    if (physicalLock != null) {
                        // Inflate new layout for this specific lock
                        int layoutResource = getLayoutResourceForLockType(lockTypeName);
                        // Inflated with locksContainer as parent but not attached, so the view
                        // gets LinearLayout params, which the margin cast below relies on.
                        View lockView = LayoutInflater.from(HomeActivity.context).inflate(layoutResource, locksContainer, false);
                        
                        locksContainer.addView(lockView);
                        
                        // Several rows of one type share one list in lockButtonViewsMap, holding
                        // one LockButtonViews per row.
                        if (!lockButtonViewsMap.containsKey(lockTypeName)) {
                            lockButtonViewsMap.put(lockTypeName, new ArrayList<>());
                        }
                        // Wires this row's buttons to a new concrete Lock and records them; in the
                        // per-type arrays a later row of the same type overwrites an earlier one.
                        LockButtonViews lockButtonViews = setupLockButtons(lockView, lockType, lockTypeName, physicalLock);
                        lockButtonViewsMap.get(lockTypeName).add(lockButtonViews);
                        
                        // Hide pending layout for approved work orders (actions are active)
                        int pendingLayoutId = getPendingLayoutId(lockTypeName);
                        // Approved rows hide the pending overlay; getPendingLayoutId falls back to
                        // the nolock id for types without their own entry, and a view that is not
                        // found is skipped.
                        View pendingLayout = lockView.findViewById(pendingLayoutId);
                        if (pendingLayout != null) {
                            pendingLayout.setVisibility(View.GONE);
                        }
                        
                        // Add spacing between locks using code instead of XML
                        if (locksContainer.getChildCount() > 0) {
                            // The view was just added, so the child count is at least one and
                            // every row, the first included, gets a top margin of 16 raw pixels
                            // rather than dp.
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lockView.getLayoutParams();
                            layoutParams.topMargin = 16;
                            lockView.setLayoutParams(layoutParams);
                        }
                    } else {
                        // Handle locks without PhysicalLockStatus (fallback)
                        int layoutResource = getLayoutResourceForLockType(lockTypeName);
                        View lockView = LayoutInflater.from(HomeActivity.context).inflate(layoutResource, locksContainer, false);
                        locksContainer.addView(lockView);
                        
                        if (!lockButtonViewsMap.containsKey(lockTypeName)) {
                            lockButtonViewsMap.put(lockTypeName, new ArrayList<>());
                        }
                        // With no physical lock the row's name is left blank and its lockId falls
                        // back to the type name, e.g. cliq.
                        LockButtonViews lockButtonViews = setupLockButtons(lockView, lockType, lockTypeName, null);
                        lockButtonViewsMap.get(lockTypeName).add(lockButtonViews);
                        
                        // Hide pending layout for fallback locks (actions are active)
                        int pendingLayoutId = getPendingLayoutId(lockTypeName);
                        View pendingLayout = lockView.findViewById(pendingLayoutId);
                        if (pendingLayout != null) {
                            pendingLayout.setVisibility(View.GONE);
                        }
                        
                        // Add spacing between locks using code instead of XML
                        if (locksContainer.getChildCount() > 0) {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lockView.getLayoutParams();
                            layoutParams.topMargin = 16;
                            lockView.setLayoutParams(layoutParams);
                        }
                    }
                }
                
                // Add click listener for collapsible functionality
                locationLabelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Zone persistence: Get current state from manager
                        boolean isCurrentlyExpanded = zoneStateManager.isZoneExpanded(zone);
                        // Toggle between collapsed and expanded state
                        boolean newCollapsedState = !isCurrentlyExpanded;
                        
                        // Zone persistence: Save the new state
                        zoneStateManager.setZoneState(zone, newCollapsedState);
                        
                        // Zone persistence: Persist the new state for this SAR
                        String sarId = workOrder.getWorkOrderData() != null ? 
                            workOrder.getWorkOrderData().getSiteAccessId() : null;
                        // newCollapsedState holds the opposite of the current expanded flag, so
                        // the value stored and saved is the new expanded state. Example: tapping
                        // an expanded zone saves false and collapses its container.
                        zoneStateManager.saveZoneState(sarId, zone, newCollapsedState);
                        
                        if (isCurrentlyExpanded) {
                            // Currently expanded, so collapse it
                            collapseViewWithAnimation(locksContainer, locationIcon);
                        } else {
                            // Currently collapsed, so expand it
                            expandViewWithAnimation(locksContainer, locationIcon);
                        }
                    }
                });
            }
            
            // Final step: Add Close SAR section at the end
            View closeSARView = LayoutInflater.from(HomeActivity.context).inflate(R.layout.close_sar_layout, lockSection, false);
            
            // Close SAR is appended after all zones so it stays at the bottom of lockSection.
            lockSection.addView(closeSARView);
            closeSARView.setVisibility(View.VISIBLE);
            
            // The fields now point at this inflated layout's buttons, which the listeners at the
            // end of the method attach to.
            this.closeSARButton = (Button) closeSARView.findViewById(R.id.closeSARButton);
            this.reportIssueButton = (Button) closeSARView.findViewById(R.id.reportIssueButton);
            this.teamCheckinButton = (Button) closeSARView.findViewById(R.id.teamCheckinButton);
            
            // Show Close SAR flashing animation for approved work orders when conditions are met
            if (Utility.isShouldCloseSARFlash(workOrder)) {
                // Flashes Close SAR when Utility.isShouldCloseSARFlash says so and clears any
                // running animation otherwise, because a reused button may still carry one.
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.flashing_animation_lock_buttons);
                closeSARButton.startAnimation(animation);
            } else {
                closeSARButton.clearAnimation();
            }

            viewGroup.setBackgroundResource(R.drawable.section_border_approved);

        } else if (WorkOrderOptions.getWOStateFromStatus(
                workOrder.getWorkOrderData().getSynopsisFields().getStatus()
        ).equalsIgnoreCase("history")) {
            // History orders get grey headers and an empty lock section, with no zone rows and no
            // Close SAR layout.
            headerSection1.setBackgroundColor(Color.parseColor("#E1E1E1"));
            headerSection2.setBackgroundColor(Color.parseColor("#E1E1E1"));
            acceptRejectSecion.setVisibility(View.GONE);
            bottomSection.setVisibility(View.VISIBLE);
            LinearLayout lockSection = itemView.findViewById(R.id.lockSection);
            lockSection.removeAllViews(); // Clear existing views
            viewGroup.setBackgroundResource(R.drawable.section_border_history);

        } else if (WorkOrderOptions.getWOStateFromStatus(
                workOrder.getWorkOrderData().getSynopsisFields().getStatus()
        ).equalsIgnoreCase("pending")) {
            // Pending orders show every lock with its pending overlay and create no Lock objects;
            // the request-access block appears only when a site owner is set.
            headerSection1.setBackgroundColor(Color.parseColor("#CACBFB"));
            headerSection2.setBackgroundColor(Color.parseColor("#CACBFB"));

            LinearLayout lockSection = itemView.findViewById(R.id.lockSection);
            lockSection.removeAllViews(); // Clear existing views
            
            // Zone persistence: Load saved zone states before rendering
            String sarId = workOrder.getWorkOrderData() != null ? 
                workOrder.getWorkOrderData().getSiteAccessId() : null;
            
            zoneStateManager.loadZoneStates(sarId);
            
            // Zone persistence: Clean up old zone states
            zoneStateManager.cleanupOldZoneStates();
            
            // Group locks by zone
            Map<String, List<LockZoneEntry>> zoneMap = new HashMap<>();

            // Hide accept/reject section for pending work orders
            acceptRejectSecion.setVisibility(View.GONE);
            
            // Add the site access request section for shared sites
            if (workOrder.getWorkOrderData() != null &&
                    workOrder.getWorkOrderData().getSynopsisFields() != null &&
                    workOrder.getWorkOrderData().getSynopsisFields().getSiteOwner() != null
                    && !workOrder.getWorkOrderData().getSynopsisFields().getSiteOwner().isEmpty()) {
                // The request-access layout is inflated whenever a site owner is set, but added to
                // lockSection only when isSamsSARCreated, read through RealmSafetyUtils with false
                // as the default, is false.
                View lockSectionView = LayoutInflater.from(HomeActivity.context).inflate(R.layout.sar_request_access, lockSection, false);
                
                // Skip showing request access button if SAR was already created
                if (RealmSafetyUtils.safeGetBoolean(workOrder.getWorkOrderData().getSynopsisFields(), 
                        () -> workOrder.getWorkOrderData().getSynopsisFields().isSamsSARCreated(), 
                        "isSamsSARCreated", false)) {
                    // SAR already exists - hide request access button
                    if (lockSectionView != null) {
                        lockSectionView.setVisibility(View.GONE);
                    }
                } else {
                    // SAR doesn't exist - show request access button
                    lockSectionView.setVisibility(View.VISIBLE);
                    // The toast listener set just below is replaced near the end of the method by
                    // one that calls requestCreateSARForSharedSite, since a View keeps only its
                    // last click listener.
                    lockSection.addView(lockSectionView);
                    lockSectionView.setVisibility(View.VISIBLE);
                    btn_request_site_access = lockSectionView.findViewById(R.id.btn_request_site_access);
                    btn_request_site_access.setOnClickListener(new VibrationClickListener(HomeActivity.context, v -> {
                        Toast.makeText(activity, "Requesting site access...", Toast.LENGTH_SHORT).show();
                    }));
                    
                    // Start flashing animation for request access button in pending work orders
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.flashing_animation_lock_buttons);
                    // Flashes the request button while the order is pending and no SAR exists yet.
                    btn_request_site_access.startAnimation(animation);
                }
            }
            
            bottomSection.setVisibility(View.VISIBLE);
            
            // Add lock sections - ALL locks show the pending layout for pending work orders
            for (LockType lockType : workOrder.getWorkOrderData().getSynopsisFields().getLockTypes()) {
                // Unlike the approved branch, zone keys are uppercased here and locks without
                // physical data go to MAIN ENTRANCE. MAIN ENTRANCE is not in zoneOrder, so it
                // lands after every listed zone; e.g. keys MAIN ENTRANCE and MAST give MAST first.
                if (lockType.getPhysicalLockStatus() != null && !lockType.getPhysicalLockStatus().isEmpty()) {
                    // Process each physical lock and group by zone
                    for (PhysicalLock physicalLock : lockType.getPhysicalLockStatus()) {
                        String zone = (physicalLock.getZone() != null && !physicalLock.getZone().isEmpty()) 
                            ? physicalLock.getZone().toUpperCase() : "DEFAULT";
                        if (!zoneMap.containsKey(zone)) {
                            zoneMap.put(zone, new ArrayList<>());
                        }
                        zoneMap.get(zone).add(new LockZoneEntry(lockType, physicalLock, zone));
                    }
                } else {
                    // Add lock without physical lock data to MAIN ENTRANCE zone
                    if (!zoneMap.containsKey("MAIN ENTRANCE")) {
                        zoneMap.put("MAIN ENTRANCE", new ArrayList<>());
                    }
                    zoneMap.get("MAIN ENTRANCE").add(new LockZoneEntry(lockType, null, "MAIN ENTRANCE"));
                }
            }

            // Debug: Log all zones being created
            Log.d(TAG, "=== ZONE DEBUGGING ===");
            // Debug-level logs of every zone and lock, written on each pending rebuild.
            Log.d(TAG, "Total zones created: " + zoneMap.size());
            for (String zone : zoneMap.keySet()) {
                List<LockZoneEntry> locks = zoneMap.get(zone);
                Log.d(TAG, "Zone: '" + zone + "' has " + locks.size() + " locks");
                for (LockZoneEntry entry : locks) {
                    if (entry.physicalLock != null) {
                        Log.d(TAG, "  - Lock: " + entry.lockType.getLock() + ", Physical Lock: " + entry.physicalLock.getLockId() + ", Zone: '" + entry.physicalLock.getZone() + "'");
                    } else {
                        Log.d(TAG, "  - Lock: " + entry.lockType.getLock() + " (no physical locks)");
                    }
                }
            }
            Log.d(TAG, "=== END ZONE DEBUGGING ===");

            // Sort zones by predefined order
            List<String> zoneOrder = Arrays.asList(
                "DEFAULT", "Default", "default",
                "MAINGATE", "MAIN GATE", "MainGate",
                "CONTAINER", "Container",
                "BATTERYCABINET", "BATTERY CABINET", "BatteryCabinet",
                "DB", "MAST", "Mast",
                "HATCHGENERATOR", "HATCH GENERATOR", "HatchGenerator"
            );
            
            // Same order table as the approved branch; with uppercased keys only its uppercase
            // entries can match.
            List<String> sortedZones = new ArrayList<>();
            
            // Add zones in defined order
            for (String zone : zoneOrder) {
                if (zoneMap.containsKey(zone)) {
                    sortedZones.add(zone);
                }
            }
            
            // Add any remaining zones not in the defined order
            for (String zone : zoneMap.keySet()) {
                if (!sortedZones.contains(zone)) {
                    sortedZones.add(zone);
                }
            }

            // Process each zone
            for (String zone : sortedZones) {
                List<LockZoneEntry> locksInZone = zoneMap.get(zone);
                
                // Sort locks within zone using the LockOrderingManager
                List<LockZoneEntry> sortedLocksInZone = LockOrderingManager.sortLocksInZone(locksInZone);

                View locationLabelView = LayoutInflater.from(HomeActivity.context).inflate(R.layout.view_location_label, lockSection, false);
                
                lockSection.addView(locationLabelView);
                
                // Make zone headers clickable for ALL states
                locationLabelView.setClickable(true);
                locationLabelView.setFocusable(true);
                
                TextView locationText = locationLabelView.findViewById(R.id.location_text);
                ImageView locationIcon = locationLabelView.findViewById(R.id.location_icon);
                
                if (locationText != null) {
                    // Shown as stored, which in this branch is already uppercase.
                    locationText.setText(zone);
                }
                
                // Zone persistence: Set initial state only if not already in state manager
                if (!zoneStateManager.hasZoneState(zone)) {
                    // Default to expanded state for new zones
                    zoneStateManager.setZoneState(zone, true);
                }
                // Set initial chevron icon based on stored collapse state
                boolean isExpanded = zoneStateManager.isZoneExpanded(zone);
                if (locationIcon != null) {
                    locationIcon.setImageResource(isExpanded ? R.drawable.ic_chevron_down : R.drawable.ic_chevron_up);
                }
                
                // Create collapsible container for locks in this zone
                LinearLayout locksContainer = new LinearLayout(HomeActivity.context);
                locksContainer.setOrientation(LinearLayout.VERTICAL);
                lockSection.addView(locksContainer);
                
                // Zone persistence: Set initial visibility based on collapse state
                locksContainer.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

                // Add locks to zone container
                for (LockZoneEntry zoneEntry : sortedLocksInZone) {
                    LockType lockType = zoneEntry.lockType;
                    PhysicalLock physicalLock = zoneEntry.physicalLock;
                    
                    String lockTypeName = lockType.getLock().toLowerCase();
                    
                    // Handle individual physical locks (add each lock separately, no numbered titles)
                    if (physicalLock != null) {
                        // Inflate new layout for this specific lock
                        int layoutResource = getLayoutResourceForLockType(lockTypeName);
                        View lockView = LayoutInflater.from(HomeActivity.context).inflate(layoutResource, locksContainer, false);

                        // setupLockButtons is not called for pending rows, so their buttons get no
                        // listeners and nothing is added to lockButtonViewsMap; the pending
                        // overlay is shown instead.
                        locksContainer.addView(lockView);
                        
                        // Show pending layout (no actions available until SAR approved)
                        int pendingLayoutId = getPendingLayoutId(lockTypeName);
                        View pendingLayout = lockView.findViewById(pendingLayoutId);
                        if (pendingLayout != null) {
                            pendingLayout.setVisibility(View.VISIBLE);
                        }
                        
                        // Add spacing between locks using code instead of XML
                        if (locksContainer.getChildCount() > 0) {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lockView.getLayoutParams();
                            layoutParams.topMargin = 16;
                            lockView.setLayoutParams(layoutParams);
                        }
                    } else {
                        // Handle locks without PhysicalLockStatus (fallback)
                        int layoutResource = getLayoutResourceForLockType(lockTypeName);
                        View lockView = LayoutInflater.from(HomeActivity.context).inflate(layoutResource, locksContainer, false);

                        locksContainer.addView(lockView);
                        
                        // Show pending layout for fallback locks
                        int pendingLayoutId = getPendingLayoutId(lockTypeName);
                        View pendingLayout = lockView.findViewById(pendingLayoutId);
                        if (pendingLayout != null) {
                            pendingLayout.setVisibility(View.VISIBLE);
                        }
                        
                        // Add spacing between locks using code instead of XML
                        if (locksContainer.getChildCount() > 0) {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lockView.getLayoutParams();
                            layoutParams.topMargin = 16;
                            lockView.setLayoutParams(layoutParams);
                        }
                    }
                }
                
                // Add click listener for collapsible functionality - make it work for ALL states
                locationLabelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Zone persistence: Get current state from manager
                        boolean isCurrentlyExpanded = zoneStateManager.isZoneExpanded(zone);
                        // Toggle between collapsed and expanded state
                        boolean newCollapsedState = !isCurrentlyExpanded;
                        
                        // Zone persistence: Save the new state
                        zoneStateManager.setZoneState(zone, newCollapsedState);
                        
                        // Zone persistence: Persist the new state for this SAR
                        String sarId = workOrder.getWorkOrderData() != null ? 
                            workOrder.getWorkOrderData().getSiteAccessId() : null;
                        zoneStateManager.saveZoneState(sarId, zone, newCollapsedState);
                        
                        if (isCurrentlyExpanded) {
                            // Currently expanded, so collapse it
                            collapseViewWithAnimation(locksContainer, locationIcon);
                        } else {
                            // Currently collapsed, so expand it
                            expandViewWithAnimation(locksContainer, locationIcon);
                        }
                    }
                });
            }
            
            // An order with no lock types at all still gets a nolock row with its pending overlay,
            // so the section is not empty.
            if (workOrder.getWorkOrderData().getSynopsisFields().getLockTypes().isEmpty()) {
                View lockSectionView = LayoutInflater.from(HomeActivity.context).inflate(R.layout.nolock_buttons_layout, lockSection, false);
                lockSection.addView(lockSectionView);
                // Make sure the view is visible
                lockSectionView.setVisibility(View.VISIBLE);
                
                // Show pending layout for No Lock
                View pendingLayout = lockSectionView.findViewById(R.id.lockPendingLayoutNoLock);
                if (pendingLayout != null) {
                    pendingLayout.setVisibility(View.VISIBLE);
                }
            }
            
            // Add Close SAR section at the end
            View closeSARView = LayoutInflater.from(HomeActivity.context).inflate(R.layout.close_sar_layout, lockSection, false);
            
            lockSection.addView(closeSARView);
            closeSARView.setVisibility(View.VISIBLE);
            
            // As in the approved branch, the action-button fields now refer to this layout's
            // buttons.
            this.closeSARButton = (Button) closeSARView.findViewById(R.id.closeSARButton);
            this.reportIssueButton = (Button) closeSARView.findViewById(R.id.reportIssueButton);
            this.teamCheckinButton = (Button) closeSARView.findViewById(R.id.teamCheckinButton);
            
            // Show Close SAR flashing animation for pending work orders when conditions are met
            if (Utility.isShouldCloseSARFlash(workOrder)) {
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.flashing_animation_lock_buttons);
                closeSARButton.startAnimation(animation);
            } else {
                closeSARButton.clearAnimation();
            }

            ((TextView) itemView.findViewById(R.id.status_tv)).setBackgroundResource(R.drawable.rounded_button_status_red);

            // Unlike the other states, the container gets a colour resource rather than a border
            // drawable, and the status label's background is swapped just above.
            viewGroup.setBackgroundResource(R.color.headerBackground2);

        }


        // View Details
        viewDetailButton.setOnClickListener(new VibrationClickListener(HomeActivity.context,v -> {
            // The analytics event is logged before the network flag is checked, so blocked taps
            // are still counted.
            AnalyticsHelper.logButtonClickEvent("View Details", "Home View");

            if (HomeActivity.networkActivityInProgress)
                return;

            Intent intent = new Intent(activity, WorkOrderDetailsActivity.class);
            intent.putExtra("siteAccessId", workOrder.getWorkOrderData() != null ?
                    workOrder.getWorkOrderData().getSiteAccessId() : null);
            // current_state is the order's wo_category; unlike the site id it is read without a
            // null check on WorkOrderData.
            intent.putExtra("current_state", workOrder.getWorkOrderData().getWo_category());

            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

        }));

        // Report Issue button
        if (reportIssueButton != null) {
            // Fills the shared report holder like the menu path but leaves the current activity
            // running.
            reportIssueButton.setOnClickListener(new VibrationClickListener(HomeActivity.context,v -> {

                ReportIssue reportIssue = ReportIssueDataHolder.getInstance().getReportIssue();
                reportIssue.setUserId(LocalDb.getUid());
                reportIssue.setSiteID(workOrder.getWorkOrderData() != null ?
                        workOrder.getWorkOrderData().getSiteAccessId() : null);

                reportIssue.setRemedyRefNumber(workOrder.getWorkOrderData() != null
                        && workOrder.getWorkOrderData().getSynopsisFields() != null ?
                        workOrder.getWorkOrderData().getSynopsisFields().getRemedySarID() : null);

                reportIssue.setQuestionAnswers(new HashSet<>());

                Intent intent = new Intent(activity, ReportIssueStep1Activity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }));
        }

        // Team Check-in button
        if (teamCheckinButton != null) {
            // Delegates to initiateTeamCheckIn, which also leaves the current activity running.
            teamCheckinButton.setOnClickListener(new VibrationClickListener(HomeActivity.context,v -> {
                initiateTeamCheckIn();
            }));
        }

        // Close SAR Button
        if (closeSARButton != null) {
            // Picks the Lock for the stand-down: a NoLock with type and id other when the order's
            // Lock array is empty, else its first Lock, stored on the HomeActivity with this
            // holder and context before globalStandDown runs. If workOrder or its array is null,
            // the lock already stored on the activity is used. The cast needs the host to be a
            // HomeActivity.
            closeSARButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // region Global Network Flag to handle all the buttons click
                    if (HomeActivity.networkActivityInProgress){
                        return;
                    }
                    // endregion
                    if (workOrder !=null && workOrder.getLockTypes()!= null && workOrder.getLockTypes().length == 0) {
                        Lock lock = new NoLock("other", "other");
                        ((HomeActivity) activity).lock = lock;
                        lock.setContext(activity);
                        lock.setHolder(WorkOrderViewHolder.this);
                    } else if (workOrder != null && workOrder.getLockTypes() != null) {
                        Lock lock = workOrder.getLockTypes()[0];
                        ((HomeActivity) activity).lock = lock;
                        lock.setContext(activity);
                        lock.setHolder(WorkOrderViewHolder.this);
                    }
                    ((HomeActivity) activity).lock.globalStandDown(workOrder, false,false);
                }
            });
        }

        // Non-null once a pending card with a site owner has built the request layout; it picks
        // the Lock the same way as Close SAR and calls requestCreateSARForSharedSite with the
        // order.
        if(btn_request_site_access != null){
            btn_request_site_access.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // region Global Network Flag to handle all the buttons click
                    if (HomeActivity.networkActivityInProgress){
                        return;
                    }
                    // endregion

                    if (workOrder !=null && workOrder.getLockTypes()!= null && workOrder.getLockTypes().length == 0) {
                        Lock lock = new NoLock("other", "other");
                        ((HomeActivity) activity).lock = lock;
                        lock.setContext(activity);
                        lock.setHolder(WorkOrderViewHolder.this);
                    } else if (workOrder != null && workOrder.getLockTypes() != null) {
                        Lock lock = workOrder.getLockTypes()[0];
                        ((HomeActivity) activity).lock = lock;
                        lock.setContext(activity);
                        lock.setHolder(WorkOrderViewHolder.this);
                    }
                    ((HomeActivity) activity).lock.requestCreateSARForSharedSite(workOrder);
                }
            });
        }

        // Create SAR

        createSARButton.setOnClickListener(new VibrationClickListener(HomeActivity.context,v -> {
            // Analytics is logged first; the dialog opens only when no network request is in
            // progress.
            AnalyticsHelper.logButtonClickEvent("Create SAR", "Home View");
            // region Global Network Flag to handle all the buttons click
            if (HomeActivity.networkActivityInProgress) {
                return;
            }
            // endregion

            openCreateSarDetailsDialog(workOrder);
        }));
        // Same network guard as Create SAR before the rejection dialog opens.
        rejectButton.setOnClickListener(new VibrationClickListener(HomeActivity.context,v -> {
            AnalyticsHelper.logButtonClickEvent("Reject", "Home View");
            // region Global Network Flag to handle all the buttons click
            if (HomeActivity.networkActivityInProgress) {
                return;
            }
            // endregion

            openRejectionReasonDialog();
        }));

    }

    // Helper method to get lock type index for button array management
    // Maps lock type names to array indices (0-7)
    private int getLockTypeIndex(String lockTypeName) {
        // Keys are the lowercase type names used by every lookup in this class; nolock and any
        // unknown name share index 0. Example: ethele returns PRISM_LOCK, 5.
        switch (lockTypeName) {
            case "cliq": return CLIQ_LOCK;
            case "bluelock": return BLUE_LOCK;
            case "neocom": return NEOCOM_LOCK;
            case "grablock": return GRAB_LOCK;
            case "ethele": return PRISM_LOCK;
            case "taulock": return TAU_LOCK;
            case "beat": return BEAT_LOCK;
            case "nolock": 
            default: return NO_LOCK;
        }
    }

    // Clear button references for dynamic state management
    // Called before rebuilding UI to prevent stale button references
    private void clearButtonArrays() {
        // Nulls all four slots at each of the eight indexes, so a type absent from the new order
        // keeps no button from the old one.
        for (int i = 0; i < TOTAL_LOCKS; i++) {
            enableAccessButtons[i] = null;    // Enable access buttons
            requestAccessButtons[i] = null;   // Request access buttons  
            standDownButtons[i] = null;       // Stand-down buttons
            lockStatus[i] = null;             // Lock status text views
        }
    }

    // Collapse view: updates chevron icon and hides the locks container
    private void collapseViewWithAnimation(View view, ImageView chevronIcon) {
        // Update chevron icon to up (collapsed state)
        chevronIcon.setImageResource(R.drawable.ic_chevron_up);
        
        // Collapse (hide) the container
        view.setVisibility(View.GONE);
    }

    // Expand view: updates chevron icon and shows the locks container
    private void expandViewWithAnimation(View view, ImageView chevronIcon) {
        // Update chevron icon to down (expanded state)
        chevronIcon.setImageResource(R.drawable.ic_chevron_down);
        
        // Expand (show) the container
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Initiates Team Check-In process for the technician.
     * Retrieves work order details and navigates to team selection screen.
     */
    public void initiateTeamCheckIn() {
        // Copies the site id, user id, Remedy id, WFM and Streamline task ids into the shared
        // TeamCheckIn holder, with null for any missing part, then opens the team list without
        // finishing this activity.
        TeamCheckIn teamCheckIn = TeamCheckInDataHolder.getInstance().getTeamCheckIn();
        teamCheckIn.setSiteID(workOrder.getWorkOrderData() != null ?
                workOrder.getWorkOrderData().getSiteAccessId() : null);

        teamCheckIn.setUserId(LocalDb.getUid());

        teamCheckIn.setRemedyRefNumber(workOrder.getWorkOrderData() != null
                && workOrder.getWorkOrderData().getSynopsisFields() != null ?
                workOrder.getWorkOrderData().getSynopsisFields().getRemedySarID() : null);

        teamCheckIn.setWfmTaskId(workOrder.getWorkOrderData() != null
                && workOrder.getWorkOrderData().getSynopsisFields() != null ?
                workOrder.getWorkOrderData().getSynopsisFields().getWfmTaskID() : null);

        teamCheckIn.setStreamlineTaskID(workOrder.getWorkOrderData() != null
                && workOrder.getWorkOrderData().getSynopsisFields() != null ?
                workOrder.getWorkOrderData().getSynopsisFields().getStreamlineTaskID() : null);

        // Blank identity fields and a new TrueIdData keep data from a previous check-in out of
        // this one.
        teamCheckIn.setMobileNumber("");
        teamCheckIn.setWsdlBase64RightThumbImgString("");
        teamCheckIn.setWsdlBase64LeftThumbImgString("");
        teamCheckIn.setTrueIdData(new TrueIdData());
        teamCheckIn.setSelfieBase64ImageString("");

        Intent intent = new Intent(activity, UpdatedTeamListActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    /**
     * Collects a rejection reason from three fixed options or free text and passes it to reject on
     * the order's first Lock, or on a NoLock when the order has none.
     */
    public void openRejectionReasonDialog() {
        Rect sizeDialog = new Rect();
        Window window1 = activity.getWindow();
        window1.setGravity(Gravity.BOTTOM);
        window1.getDecorView().getWindowVisibleDisplayFrame(sizeDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.rejection_reason_layout, viewGroup, false);
        // Prevent screen security issues
        dialogView.setFilterTouchesWhenObscured(true);
        dialogView.setMinimumWidth((int) (sizeDialog.width() * 1.0f));
        dialogView.setMinimumHeight((int) (sizeDialog.height() * 1f));
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        EditText otherEditText = (EditText) dialogView.findViewById(R.id.ed_rejection_reason);
        RadioGroup radioGroup = dialogView.findViewById(R.id.reason_options);

        // Clearing the checked button and the reason field keeps a previous dialog's choice from
        // being submitted again.
        radioGroup.clearCheck();
        reason = "";
        
        // Track radioGroup state changes and update reason accordingly
        radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> {
            // For the three fixed options the reason is the button text; for the other option it
            // copies the edit text at the moment of checking, which may still be empty, so submit
            // reads it again.
            RadioButton checkedRadioButton = radioGroup1.findViewById(i);
            switch (i) {
                case R.id.rej_radio_btn1:
                case R.id.rej_radio_btn2:
                case R.id.rej_radio_btn3:
                    reason = checkedRadioButton.getText().toString();
                    break;
                case R.id.rej_radio_btn4:
                    reason = otherEditText.getText().toString();
                    break;
                default:
                    break;
            }
            Log.d("WorkOrderListing1", "radioGroup.setOnCheckedChange reason: " + reason);
        });
        
        Button submitBtn = (Button) dialogView.findViewById(R.id.submitBtn);

        submitBtn.setOnClickListener(new VibrationClickListener(HomeActivity.context,v -> {
            AnalyticsHelper.logButtonClickEvent("Submit", "Reject Task");
            RadioButton rb =(RadioButton) dialogView.findViewById(R.id.rej_radio_btn4);
            if(rb.isChecked()){ // Take the typed reason when "other" is selected
                reason = otherEditText.getText().toString();
            }
            LoggerImpl.getInstance().i(TAG, "submitBtn.setOnClick reason: " + reason);
            // Whitespace-only reasons count as empty. The dialog's error strip shows for 4000 ms
            // and sets the shared message flag, which the delayed callback clears.
            if (reason.trim().equals("")) {
                isMessageDialogShown = true;
                LinearLayout errorLayout = (LinearLayout) dialogView.findViewById(R.id.error_msg_layout1);
                errorLayout.setVisibility(View.VISIBLE);
                handler.postDelayed(() -> {
                    errorLayout.setVisibility(View.GONE);
                    isMessageDialogShown = false;
                },4000);
                // This touch listener is on the card's overlay view, not the dialog; touching it
                // drops every pending callback on handler, including the 4000 ms hide scheduled
                // just above, and hides the overlay.
                overlay_msg_layout1.setOnTouchListener((v1, event) -> {
                    handler.removeCallbacksAndMessages(null);
                    overlay_msg_layout1.setVisibility(View.GONE);
                    return false;
                });
            } else {
                // An empty Lock array sends through a NoLock with "other" as type and id, as
                // create SAR does.
                Lock lock = workOrder.getLockTypes().length == 0 ? new NoLock("other", "other") : workOrder.getLockTypes()[0];
                ((HomeActivity) activity).lock = lock;
                lock.setContext(activity);
                lock.setHolder(WorkOrderViewHolder.this);
                // The dialog is dismissed right after reject is called, without waiting for its
                // result.
                lock.reject(reason, workOrder);

                dialog.dismiss();
            }
        }));

        // Cancel dismisses without sending anything.
        Button cancelBtn = (Button) dialogView.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(v -> {
            AnalyticsHelper.logButtonClickEvent("Cancel", "Reject task");
            dialog.dismiss();
        });

        // Not cancelable, so only a valid submit or Cancel closes it.
        dialog.setCancelable(false);
        //noinspection ConstantConditions
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
    }

    /**
     * Loads a new animation on every call and starts it on the extend button held in the field,
     * found in the card layout by the constructor.
     */
    private void showAnimationForSARExtent(){
        flashingAnimation = AnimationUtils.loadAnimation(activity, R.anim.flash_animation_sar_end_time);
        btnExtendSAR.startAnimation(flashingAnimation);
    }
    /**
     * Sets up lock buttons based on work order state and lock conditions.
     */
    private LockButtonViews setupLockButtons(View itemView, LockType lockType, String lockTypeName, PhysicalLock physicalLock) {

        // ============================================================================
        // STEP 1: GET FLASHING ELEMENT STATES FROM UTILITY FUNCTIONS
        // ============================================================================
        
        boolean shouldEnableButtonFlash = Utility.isShouldEnableButtonFlash(workOrder);
        // Open-lock and stand-down flashing are derived from the enable-access flag, so all three
        // are decided per order, not per row.
        boolean shouldOpenLockButtonFlash = Utility.isShouldOpenLockButtonFlash(workOrder,shouldEnableButtonFlash);
        boolean shouldStandDownButtonFlash = Utility.isShouldStandDownButtonFlash(workOrder,shouldEnableButtonFlash);

        // Runs before the Close SAR layout is inflated, so closeSARButton here is the card-layout
        // button found earlier in initLockSpecificElements; the extend button also starts flashing
        // in this case.
        if(Utility.isShouldCloseSARFlash(workOrder)){
            showAnimationForSARExtent();
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.flashing_animation_lock_buttons);
            if (this.closeSARButton != null) {
                closeSARButton.startAnimation(animation);
            }
        } else {
            if (this.closeSARButton != null) {
                closeSARButton.clearAnimation();
            }
        }
        // ============================================================================
        // STEP 2: CREATE LOCK BUTTON VIEWS OBJECT AND FIND BUTTONS
        // ============================================================================
        
        LockButtonViews lockButtonViews = new LockButtonViews();
        
        // Find buttons by lockTypeName
        int enableAccessButtonId = getEnableAccessButtonId(lockTypeName);
        int requestAccessButtonId = getRequestAccessButtonId(lockTypeName);
        int standDownButtonId = getStandDownButtonId(lockTypeName);
        int statusTextViewId = getStatusTextViewId(lockTypeName);
        
        // Each lookup returns null when this row's layout has no view with that id, which the null
        // checks further down depend on.
        Button enableAccessButton = (Button) itemView.findViewById(enableAccessButtonId);
        Button requestAccessButton = (Button) itemView.findViewById(requestAccessButtonId);
        Button standDownButton = (Button) itemView.findViewById(standDownButtonId);
        TextView statusTextView = (TextView) itemView.findViewById(statusTextViewId);
        TextView lockNameTextView = (TextView) itemView.findViewById(R.id.lockName);
        
        lockButtonViews.enableAccessButton = enableAccessButton;
        lockButtonViews.requestAccessButton = requestAccessButton;
        lockButtonViews.standDownButton = standDownButton;
        lockButtonViews.statusTextView = statusTextView;
        lockButtonViews.lockNameTextView = lockNameTextView;
        
        // Store in arrays for compatibility
        int lockTypeIndex = getLockTypeIndex(lockTypeName);
        // Indices 0 to TOTAL_LOCKS - 1 are valid
        if (lockTypeIndex >= 0 && lockTypeIndex < TOTAL_LOCKS) {
            // Kept for code that indexes by lock type; with two rows of one type, the second row's
            // views replace the first's here.
            enableAccessButtons[lockTypeIndex] = enableAccessButton;
            requestAccessButtons[lockTypeIndex] = requestAccessButton;
            standDownButtons[lockTypeIndex] = standDownButton;
            lockStatus[lockTypeIndex] = statusTextView;
        }

        // ============================================================================
        // STEP 3: SET LOCK NAME AND STATUS
        // ============================================================================
        
        // Lock id stays empty when the layout has no status view
        String lockId = "";

        // Set lock name from physical lock data if available
        if (physicalLock != null && physicalLock.getLockName() != null && !physicalLock.getLockName().isEmpty()) {
            // The layout must contain R.id.lockName, as it is set without a null check; a missing
            // or empty name clears the text.
            lockNameTextView.setText(physicalLock.getLockName().toUpperCase());
        } else {
            lockNameTextView.setText("");
        }
        
        // Update lock status from physical lock data if available
        if (statusTextView != null) {
            // lockId is the physical lock's id when present, else the type name, and stays empty
            // when the layout has no status view. Example: a cliq row without a physical id gets
            // cliq.
            lockId = (physicalLock != null && physicalLock.getLockId() != null && !physicalLock.getLockId().isEmpty())
                ? physicalLock.getLockId() : lockTypeName;
            String statusToDisplay;
            // The physical lock's own status wins; only when it is missing does the text come from
            // Utility.getLockSpecificStatus.
            if (physicalLock != null && physicalLock.getLockStatus() != null && !physicalLock.getLockStatus().isEmpty()) {
                statusToDisplay = physicalLock.getLockStatus();
            } else {
                // Fallback to WorkOrderData
                statusToDisplay = Utility.getLockSpecificStatus(lockTypeName, workOrder.getWorkOrderData(), lockId);
            }
            statusTextView.setText(statusToDisplay);
        }
        
        // Button states use Utility.getLockSpecificStatus even when the label above shows the
        // physical lock's status. Both setters call equalsIgnoreCase on the status and use the
        // buttons directly, so the status must be non-null and the layout must contain both
        // buttons.
        setStandDownButtonsState(standDownButton, Utility.getLockSpecificStatus(lockTypeName, workOrder.getWorkOrderData(), 
            lockId), lockTypeName);
        setReqAccessButtonState(requestAccessButton, Utility.getLockSpecificStatus(lockTypeName, workOrder.getWorkOrderData(), 
            lockId), lockTypeName);
        
        // Create concrete lock instance
        Lock concreteLock = createConcreteLock(lockType, lockId);
        // One Lock per row, built from the lowercased type and this row's lockId and given the
        // order's data, this holder and the activity; the three click listeners below share it.
        concreteLock.setWorkOrderData(workOrder.getWorkOrderData());
        concreteLock.setHolder(WorkOrderViewHolder.this);
        concreteLock.setContext(activity);
        
        // Set up button click listeners and animations
        if (enableAccessButton != null) {
            // Enable access flashes whenever the per-order flag is set, whether or not the button
            // is enabled.
            if (shouldEnableButtonFlash) {
                Animation animation = AnimationUtils.loadAnimation(HomeActivity.context, R.anim.flashing_animation_lock_buttons);
                enableAccessButton.startAnimation(animation);
            }
            // HomeActivity.context is cast to HomeActivity and given this Lock before enableAccess
            // runs; the failed-message flag for this order is then reset to false.
            enableAccessButton.setOnClickListener(new VibrationClickListener(HomeActivity.context,v -> {
                ((HomeActivity) HomeActivity.context).lock = concreteLock;
                concreteLock.enableAccess();
                LocalDb.updateIsCliqEnableFailedMsgShown(workOrder.getWorkOrderData(), false);
            }));
        }
        if (requestAccessButton != null) {
            // Flashes only if still enabled, which setReqAccessButtonState decided above, so the
            // state setters must run before this block.
            if (shouldOpenLockButtonFlash && requestAccessButton.isEnabled()) {
                Animation animation = AnimationUtils.loadAnimation(HomeActivity.context, R.anim.flashing_animation_lock_buttons);
                requestAccessButton.startAnimation(animation);
            }
            requestAccessButton.setOnClickListener(new VibrationClickListener(HomeActivity.context,v -> {
                ((HomeActivity) HomeActivity.context).lock = concreteLock;
                concreteLock.requestAccess();
            }));
        }
        if (standDownButton != null) {
            // Same rule for stand-down: flashing needs the button enabled by
            // setStandDownButtonsState.
            if (shouldStandDownButtonFlash && standDownButton.isEnabled()) {
                Animation animation = AnimationUtils.loadAnimation(HomeActivity.context, R.anim.flashing_animation_lock_buttons);
                standDownButton.startAnimation(animation);
            }
            standDownButton.setOnClickListener(new VibrationClickListener(HomeActivity.context, v -> {
                ((HomeActivity) HomeActivity.context).lock = concreteLock;
                concreteLock.standDown();
            }));
        }

        // The caller appends these views to lockButtonViewsMap under the lowercase type name.
        return lockButtonViews;
    }

    // Helper method to create concrete Lock instance based on lock type
    private Lock createConcreteLock(LockType lockType, String lockId) {
        // Lowercases again so callers can pass the raw LockType; neocom and unknown names get a
        // NoLock. Example: TAULOCK becomes taulock and yields a TauLockVams.
        String lockTypeName = lockType.getLock().toLowerCase();
        switch (lockTypeName) {
            case "cliq":
                return new CliqLock(lockTypeName, lockId);
            case "bluelock":
                return new BlueLock(lockTypeName, lockId);
            case "neocom":
                return new NoLock(lockTypeName,lockId);
            case "grablock":
                return new GrabLock(lockTypeName, lockId);
            case "ethele":
                return new PrismLock(lockTypeName, lockId);
            case "taulock":
                return new TauLockVams(lockTypeName, lockId);
            case "beat":
                return new BeatLock(lockTypeName, lockId);
            case "nolock":
            default:
                return new NoLock(lockTypeName, lockId);
        }
    }
    
    // Helper method to get layout resource ID for each lock type
    private int getLayoutResourceForLockType(String lockTypeName) {
        // Each known name has its own row layout; any other name gets the nolock layout.
        switch (lockTypeName) {
            case "cliq":
                return R.layout.cliq_buttons_layout;
            case "bluelock":
                return R.layout.bluelock_buttons_layout;
            case "beat":
                return R.layout.beatlock_buttons_layout;
            case "neocom":
                return R.layout.neocom_buttons_layout;
            case "grablock":
                return R.layout.grab_buttons_layout;
            case "ethele":
                return R.layout.prism_buttons_layout;
            case "taulock":
                return R.layout.taulock_buttons_layout;
            case "nolock":
            default:
                return R.layout.nolock_buttons_layout;
        }
    }
    
    // Helper method to get pending layout container ID for each lock type
    private int getPendingLayoutId(String lockTypeName) {
        // There is no neocom case, so neocom rows look up the nolock pending id; callers skip the
        // view when it is not found.
        switch (lockTypeName) {
            case "cliq":
                return R.id.lockPendingLayoutCliq;
            case "beat":    
                return R.id.lockPendingLayoutBeatlock;
            case "bluelock":
                return R.id.lockPendingLayoutBlueLock;
            case "grablock":
                return R.id.lockPendingLayoutGrabLock;
            case "ethele":
                return R.id.lockPendingLayoutPrism;
            case "taulock":
                return R.id.lockPendingLayoutTauLock;  
            case "nolock":
            default:
                return R.id.lockPendingLayoutNoLock;
        }
    }
    
    // Helper methods to get resource IDs
    private int getEnableAccessButtonId(String lockTypeName) {
        // Button ids for the lowercase names; unknown names map to the nolock ids, so a layout
        // without them yields null views.
        switch (lockTypeName) {
            case "cliq": return R.id.enableAccessCliqButton;
            case "bluelock": return R.id.enableAccessBlueLockButton;
            case "beat": return R.id.enableAccessBeatLockButton;
            case "neocom": return R.id.enableAccessNeocomButton;
            case "grablock": return R.id.enableAccessGrabLockButton;
            case "ethele": return R.id.enableAccessPrismLockButton;
            case "taulock": return R.id.enableAccessTauLockButton;
            case "nolock":
            default: return R.id.enableAccessNolockButton;
        }
    }
    
    /**
     * Same mapping scheme as getEnableAccessButtonId, for the request-access button.
     */
    private int getRequestAccessButtonId(String lockTypeName) {
        switch (lockTypeName) {
            case "cliq": return R.id.requestAccessCliqButton;
            case "beat": return R.id.requestAccessBeatLockButton;
            case "bluelock": return R.id.requestAccessBlueLockButton;
            case "neocom": return R.id.requestAccessNeocomButton;
            case "grablock": return R.id.requestAccessGrabLockButton;
            case "ethele": return R.id.requestAccessPrismLockButton;
            case "taulock": return R.id.requestAccessTauLockButton;
            case "nolock":
            default: return R.id.requestAccessNolockButton;
        }
    }
    
    /**
     * Same mapping scheme, for the stand-down button.
     */
    private int getStandDownButtonId(String lockTypeName) {
        switch (lockTypeName) {
            case "cliq": return R.id.standDownCliqButton;
            case "beat": return R.id.standDownBeatLockButton;
            case "bluelock": return R.id.standDownBlueLockButton;
            case "neocom": return R.id.standDownNeocomButton;
            case "grablock": return R.id.standDownGrabLockButton;
            case "ethele": return R.id.standDownPrismLockButton;
            case "taulock": return R.id.standDownTauLockButton;
            case "nolock":
            default: return R.id.standDownNolockButton;
        }
    }
    
    /**
     * Same mapping scheme, for the status label.
     */
    private int getStatusTextViewId(String lockTypeName) {
        switch (lockTypeName) {
            case "cliq": return R.id.cliqStatus;
            case "bluelock": return R.id.blueLockStatus;
            case "beat": return R.id.beatLockStatus;
            case "neocom": return R.id.neocomStatus;
            case "grablock": return R.id.grabLockStatus;
            case "ethele": return R.id.prismLockStatus;
            case "taulock": return R.id.tauLockStatus;
            case "nolock":
            default: return R.id.nolockStatus;
        }
    }

    // Helper class to associate lock types with their zones for proper grouping
    private static class LockZoneEntry {
        LockType lockType;      // The lock type (e.g., Cliq, Blue Lock)
        PhysicalLock physicalLock; // The specific physical lock instance
        String zone;            // The zone where this lock is located
        
        /**
         * zone holds the grouping key, which in the pending branch is uppercased or MAIN ENTRANCE
         * rather than the physical lock's raw zone; physicalLock is null for types without
         * physical data.
         */
        LockZoneEntry(LockType lockType, PhysicalLock physicalLock, String zone) {
            this.lockType = lockType;
            this.physicalLock = physicalLock;
            this.zone = zone;
        }
    }

    // Helper class to encapsulate lock button views for management
    // Contains references to all buttons and text views for a specific lock
    private static class LockButtonViews {
        /**
         * Filled by setupLockButtons; any of the three buttons or the status field may be null
         * when the row's layout lacks that id.
         */
        Button enableAccessButton;      // Button to enable lock access
        Button requestAccessButton;     // Button to request lock access
        Button standDownButton;         // Button to stand down lock
        TextView statusTextView;        // Text view showing lock status
        TextView lockNameTextView;      // Text view showing lock name
    }

    /**
     * Enables the stand-down button only for status enabled or opened, ignoring case, and disables
     * it otherwise, with the look chosen by the night-mode setting. Example: OPENED enables it;
     * closed disables it.
     */
    private void setStandDownButtonsState(Button standDownButton, String status, String lockNumber) {
        if (status.equalsIgnoreCase("enabled") || status.equalsIgnoreCase("opened")) {
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                // if dark mode
                standDownButton.setBackground(ContextCompat.getDrawable(activity,
                        R.drawable.roundshapebtn_dark_theme));
            } else {
                // if light mode
                standDownButton.setBackground(ContextCompat.getDrawable(activity,
                        R.drawable.roundshapebtn_dark_theme));
            }
            standDownButton.setTextColor(activity.getResources().getColor(R.color.white));
            standDownButton.setEnabled(true);
        } else {
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                // if dark mode
                standDownButton.setBackground(ContextCompat.getDrawable(activity,
                        R.drawable.roundshapebtn_disable_button_theme_black));
                standDownButton.setTextColor(activity.getResources().getColor(R.color.darkgray));
            } else {
                // if light mode
                standDownButton.setBackground(ContextCompat.getDrawable(activity,
                        R.drawable.roundshapebtn_gray_button));
                standDownButton.setTextColor(activity.getResources().getColor(R.color.white));
            }
            standDownButton.setEnabled(false);
        }
    }

    /**
     * Same rule as stand-down, for request access; in light mode an enabled button gets the
     * open-lock drawable.
     */
    private void setReqAccessButtonState(Button requestAccessButton, String status, String lockNumber) {
        if (status.equalsIgnoreCase("enabled") || status.equalsIgnoreCase("opened")) {
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                // if dark mode
                requestAccessButton.setBackground(ContextCompat.getDrawable(activity,
                        R.drawable.roundshapebtn_dark_theme));
            } else {
                // if light mode
                requestAccessButton.setBackground(ContextCompat.getDrawable(activity,
                        R.drawable.roundshapebtn_open_lock_button_theme));
            }
            requestAccessButton.setTextColor(activity.getResources().getColor(R.color.white));
            requestAccessButton.setEnabled(true);
        } else {
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                // if dark mode
                requestAccessButton.setBackground(ContextCompat.getDrawable(activity,
                        R.drawable.roundshapebtn_disable_button_theme_black));
                requestAccessButton.setTextColor(activity.getResources().getColor(R.color.darkgray));
            } else {
                // if light mode
                requestAccessButton.setBackground(ContextCompat.getDrawable(activity,
                        R.drawable.roundshapebtn_gray_button));
                requestAccessButton.setTextColor(activity.getResources().getColor(R.color.white));
            }
            requestAccessButton.setEnabled(false);
        }

    }

    /**
     * Builds a location query from the synopsis latitude and longitude, restricts the intent to
     * one maps app package, and shows an error overlay when no activity resolves it. The synopsis
     * location must be non-null.
     */
    public void showMapViewOnLocationClick() {
        Uri uri = Uri.parse("http://maps.google.com/maps?q=loc:" +
                workOrder.getWorkOrderData().getSynopsisFields().getLoc().getLatitude() + "," +
                workOrder.getWorkOrderData().getSynopsisFields().getLoc().getLongitude());

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.google.android.apps.maps");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            showOverlayDialog(activity.getResources().getString(R.string.error_title), activity.getResources().getString(R.string.google_map_client_not_available), false);
        }
    }

    /**
     * Null or empty input gives Remedy Ref: # NA.
     */
    public void set_RemedyRefNo_tv(String remedyRefNo) {
        if (remedyRefNo != null && !remedyRefNo.equalsIgnoreCase(""))
            remedyRefNo_tv.setText("Remedy Ref: #" + remedyRefNo);
        else
            remedyRefNo_tv.setText("Remedy Ref: # NA");
    }

    public void set_status_tv(String status) {
        status_tv.setText(status);
    }

    /**
     * Rebuilds the card, resets HomeActivity.userPerformedCloseSARBeforeStandDown, asks a
     * HomeActivity host to refresh its notification count, then styles the time section: approved
     * orders with all lock types accepted get Modify, else a due extension gets Extend, and
     * everything else the plain style.
     */
    public void setLockStatus() {
        initLockSpecificElements(view);
        HomeActivity.userPerformedCloseSARBeforeStandDown = false;

        if(activity instanceof HomeActivity) {
            ((HomeActivity) activity).updateNotificationUI(); // Update notification count when lock status changes
        }

        // Goes by wo_category, not the synopsis status used when building the card; the category
        // must be non-null for equals to be called on it.
        if(workOrder.getWorkOrderData().getWo_category().equals("approved")){
            boolean shouldExtnedTimeTheButtonFlash = Utility.isShouldExtendTimeButtonFlash(workOrder.getWorkOrderData().getDetailedFields());
            boolean loopFlag = Utility.statusOfAllLockTypesAsAccepted(workOrder.getWorkOrderData());

            if (loopFlag) {
                // All lock types are accepted, so show the modify time button
                updateUIForModifySAR();

            } else {
                if (shouldExtnedTimeTheButtonFlash) {
                    updateUIForExtendSAR();
                } else {
                    updateUIForNormalSAR();
                }
            }
        }
        else{
            updateUIForNormalSAR();
        }
    }

    public void setWFMTaskID(String wfmTaskID) {
        wfmTaskID_tv.setText(wfmTaskID);
    }

    public void setSarID(String s) {
        sarID_tv.setText(s);
    }

    /**
     * Prefixes the value with BS_Number: and a space.
     */
    public void setBsID(String s) {
        bsID.setText("BS_Number: " + s);
    }

    /**
     * Null or empty input hides the site name entirely rather than leaving a blank line.
     */
    public void setSiteNameTv(String s) {
        if(s != null && !s.equalsIgnoreCase("")){
            siteNameTv.setVisibility(View.VISIBLE);
            siteNameTv.setText(s);
        } else {
            siteNameTv.setVisibility(View.GONE);
        }

    }

    public void set_siteAddress_tv(String s) {
        siteAddress_tv.setText(s);
    }

    /**
     * Non-empty input is converted from UTC to local time by Utility; null or empty shows a dash.
     */
    public void set_start_date_time_value_tv(String startTime) {
        if (startTime != null && !startTime.equalsIgnoreCase(""))
            start_date_time_value_tv.setText(Utility.convertUTCDateToLocal(startTime));
        else
            start_date_time_value_tv.setText("-");
    }

    public void set_end_date_time_value(String endTime) {
        if (endTime != null && !endTime.equalsIgnoreCase(""))
            end_date_time_value.setText(Utility.convertUTCDateToLocal(endTime));
        else
            end_date_time_value.setText("-");
    }

    // Modify SAR Time UI Permission
    public void updateUIForModifySAR() {
        // Update Time-View section
        LinearLayout dateViewSection
                = (LinearLayout) view.findViewById(R.id.dateViewSection);

        // Draws a 6 px stroke border around the date section, white in night mode and the blue
        // colour otherwise, then shows Modify and hides Extend.
        ShapeDrawable rectShapeDrawable = new ShapeDrawable();
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            rectShapeDrawable.getPaint().setColor(activity.getResources().getColor(R.color.white));
        } else {
            rectShapeDrawable.getPaint().setColor(activity.getResources().getColor(R.color.brivevik_blue_color));
        }
        rectShapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        rectShapeDrawable.getPaint().setStrokeWidth(6);
        dateViewSection.setBackground(rectShapeDrawable);

        TextView end_date_time_value
                = (TextView) view.findViewById(R.id.end_date_time_value);
        TextView end_date_time_label
                = (TextView) view.findViewById(R.id.end_date_time_label);

        TextView start_date_time_value
                = (TextView) view.findViewById(R.id.start_date_time_value);
        TextView start_date_time_label_tv
                = (TextView) view.findViewById(R.id.start_date_time_label_tv);

        // Configure btnModifySchedule
        Button btnModifySchedule = (Button) view.findViewById(R.id.btnModifySchedule);
        btnModifySchedule.setVisibility(View.VISIBLE);
        btnModifySchedule.setOnClickListener(new VibrationClickListener(activity, v -> {
            openModifySARDialog();
        }));

        // Configure btnExtendSAR
        Button btnExtendSAR = (Button) view.findViewById(R.id.btnExtendSAR);
        btnExtendSAR.setVisibility(View.GONE);
    }

    // Extend SAR Time UI Permission
    public void updateUIForExtendSAR() {
        // Update Time-View section
        LinearLayout dateViewSection
                = (LinearLayout) view.findViewById(R.id.dateViewSection);
        // Clears the date section's border with a zero-width stroke and moves the 6 px border onto
        // the end-time block, bolding its value and label.
        ShapeDrawable rectShapeDrawable = new ShapeDrawable();
        rectShapeDrawable.getPaint().setColor(activity.getResources().getColor(R.color.white));
        rectShapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        rectShapeDrawable.getPaint().setStrokeWidth(0);
        dateViewSection.setBackground(rectShapeDrawable);

        // Get the LinearLayout to set the border around it
        LinearLayout end_time_layout = (LinearLayout) view.findViewById(R.id.end_time_layout);
        rectShapeDrawable = new ShapeDrawable();

        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            rectShapeDrawable.getPaint().setColor(activity.getResources().getColor(R.color.white));
        } else {
            rectShapeDrawable.getPaint().setColor(activity.getResources().getColor(R.color.brivevik_blue_color));
        }
        rectShapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        rectShapeDrawable.getPaint().setStrokeWidth(6);
        end_time_layout.setBackground(rectShapeDrawable);

        // Apply changes to the end date TextViews
        TextView end_date_time_value
                = (TextView) view.findViewById(R.id.end_date_time_value);
        end_date_time_value.setTypeface(null, Typeface.BOLD);
        TextView end_date_time_label
                = (TextView) view.findViewById(R.id.end_date_time_label);
        end_date_time_label.setTypeface(null, Typeface.BOLD);

        TextView start_date_time_value
                = (TextView) view.findViewById(R.id.start_date_time_value);
        TextView start_date_time_label_tv
                = (TextView) view.findViewById(R.id.start_date_time_label_tv);

        // Configure btnModifySchedule
        Button btnModifySchedule = (Button) view.findViewById(R.id.btnModifySchedule);
        btnModifySchedule.setVisibility(View.GONE);

        // Configure btnExtendSAR
        Button btnExtendSAR = (Button) view.findViewById(R.id.btnExtendSAR);
        // Both the Extend button and a tap on the end-time block open the extend dialog.
        btnExtendSAR.setVisibility(View.VISIBLE);
        btnExtendSAR.setOnClickListener(new VibrationClickListener(activity, v -> {
            openExtendSARDialog();
        }));

        end_time_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExtendSARDialog();
            }
        });
    }

    // Default UI setup
    public void updateUIForNormalSAR() {
        // Update Time-View section
        LinearLayout dateViewSection
                = (LinearLayout) view.findViewById(R.id.dateViewSection);
        // Resets the date section to a zero-width stroke in the theme background colour, returns
        // the end-time text to normal weight and hides both time buttons.
        ShapeDrawable rectShapeDrawable = new ShapeDrawable();
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            rectShapeDrawable.getPaint().setColor(activity.getResources().getColor(R.color.black));
        } else {
            rectShapeDrawable.getPaint().setColor(activity.getResources().getColor(R.color.white));
        }
        rectShapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        rectShapeDrawable.getPaint().setStrokeWidth(0);
        dateViewSection.setBackground(rectShapeDrawable);

        // Apply changes to the end date TextViews
        TextView end_date_time_value
                = (TextView) view.findViewById(R.id.end_date_time_value);
        end_date_time_value.setTypeface(null, Typeface.NORMAL);
        TextView end_date_time_label
                = (TextView) view.findViewById(R.id.end_date_time_label);
        end_date_time_label.setTypeface(null, Typeface.NORMAL);

        TextView start_date_time_value
                = (TextView) view.findViewById(R.id.start_date_time_value);
        TextView start_date_time_label_tv
                = (TextView) view.findViewById(R.id.start_date_time_label_tv);

        // Configure btnModifySchedule
        Button btnModifySchedule = (Button) view.findViewById(R.id.btnModifySchedule);
        btnModifySchedule.setVisibility(View.GONE);

        // Configure btnExtendSAR
        Button btnExtendSAR = (Button) view.findViewById(R.id.btnExtendSAR);
        btnExtendSAR.setVisibility(View.GONE);
    }

    /**
     * Bottom dialog offering three extension lengths read from BrivevikConstants.SAR_EXTEND_VALUES.
     * It calls extendSARTime on the first lock.
     */
    public void openExtendSARDialog() {
        // Reads three minute values from SAR_EXTEND_VALUES, labels three radio buttons with them,
        // and on submit calls extendSARTime on the order's first Lock with the chosen minutes.
        Rect sizeDialog = new Rect();
        Window window1 = activity.getWindow();
        window1.setGravity(Gravity.BOTTOM);
        window1.getDecorView().getWindowVisibleDisplayFrame(sizeDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.extend_sar_time_layout, viewGroup, false);
        // Prevent screen security issues
        dialogView.setFilterTouchesWhenObscured(true);
        dialogView.setMinimumWidth((int) (sizeDialog.width() * 1.0f));
        dialogView.setMinimumHeight((int) (sizeDialog.height() * 1f));
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        RadioButton radioButton1 = (RadioButton) dialogView.findViewById(R.id.rej_radio_btn1);
        RadioButton radioButton2 = (RadioButton) dialogView.findViewById(R.id.rej_radio_btn2);
        RadioButton radioButton3 = (RadioButton) dialogView.findViewById(R.id.rej_radio_btn3);


        // An empty setting is replaced with 30,60,120, written into the shared static so later
        // dialogs see it too.
        if(BrivevikConstants.SAR_EXTEND_VALUES.equals(""))
            BrivevikConstants.SAR_EXTEND_VALUES = "30,60,120";

        // Needs at least three comma-separated integers; fewer parts or a non-number throw while
        // the dialog is being built.
        String[] minutesArray = BrivevikConstants.SAR_EXTEND_VALUES.split(",");

        // Under 60 reads as minutes; otherwise hours plus leftover minutes, singular for one hour.
        // Examples: 30 gives 30 Mins, 60 gives 1 Hour, 90 gives 1 Hour 30 Mins, 150 gives 2 Hours
        // 30 Mins.
        int minutes1 = Integer.parseInt(minutesArray[0]);
        if (minutes1 < 60) {
            radioButton1.setText(minutes1+" Mins");
        } else {
            int hours = minutes1 / 60;
            int remainingMinutes = minutes1 % 60;

            if (remainingMinutes == 0) {
                if (hours > 1)
                    radioButton1.setText(hours + " Hours");
                else
                    radioButton1.setText(hours + " Hour");
            } else if (hours > 1) {
                radioButton1.setText(hours + " Hours " + remainingMinutes + " Mins");
            } else {
                radioButton1.setText(hours + " Hour " + remainingMinutes + " Mins");
            }
        }

        // Same formatting for the second value.
        int minutes2 = Integer.parseInt(minutesArray[1]);
        if (minutes2 < 60) {
            radioButton2.setText(minutes2+" Mins");
        } else {
            int hours = minutes2 / 60;
            int remainingMinutes = minutes2 % 60;

            if (remainingMinutes == 0) {
                if (hours > 1)
                    radioButton2.setText(hours + " Hours");
                else
                    radioButton2.setText(hours + " Hour");
            } else if (hours > 1) {
                radioButton2.setText(hours + " Hours " + remainingMinutes + " Mins");
            } else {
                radioButton2.setText(hours + " Hour " + remainingMinutes + " Mins");
            }
        }

        // Same formatting for the third value.
        int minutes3 = Integer.parseInt(minutesArray[2]);
        if (minutes3 < 60) {
            radioButton3.setText(minutes3+" Mins");
        } else {
            int hours = minutes3 / 60;
            int remainingMinutes = minutes3 % 60;

            if (remainingMinutes == 0) {
                if (hours > 1)
                    radioButton3.setText(hours + " Hours");
                else
                    radioButton3.setText(hours + " Hour");
            } else if (hours > 1) {
                radioButton3.setText(hours + " Hours " + remainingMinutes + " Mins");
            } else {
                radioButton3.setText(hours + " Hour " + remainingMinutes + " Mins");
            }
        }

        RadioGroup radioGroup = dialogView.findViewById(R.id.reason_options);
        radioGroup.clearCheck();

        // Zero means nothing chosen yet; the listener stores the minutes of the checked option.
        AtomicInteger selectedMinutes = new AtomicInteger();
        radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> {
            switch (i) {
                case R.id.rej_radio_btn1:
                    selectedMinutes.set(minutes1);
                    break;

                case R.id.rej_radio_btn2:
                    selectedMinutes.set(minutes2);
                    break;

                case R.id.rej_radio_btn3:
                    selectedMinutes.set(minutes3);
                    break;

                default:
                    break;
            }
            Log.d("WorkOrderListing1", "radioGroup.setOnCheckedChange reason: " + reason);
        });

        Button submitBtn = dialogView.findViewById(R.id.submitBtn);
        Button cancelBtn = dialogView.findViewById(R.id.cancelBtn);

        submitBtn.setOnClickListener(new VibrationClickListener(activity, v -> {
            AnalyticsHelper.logButtonClickEvent("Submit", "Reject Task");
            LoggerImpl.getInstance().i(TAG, "submitBtn.setOnClick reason: " + reason);
            // With no option chosen the dialog's error strip shows for 4000 ms; otherwise the
            // first Lock extends the SAR and the dialog closes.
            if (selectedMinutes.get() == 0) {
                isMessageDialogShown = true;
                LinearLayout errorLayout = (LinearLayout) dialogView.findViewById(R.id.error_msg_layout1);
                errorLayout.setVisibility(View.VISIBLE);
                handler.postDelayed(() -> {
                    errorLayout.setVisibility(View.GONE);
                    isMessageDialogShown = false;
                },4000);
                // Touching the card's overlay cancels all pending callbacks on handler, including
                // the hide scheduled just above.
                overlay_msg_layout1.setOnTouchListener((v1, event) -> {
                    handler.removeCallbacksAndMessages(null);
                    overlay_msg_layout1.setVisibility(View.GONE);
                    return false;
                });
            } else {
                // Uses the first element directly, so the order must have at least one Lock;
                // unlike reject and create SAR there is no NoLock alternative here.
                Lock lock = workOrder.getLockTypes()[0];
                ((HomeActivity) activity).lock = lock;
                lock.setContext(activity);
                lock.setHolder(WorkOrderViewHolder.this);

                WorkOrderData workOrderData = workOrder.getWorkOrderData();
                lock.extendSARTime(selectedMinutes.get(), workOrderData);

                dialog.dismiss();
            }
        }));

        cancelBtn.setOnClickListener(new VibrationClickListener(activity, v -> {
            AnalyticsHelper.logButtonClickEvent("Cancel", "Reject task");
            dialog.dismiss();
        }));

        dialog.setCancelable(false);
        //noinspection ConstantConditions
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // ADJUST_RESIZE lets the window resize when the soft keyboard opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    /**
     * Prefills the Remedy id and today's date, lets the user pick start and end dates and times,
     * validates them, converts both ends to UTC and calls modifySARTime on the order's first Lock.
     */
    public void openModifySARDialog() {
        Rect sizeDialog = new Rect();
        Window window1 = activity.getWindow();
        window1.setGravity(Gravity.BOTTOM);
        window1.getDecorView().getWindowVisibleDisplayFrame(sizeDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.modify_sar_time_layout, viewGroup, false);
        dialogView.setMinimumWidth((int) (sizeDialog.width() * 1.0f));
        dialogView.setMinimumHeight((int) (sizeDialog.height() * 1f));
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        // ------------------------- Event Handler ------------------------------
        ProgressBar networkProgress =  dialogView.findViewById(R.id.networkProgress);

        activity.runOnUiThread(() -> networkProgress.setVisibility(View.GONE));


        EditText edSiteId = dialogView.findViewById(R.id.ed_site_id);
        // Read without null checks, so WorkOrderData and its synopsis must exist; an empty id
        // shows #NA.
        String remedySarID = workOrder.getWorkOrderData().getSynopsisFields().getRemedySarID();
        if(remedySarID != null && !remedySarID.equalsIgnoreCase(""))
            edSiteId.setText(remedySarID);
        else
            edSiteId.setText("#NA");

        edSiteId.setTextColor(activity.getResources().getColor(R.color.lightgray));
        edSiteId.setEnabled(false);

        // ----- Start Date ----- //
        EditText edStartDate = dialogView.findViewById(R.id.ed_start_date);
        // Only the yyyy/MM/dd date is printed, so clearing the time fields does not change the
        // shown text.
        Calendar calendar = Calendar.getInstance();
        calendar.clear(Calendar.HOUR);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        updateIssuingDate(calendar, edStartDate);

        // Holds the date last picked in either date picker, starting at today; the start-time
        // handler uses it to fill the end date.
        AtomicReference<Calendar> mCalendar =  new AtomicReference<>(Calendar.getInstance());
        edStartDate.setOnClickListener(v -> {
            AnalyticsHelper.logButtonClickEvent("Start date", "Create-SAR");
            Calendar calendar1 = Calendar.getInstance();

            new DatePickerDialog(activity, (view, year, month, dayOfMonth) -> {
                calendar1.set(Calendar.YEAR, year);
                calendar1.set(Calendar.MONTH, month);
                calendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                mCalendar.set(calendar1);
                updateIssuingDate(calendar1, edStartDate);
            }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH)).show();
        });

        EditText edEndTime = dialogView.findViewById(R.id.ed_end_time);

        // ----- End Time ----- //
        edEndTime.setOnClickListener(v -> {
            AnalyticsHelper.logButtonClickEvent("End time", "Create-SAR");
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // 24-hour picker; the hour is not zero-padded while minutes are, so 9 h 5 min becomes
            // 9:05.
            TimePickerDialog timePickerDialog = new TimePickerDialog(activity, (view, hourOfDay, minute1) -> edEndTime.setText(hourOfDay + ":" + (minute1 < 10 ? ("0" + minute1) : minute1)), hour, minute, true);
            timePickerDialog.setTitle("Select Time");
            timePickerDialog.show();
        });

        // ----- End Date ----- //
        EditText edEndDate = dialogView.findViewById(R.id.ed_end_date);
        edEndDate.setOnClickListener(v -> {
            AnalyticsHelper.logButtonClickEvent("End date", "Create-SAR");
            Calendar calendar1 = Calendar.getInstance();

            new DatePickerDialog(activity, (view, year, month, dayOfMonth) -> {
                calendar1.set(Calendar.YEAR, year);
                calendar1.set(Calendar.MONTH, month);
                calendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateIssuingDate(calendar1, edEndDate);
                mCalendar.set(calendar1);
            }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH)).show();
        });

        // ----- Start Time ----- //
        EditText edStartTime = dialogView.findViewById(R.id.ed_start_time);
        edStartTime.setOnClickListener(v -> {
            AnalyticsHelper.logButtonClickEvent("End time", "Create-SAR");
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Sets the start time and also proposes an end: three hours later on the same date, or
            // for 22:xx and 23:xx the early hours of the next day.
            TimePickerDialog timePickerDialog = new TimePickerDialog(activity, (view, hourOfDay, minute1) -> {

                edStartTime.setText(hourOfDay + ":" + (minute1 < 10 ? ("0" + minute1) : minute1));
                // 22:xx maps to an end of 1:xx and 23:xx to 2:xx, with the end date one day after
                // mCalendar. Example: start 22:30 gives end 1:30 on the following date.
                if (hourOfDay >= 22) {
                    if (hourOfDay >= 23) {
                        hourOfDay = 2;
                    } else {
                        hourOfDay = 1;
                    }
                    edEndTime.setText(hourOfDay + ":" + (minute1 < 10 ? ("0" + minute1) : minute1));
                    Calendar selectedCalendar = (Calendar) mCalendar.get().clone();
                    selectedCalendar.add(Calendar.DAY_OF_MONTH, 1);

                    updateIssuingDate(selectedCalendar, edEndDate);
                } else {
                    // Otherwise the end date is the mCalendar date and the end hour is three
                    // later; e.g. start 14:05 gives end 17:05.
                    updateIssuingDate(mCalendar.get(), edEndDate);
                    edEndTime.setText((hourOfDay + 3) + ":" + (minute1 < 10 ? ("0" + minute1) : minute1));
                }
            }, hour, minute, false);
            timePickerDialog.setTitle("Select Time");
            timePickerDialog.show();
        });

        LinearLayout submitBtn = dialogView.findViewById(R.id.submitBtn);

        // Checks each field in turn; the first empty one shows a snackbar and stops.
        submitBtn.setOnClickListener(new VibrationClickListener(activity, v -> {
            AnalyticsHelper.logButtonClickEvent("Submit", "Create-SAR");
            String startDate = edStartDate.getText().toString().trim();
            if (startDate.equals("")) {
                showSnackbar("Enter valid Start date", dialogView);
                return;
            }

            String startTime = edStartTime.getText().toString().trim();
            if (startTime.equals("")) {
                showSnackbar("Enter valid Start time", dialogView);
                return;
            }

            String endDate = edEndDate.getText().toString().trim();
            if (endDate.equals("")) {
                showSnackbar("Enter valid End date", dialogView);
                return;
            }

            String endTime = edEndTime.getText().toString().trim();
            if (endTime.equals("")) {
                showSnackbar("Enter valid End time", dialogView);
                return;
            }

            // Joins the yyyy/MM/dd date, a space, the H:mm time and :00 before UTC conversion, so
            // the Utility call receives that pattern.
            String finalStartTime = Utility.convertLocalDateToUTC(startDate + " " + startTime + ":00");
            String finalEndTime = Utility.convertLocalDateToUTC(endDate + " " + endTime + ":00");

            // The start date goes through Utility.isStartDateBeforeToday and a false result is
            // reported as a past-day start; the start-before-end test then compares the UTC
            // strings.
            if (!Utility.isStartDateBeforeToday(startDate)) {
                showSnackbar("Select valid Start date, SAR should not be for past days", dialogView);
                return;
            }

            if (!Utility.isStartDateBeforeEndDate(finalStartTime, finalEndTime)) {
                showSnackbar("Select valid Start date time and End date time", dialogView);
                return;
            }

            activity.runOnUiThread(() -> networkProgress.setVisibility(View.VISIBLE));
            Log.d(TAG, "submitBtn.openCreateSarDetailsDialog " );

            // Uses the first Lock directly, so the order needs at least one.
            Lock lock = workOrder.getLockTypes()[0];
            ((HomeActivity) activity).lock = lock;
            lock.setContext(activity);
            lock.setHolder(WorkOrderViewHolder.this);
            lock.modifySARTime(finalStartTime, finalEndTime, workOrder.getWorkOrderData());

            // Dismissed straight after handing the times to the Lock, taking the progress bar
            // shown above with it.
            dialog.dismiss();
        }));

        LinearLayout cancelBtn = dialogView.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new VibrationClickListener(activity, v -> {
            AnalyticsHelper.logButtonClickEvent("Cancel", "Create-SAR");
            dialog.dismiss();
        }));

        dialog.setCancelable(false);
        //noinspection ConstantConditions
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    /**
     * Like the modify dialog, but also asks for a site access reason and a zone and calls
     * createSAR; an order with no Locks uses a NoLock with type and id other. The prefilled ids
     * come from localWorkOrder, while the submit handler reads the holder's workOrder field.
     */
    public void openCreateSarDetailsDialog(WorkOrder localWorkOrder) {
        Rect sizeDialog = new Rect();
        Window window1 = activity.getWindow();
        window1.setGravity(Gravity.BOTTOM);
        window1.getDecorView().getWindowVisibleDisplayFrame(sizeDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.sar_creation_details_from_task, viewGroup, false);
        dialogView.setMinimumWidth((int) (sizeDialog.width() * 1.0f));
        dialogView.setMinimumHeight((int) (sizeDialog.height() * 1f));
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        // ------------------------- Event Handler ------------------------------
        ProgressBar networkProgress =  dialogView.findViewById(R.id.networkProgress);
        activity.runOnUiThread(() -> networkProgress.setVisibility(View.GONE));

        // Set Remedy Number
        EditText edRemedyNumber = dialogView.findViewById(R.id.ed_remedy_number);
        // The Remedy id is shown read-only and greyed out; WorkOrderData and its synopsis must be
        // present.
        edRemedyNumber.setText(localWorkOrder.getWorkOrderData().getSynopsisFields().getRemedySarID());
        edRemedyNumber.setTextColor(activity.getResources().getColor(R.color.lightgray));
        edRemedyNumber.setEnabled(false);

        // Set Site-ID Number
        EditText edSiteId = dialogView.findViewById(R.id.ed_site_id);
        edSiteId.setText(localWorkOrder.getWorkOrderData() != null ?
                localWorkOrder.getWorkOrderData().getSiteAccessId() : null);
        edSiteId.setTextColor(activity.getResources().getColor(R.color.lightgray));
        edSiteId.setEnabled(false);

        EditText edSiteDescription = dialogView.findViewById(R.id.ed_site_description);
        // Only the editable description gets a theme-dependent text colour.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            edSiteDescription.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            edSiteDescription.setTextColor(activity.getResources().getColor(R.color.black));
        }

        // ----- Start Date ----- //
        EditText edStartDate = dialogView.findViewById(R.id.ed_start_date);
        Calendar calendar = Calendar.getInstance();
        calendar.clear(Calendar.HOUR);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        updateIssuingDate(calendar, edStartDate);

        AtomicReference<Calendar> mCalendar =  new AtomicReference<>(Calendar.getInstance());
        edStartDate.setOnClickListener(v -> {
            AnalyticsHelper.logButtonClickEvent("Start date", "Create-SAR");
            Calendar calendar1 = Calendar.getInstance();
            new DatePickerDialog(activity, (view, year, month, dayOfMonth) -> {
                calendar1.set(Calendar.YEAR, year);
                calendar1.set(Calendar.MONTH, month);
                calendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                mCalendar.set(calendar1);
                updateIssuingDate(calendar1, edStartDate);
            }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH)).show();
        });

        // ----- End Time ----- //
        EditText edEndTime = dialogView.findViewById(R.id.ed_end_time);
        edEndTime.setOnClickListener(v -> {
            AnalyticsHelper.logButtonClickEvent("End time", "Create-SAR");
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            TimePickerDialog timePickerDialog = new TimePickerDialog(activity, (view, hourOfDay, minute1) -> edEndTime.setText(hourOfDay + ":" + (minute1 < 10 ? ("0" + minute1) : minute1)), hour, minute, true);
            timePickerDialog.setTitle("Select Time");
            timePickerDialog.show();
        });

        // ----- End Date ----- //
        EditText edEndDate = dialogView.findViewById(R.id.ed_end_date);
        edEndDate.setOnClickListener(v -> {
            AnalyticsHelper.logButtonClickEvent("End date", "Create-SAR");
            Calendar calendar1 = Calendar.getInstance();

            new DatePickerDialog(activity, (view, year, month, dayOfMonth) -> {
                calendar1.set(Calendar.YEAR, year);
                calendar1.set(Calendar.MONTH, month);
                calendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateIssuingDate(calendar1, edEndDate);
                mCalendar.set(calendar1);
            }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH)).show();
        });

        // ----- Start Time ----- //
        EditText edStartTime = dialogView.findViewById(R.id.ed_start_time);
        edStartTime.setOnClickListener(v -> {
            AnalyticsHelper.logButtonClickEvent("End time", "Create-SAR");
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            TimePickerDialog timePickerDialog = new TimePickerDialog(activity, (view, hourOfDay, minute1) -> {

                edStartTime.setText(hourOfDay + ":" + (minute1 < 10 ? ("0" + minute1) : minute1));
                if (hourOfDay >= 22) {
                    if (hourOfDay >= 23) {
                        hourOfDay = 2;
                    } else {
                        hourOfDay = 1;
                    }
                    edEndTime.setText(hourOfDay + ":" + (minute1 < 10 ? ("0" + minute1) : minute1));
                    Calendar selectedCalendar = (Calendar) mCalendar.get().clone();
                    selectedCalendar.add(Calendar.DAY_OF_MONTH, 1);

                    updateIssuingDate(selectedCalendar, edEndDate);
                } else {
                    updateIssuingDate(mCalendar.get(), edEndDate);
                    edEndTime.setText((hourOfDay + 3) + ":" + (minute1 < 10 ? ("0" + minute1) : minute1));
                }
            }, hour, minute, false);
            timePickerDialog.setTitle("Select Time");
            timePickerDialog.show();
        });

        RadioGroup rg_options = dialogView.findViewById(R.id.reason_options);
        // Reset on every open, so submit sends Gate Entry unless another zone is checked.
        selectedZone = "Gate Entry";
        rg_options.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.rb_blue_zone:
                case R.id.rb_gate_entry:
                case R.id.rb_red_zone:{
                    // selectedZone takes the checked button's label text exactly as the layout
                    // shows it.
                    RadioButton checkedRadioButton = (RadioButton) radioGroup.findViewById(i);
                    selectedZone = checkedRadioButton.getText().toString();
                    break;
                }
                default:
                    break;
            }
            Log.d("WorkOrderListing1", "radioGroup.setOnCheckedChange reason: " + reason);
        });

        LinearLayout submitBtn = dialogView.findViewById(R.id.submitBtn);

        // A plain click listener here, not the vibrating one; the reason is checked before the
        // dates.
        submitBtn.setOnClickListener(v -> {
            AnalyticsHelper.logButtonClickEvent("Submit", "Create-SAR");
            String siteAccessReason = edSiteDescription.getText().toString().trim();
            if (siteAccessReason.equals("")) {
                showSnackbar("Enter valid Site Access Reason", dialogView);
                return;
            }

            String startDate = edStartDate.getText().toString().trim();
            if (startDate.equals("")) {
                showSnackbar("Enter valid Start date", dialogView);
                return;
            }

            String startTime = edStartTime.getText().toString().trim();
            if (startTime.equals("")) {
                showSnackbar("Enter valid Start time", dialogView);
                return;
            }

            String endDate = edEndDate.getText().toString().trim();
            if (endDate.equals("")) {
                showSnackbar("Enter valid End date", dialogView);
                return;
            }

            String endTime = edEndTime.getText().toString().trim();
            if (endTime.equals("")) {
                showSnackbar("Enter valid End time", dialogView);
                return;
            }

            String finalStartTime = Utility.convertLocalDateToUTC(startDate + " " + startTime + ":00");
            String finalEndTime = Utility.convertLocalDateToUTC(endDate + " " + endTime + ":00");

            if (!Utility.isStartDateBeforeToday(startDate)) {
                showSnackbar("Select valid Start date, SAR should not be for past days", dialogView);
                return;
            }

            if (!Utility.isStartDateBeforeEndDate(finalStartTime, finalEndTime)) {
                showSnackbar("Select valid Start date time and End date time", dialogView);
                return;
            }

            activity.runOnUiThread(() -> networkProgress.setVisibility(View.VISIBLE));
            Log.d(TAG, "submitBtn.openCreateSarDetailsDialog " );

            // An empty Lock array still gets a NoLock so the request can be made; both paths store
            // the Lock on the HomeActivity and pass the same arguments.
            if(workOrder.getLockTypes().length == 0){
                Lock lock = new NoLock("other","other");
                ((HomeActivity) activity).lock = lock;
                lock.setContext(activity);
                lock.setHolder(WorkOrderViewHolder.this);
                lock.createSAR(selectedZone, finalStartTime, finalEndTime, siteAccessReason, workOrder.getWorkOrderData());
            } else {
                Lock lock = workOrder.getLockTypes()[0];
                ((HomeActivity) activity).lock = lock;
                lock.setContext(activity);
                lock.setHolder(WorkOrderViewHolder.this);
                lock.createSAR(selectedZone, finalStartTime, finalEndTime, siteAccessReason, workOrder.getWorkOrderData());
            }

            dialog.dismiss();
        });

        LinearLayout cancelBtn = dialogView.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(v -> {
            AnalyticsHelper.logButtonClickEvent("Cancel", "Create-SAR");
            dialog.dismiss();
        });

        dialog.setCancelable(false);
        //noinspection ConstantConditions
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    /**
     * Formats with Locale.US so digits stay ASCII whatever the device locale, giving a four-digit
     * year, month and day separated by slashes.
     */
    private void updateIssuingDate(Calendar calendar, EditText edDate) {
        String format = "yyyy/MM/dd";
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat(format, Locale.US);
        edDate.setText(simpleTimeFormat.format(calendar.getTime()));
    }

    /**
     * Dispatches on the title string: the loading, success and error resources each have a branch,
     * and any other title does nothing. Each branch sets the shared message flag, and the single
     * loadingDialog is reused, turned into a success view or dismissed.
     */
    public void showOverlayDialog(String title, String message, boolean shouldShowTeamCheckInDialogue) {
        Log.d("hideLoadingProgress", "called 1.1");
        // A second loading call while one shows only swaps the message. Otherwise a new
        // non-cancelable dialog is built and the activity window is made not touchable, blocking
        // taps behind it until a success, error or hideOverlayDialog call clears the flag.
        if (title.equals(activity.getResources().getString(R.string.loading_title))) {
            isMessageDialogShown = true;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                // Find TextView and update
                View dialogView = loadingDialog.getWindow().getDecorView();
                if (dialogView != null) {
                    TextView msgtv = dialogView.findViewById(R.id.loading_message);
                    if (msgtv != null) {
                        msgtv.setText(message);
                    }
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.loading_overlay_dialog, null);
                builder.setView(dialogView);
                builder.setCancelable(false);
                loadingDialog = builder.create();
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                loadingDialog.getWindow().setGravity(Gravity.CENTER);
                activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                );
                // Set the message
                TextView msgtv = dialogView.findViewById(R.id.loading_message);
                if (msgtv != null) {
                    msgtv.setText(message);
                }
                loadingDialog.show();
            }
            return;
        } else if (title.equals(activity.getResources().getString(R.string.success_title))) {
            isMessageDialogShown = true;
            // When a loading dialog is up it becomes the success view in place: success
            // background, progress hidden, check icon shown, new message, and then touches are
            // allowed again.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                View dialogView = loadingDialog.getWindow().getDecorView();
                if (dialogView != null) {
                    // Update background color
                    dialogView.setBackgroundResource(R.drawable.popup_background_success);

                    // Update progress visibility
                    ProgressBar p_bar = dialogView.findViewById(R.id.overlay_pbar1);
                    if (p_bar != null) {
                        p_bar.setVisibility(View.GONE);
                    }

                    // Update success icon
                    ImageView imageView = dialogView.findViewById(R.id.overlay_imageView1);
                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ic_baseline_check_24);
                    }

                    // Update message
                    TextView msgtv = dialogView.findViewById(R.id.loading_message);
                    if (msgtv != null) {
                        msgtv.setText(message);
                    }
                }
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Auto-dismiss after delay
                handler.postDelayed(() -> {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                        isMessageDialogShown = false;

                        if (shouldShowTeamCheckInDialogue) {
                            showTeamCheckInDialogue();
                        }
                    }
                },4000);

                // Click to dismiss
                dialogView.setOnClickListener(v -> {
                    // Tapping cancels every pending handler callback, including the 4000 ms
                    // auto-dismiss, so the auto-dismiss does not also close the dialog or open the
                    // team check-in prompt a second time.
                    handler.removeCallbacksAndMessages(null);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    loadingDialog.dismiss();
                    loadingDialog = null;
                    isMessageDialogShown = false;

                    if (shouldShowTeamCheckInDialogue) {
                        showTeamCheckInDialogue();
                    }
                });
            } else {
                // Create new dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);
                // With no loading dialog a separate success dialog is built; it is not kept in
                // loadingDialog, so hideOverlayDialog does not close it.
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.success_overlay_dialog, null);
                builder.setView(dialogView);
                builder.setCancelable(false);
                AlertDialog successDialog = builder.create();
                successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                successDialog.getWindow().setGravity(Gravity.CENTER);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Set message
                TextView msgtv = dialogView.findViewById(R.id.success_message);
                if (msgtv != null) {
                    msgtv.setText(message);
                }

                // Show dialog
                successDialog.show();

                // Auto-dismiss after 4 seconds
                handler.postDelayed(() -> {
                    // Checks isShowing so a dialog already closed by a tap is not dismissed again.
                    if (successDialog.isShowing()) {
                        successDialog.dismiss();
                        isMessageDialogShown = false;

                        if (shouldShowTeamCheckInDialogue) {
                            showTeamCheckInDialogue();
                        }
                    }
                },4000);

                // Dismiss on click
                dialogView.setOnClickListener(v -> {
                    handler.removeCallbacksAndMessages(null);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    successDialog.dismiss();
                    isMessageDialogShown = false;

                    if (shouldShowTeamCheckInDialogue) {
                        showTeamCheckInDialogue();
                    }
                });
            }
            return;
        } else if (title.equals(activity.getResources().getString(R.string.error_title))) {
            // Errors close any loading dialog, restore touches and show the error fragment; the
            // team check-in prompt is not offered from this path.
            Log.d(TAG, "Marking isMessageDialogShown as true");
            isMessageDialogShown = true;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            showErrorDialog(message, activity, false);
            return;
        }
    }

    /**
     * Splits the message at the first [id marker into a title and a Tracking ID block. Example:
     * Lock busy [id 42] gives the title Lock busy and details of Tracking ID:, a line break, then
     * [id 42]; without the marker the whole text is the title and details hold only the heading.
     */
    private void showErrorDialog(String str, Activity activity, boolean shouldShowTeamCheckInDialogue) {
        String title;
        String details = "Tracking ID:\n";
        // Split the tracking id part off the message
        if (str.contains("[id")) {
            int index = str.indexOf("[id");
            title = str.substring(0, index).trim();
            details = "Tracking ID:\n" + str.substring(index).trim();
        } else {
            title = str;
        }

        // The cast needs an AppCompatActivity; the callbacks check the weak reference before
        // acting on the activity.
        WeakReference<AppCompatActivity> activityRef =
                new WeakReference<>((AppCompatActivity) activity);

        ErrorReportingFragment dialog = ErrorReportingFragment.newInstance(title, details);
        dialog.setOnButtonClickListener(new ErrorReportingFragment.OnButtonClickListener() {
            @Override
            public void onButtonClickCopyError() {
                AppCompatActivity activity = activityRef.get();
                // Each button clears the shared message flag first, even if the activity is gone;
                // copy puts the full message, tracking part included, on the clipboard.
                isMessageDialogShown = false;
                if (activity != null) {
                    Utility.copyTextClipBoard(activity, str);
                }
            }

            @Override
            public void onButtonClickCloseError() {
                AppCompatActivity activity = activityRef.get();
                isMessageDialogShown = false;
                if (activity != null) {
                    dialog.dismiss();

                    if (shouldShowTeamCheckInDialogue) {
                        showTeamCheckInDialogue();
                    }
                }
            }

            @Override
            public void onButtonClickSupport() {
                AppCompatActivity activity = activityRef.get();
                isMessageDialogShown = false;
                if (activity != null) {
                    Utility.makeWhatsappChat(activity, activity.getString(R.string.contactno_whatsapp));
                }
            }
        });

        dialog.setCancelable(false);

        AppCompatActivity activity1 = activityRef.get();
        if (activity1 != null) {
            // The fragment is shown only while the activity is still reachable through the weak
            // reference.
            dialog.show(activity1.getSupportFragmentManager(), "custom_dialog");
        }

        }

    /**
     * Does nothing when the activity is null, finishing or destroyed. Otherwise records in LocalDb
     * that the prompt is pending and asks whether anyone needs checking in: Yes starts team
     * check-in, No asks for a reason.
     */
    public void showTeamCheckInDialogue() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        LocalDb.setShowTeamCheckInDialogue(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Team Check-In");
        builder.setMessage("It is a mandatory requirement to Check-In your Team before entering the Site.\n\nDo you have any person/s with you to check-in before entering the site?");

        builder.setPositiveButton("Yes", (dialog, which) -> initiateTeamCheckIn());
        builder.setNegativeButton("No", (dialog, which) -> showReasonForNoCheckInDialog());
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Displays a dialog asking the reason for not checking in the team.
     */
    private void showReasonForNoCheckInDialog() {
        // Single-choice list with the first reason preselected; OK sends the chosen one.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Reason for Not Checking In");

        String[] options = {
                "No team to check-in",
                "Team is not authorized to enter the site"
        };

        // A one-element array so the lambda can update it; it starts at 0 to match the preselected
        // item.
        final int[] selectedIndex = {0};

        builder.setSingleChoiceItems(options, 0, (dialog, which) -> selectedIndex[0] = which);

        AlertDialog dialog = builder.create();

        // Set on the created dialog rather than on the builder; it hands the chosen reason text to
        // handleNoCheckInReason.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (d, which) -> {
            int index = selectedIndex[0];

            if (index != -1) {
                String selectedReason = options[index];
                handleNoCheckInReason(selectedReason);

                dialog.dismiss();
            } else {
                showSnackbar("Please select a reason.", activity.findViewById(android.R.id.content));
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Sends the reason as a one-key JSON object, e.g. No team to check-in mapped to Yes, after
     * clearing the pending-prompt flag and marking this site as prompted in LocalDb. A
     * JSONException is rethrown unchecked.
     */
    private void handleNoCheckInReason(String selectedReason) {
        JSONObject jsonAnswers = new JSONObject();
        try {
            jsonAnswers.put(selectedReason, "Yes");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        LocalDb.setShowTeamCheckInDialogue(false);

        String siteAccessId = workOrder.getWorkOrderData() != null ? workOrder.getWorkOrderData().getSiteAccessId() : null;
        LocalDb.markTeamCheckInShownForSite(siteAccessId);

        uploadNoCheckReason(siteAccessId, jsonAnswers);
    }


    /**
     * Null when the order or its data is missing, so intent extras get null instead of an
     * exception.
     */
    private String getSiteAccessId() {
        return isWorkOrderValid() ? workOrder.getWorkOrderData().getSiteAccessId() : null;
    }

    /**
     * Null when the order, its data or its synopsis is missing.
     */
    private String getBsNumber() {
        return isSynopsisFieldsValid() ? workOrder.getWorkOrderData().getSynopsisFields().getBsNumber() : null;
    }

    private boolean isWorkOrderValid() {
        return workOrder != null && workOrder.getWorkOrderData() != null;
    }

    private boolean isSynopsisFieldsValid() {
        return isWorkOrderValid() && workOrder.getWorkOrderData().getSynopsisFields() != null;
    }

    /**
     * Sends the truesa-no-team-checkin-reason event; both callbacks only log the outcome.
     */
    private void uploadNoCheckReason(String siteAccessRequestId, JSONObject answersJSON) {
        String uid = LocalDb.getUid();
        Hashtable params = new Hashtable();
        params.put("eventName", "truesa-no-team-checkin-reason");
        params.put("answers", answersJSON);
        params.put("siteAccessRequestId", siteAccessRequestId);

        // The flag arguments here (true, true and a final false) differ from the dialog requests
        // and are passed to iCryptoCore as they stand.
        iCryptoCore.authenticate(uid, params, false, true,
                true, Utility.getIncludedHosts(),
                null, new iCryptoCallback() {
                    @Override
                    public void onSuccess(JSONObject authResult) {
                        LoggerImpl.getInstance().i(TAG, "Request: " + "uploadNoCheckReason");
                    }

                    @Override
                    public void onFailure(iCryptoError error) {
                        System.out.println("User authentication failure " + error);
                        LoggerImpl.getInstance().i(TAG, "Request Failed: " + "uploadNoCheckReason");
                    }
                }, false);
    }

    /**
     * Clears the shared flag first, closes the loading dialog if it is showing, and restores
     * touches on the activity window that the loading branch of showOverlayDialog blocked, whether
     * or not a dialog was open.
     */
    public void hideOverlayDialog() {
        isMessageDialogShown = false;
        Log.d("hideLoadingProgress", "called 2");
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Log.d("hideLoadingProgress", "called 3");
    }

    /**
     * Same shared static flag as isUserMessageDisplaying, without the log line.
     */
    public boolean isShowingOverlayDialog() {
        return isMessageDialogShown;
    }


    /**
     * Rebuilds the card for a changed order without the time-section and notification steps of
     * setLockStatus.
     */
    public void changeViewHolderAsPerWOType() {
        initLockSpecificElements(view);
    }

    /**
     * Only stores the order; nothing redraws until setLockStatus or changeViewHolderAsPerWOType is
     * called.
     */
    public void setWorkOrder(WorkOrder workOrder) {
        this.workOrder = workOrder;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }


    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getHolderPosition() {
        return position;
    }

    // Converts dp to pixels
    int xdp(int dp) {
        // Converts dp to whole pixels using the display density, truncating the result; e.g. 16 dp
        // at density 2.0 gives 32.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }


    /**
     * Logs and returns the static flag shared by all holders.
     */
    public boolean isUserMessageDisplaying() {
        Log.d(TAG, "Returning isUserMessageDisplaying as " + isMessageDialogShown);
        return isMessageDialogShown;
    }


    /**
     * Shows a Snackbar with the specified message.
     *
     * @param message The message to display.
     * @param view The view where the Snackbar will be displayed.
     */
    private void showSnackbar(String message, View view) {
        // Text goes white with up to five lines so long server messages fit, on the primary
        // background tint.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(getColorCompat(R.color.white)); // Apply white text color
        textView.setMaxLines(5);
        snackbar.setBackgroundTint(getColorCompat(R.color.colorPrimaryBrivevik));
        snackbar.show();
    }

    /**
     * Same styling as showSnackbar but with the dark green tint used for successful reports.
     */
    private void showSuccessfulSnackbarMsg(String message, View view) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(getColorCompat(R.color.white)); // Apply white text color
        textView.setMaxLines(5);
        snackbar.setBackgroundTint(getColorCompat(R.color.dark_green));
        snackbar.show();
    }

    // Helper method to get theme-aware color
    private int getColorCompat(int colorRes) {
        // Reads the colour from the activity's resources using its current theme.
        return activity.getColor(colorRes);
    }

    // Reads the status through RealmSafetyUtils
    private String safeGetStatus(SynopsisFields synopsisFields) {
        // synopsisFields must be non-null: the bound reference synopsisFields::getStatus throws
        // NullPointerException when it is created, before RealmSafetyUtils runs.
        return RealmSafetyUtils.safeGetString(synopsisFields, synopsisFields::getStatus, "status");
    }

    // Get the location icon for a lock type
    private int getLocationIconForLockType(String lockTypeName) {
        // Use the same location icon for all lock types
        return R.drawable.ic_location_icon;
    }
}
