/*
 * Shows the details of one site access work order and carries out the actions on its locks.
 * onCreate reads the siteAccessId and current_state extras, loads the matching work order from
 * LocalDb, fills the header views and wires the overflow menu. It then calls
 * initLockSpecificElements, which rebuilds the lock section according to the state that
 * WorkOrderOptions derives from the status: assigned, approved, history or pending. Each lock
 * button acts through a Lock instance that it also stores in the public lock field, so
 * onActivityResult can pass results on to that lock. Server calls go through
 * iCryptoCore.authenticate after initICryptoSdk has set the SDK up, and the public
 * showOverlayDialog and hideOverlayDialog methods drive the loading, success and error overlay.
 */
package com.brivevik.truesa.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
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
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.lockproviders.Lock;
import com.brivevik.truesa.lockproviders.beatlock.BeatDeviceDiscoveryActivity;
import com.brivevik.truesa.lockproviders.beatlock.BeatLock;
import com.brivevik.truesa.lockproviders.bluelock.BlueLock;
import com.brivevik.truesa.lockproviders.cliq.CliqLock;
import com.brivevik.truesa.lockproviders.grablock.GrabLock;
import com.brivevik.truesa.lockproviders.nolock.NoLock;
import com.brivevik.truesa.lockproviders.prism.PrismLock;
import com.brivevik.truesa.lockproviders.taulock.TauLockVams;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.model.DetailedFields;
import com.brivevik.truesa.model.LockType;
import com.brivevik.truesa.model.PhysicalLock;
import com.brivevik.truesa.model.ReportIssue;
import com.brivevik.truesa.model.SynopsisFields;
import com.brivevik.truesa.model.TeamCheckIn;
import com.brivevik.truesa.model.TrueIdData;
import com.brivevik.truesa.model.WorkOrder;
import com.brivevik.truesa.model.WorkOrderData;
import com.brivevik.truesa.model.WorkOrderOptions;
import com.brivevik.truesa.ui.BrivevikApplication;
import com.brivevik.truesa.ui.activity.reportissue.ReportIssueDataHolder;
import com.brivevik.truesa.ui.activity.reportissue.ReportIssueStep1Activity;
import com.brivevik.truesa.ui.activity.teamcheckin.TeamCheckInDataHolder;
import com.brivevik.truesa.ui.activity.teamcheckin.UpdatedTeamListActivity;
import com.brivevik.truesa.ui.fragments.ErrorReportingFragment;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.ErrorHandlerService;
import com.brivevik.truesa.utils.LockOrderingManager;
import com.brivevik.truesa.utils.Utility;
import com.brivevik.truesa.utils.VibrationClickListener;
import com.brivevik.truesa.utils.BrivevikExceptionHandler;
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
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class WorkOrderDetailsActivity extends AppCompatActivity{
    /**
     * Indexes into the four per-type view arrays below. TOTAL_LOCKS is their length, and
     * getLockTypeIndex maps each lower-case lock name to one of these values. A new lock type
     * therefore needs a new index, a larger TOTAL_LOCKS and a case in getLockTypeIndex. Unknown
     * names fall back to NO_LOCK, which is slot 0.
     */
    static final int NO_LOCK = 0; //nolock member will tell that no action needs to be done
    static final int CLIQ_LOCK = 1;
    static final int BLUE_LOCK = 2;
    static final int NEOCOM_LOCK = 3;
    static final int GRAB_LOCK = 4;
    static final int PRISM_LOCK = 5;
    static final int TAU_LOCK = 6;
    static final int BEAT_LOCK = 7;
    static final int TOTAL_LOCKS = 8;

    TextView remedyRefNo_tv, remedySarTaskRefNumber_value_tv, status_tv, siteId_tv, siteAddress_tv;
    TextView siteAccessDesc_tv, sarID, wfmTaskID, siteName_tv;
    ImageView backArrow_iv, loc_iv;
    Toolbar toolbar;
    WorkOrder workOrder;
    TextView ticketOriginator_value_tv;
    TextView ticketSubmitter_value_tv;
    TextView obNumber;
    TextView start_date_time_value_tv;
    TextView end_date_time_value;
    TextView on_site_arrival_value_tv;
    TextView work_start_value_tv;
    TextView work_completed_value_tv;
    /**
     * Taken from the launching intent. It is the key for the LocalDb lookup and for the zone
     * expand/collapse states that ZoneStateManager loads and saves.
     */
    String siteAccessId;
    Activity activity;
    /**
     * Holds the lock that most recently handled a user action. Create-SAR, reject, close-SAR,
     * request-site-access and every per-lock button replace it before they call into it.
     * onActivityResult passes results to whatever lock is stored here at that moment.
     */
    public Lock lock;
    ImageView threedots_iv;

    PopupMenu popup;
    TextView overlay_msg_tv1;
    ProgressBar overlay_pbar1;
    LinearLayout overlay_msg_layout1;
    ConstraintLayout cst_layout1;
    ImageView overlay_imageView1;
    ImageView overlay_imageView2;
    /**
     * Bound to the main looper and used to auto-hide the overlay. The overlay touch listeners call
     * removeCallbacksAndMessages(null), which removes every pending post on this handler, not just
     * the hide runnable.
     */
    Handler handler;
    LinearLayout acceptRejectSecion;
    LinearLayout closeSARSection;

    Button closeSARButton, reportIssueButton,btn_request_site_access,teamCheckinButton;
    String current_state;

    Button createSARButton;
    Button rejectButton;
    /**
     * Shared by the rejection dialog's radio listener and its submit listener.
     * openRejectionReasonDialog resets it to empty each time the dialog opens, so an earlier
     * choice does not carry into a new rejection.
     */
    String reason = "";
    /**
     * Zone sent with a new SAR. openCreateSarDetailsDialog resets it to "Gate Entry" on each open,
     * and the radio group overwrites it when one of its three zone buttons is checked.
     */
    String selectedZone = "";
    TextView numberOfLocksText;

    Animation flashingAnimation;
    Button btnExtendSAR;

    ZoneStateManager zoneStateManager;

    final String TAG = "WorkOrderDetailsActivity";

    /**
     * Stores references to the lock buttons by lock type index
     */
    Button[] enableAccessButtons = new Button[TOTAL_LOCKS];
    /**
     * One slot per lock type index. When a work order has several physical locks of the same type,
     * each setupLockButtons call overwrites the slot, so the slot ends up holding the views of the
     * last lock built. lockButtonViewsMap keeps every instance.
     */
    Button[] requestAccessButtons = new Button[TOTAL_LOCKS];
    Button[] standDownButtons = new Button[TOTAL_LOCKS];
    TextView[] lockStatus = new TextView[TOTAL_LOCKS]; // Store references to the status TextViews

    // Modified map to store multiple instances of lock button views for each lock type
    Map<String, List<LockButtonViews>> lockButtonViewsMap;

    // Helper class to store references to lock button views
    private static class LockButtonViews {
        /**
         * Lookups by id in the inflated layout. Any of these can be null when that layout has no
         * view with the id. setupLockButtons null-checks the three buttons and the status view
         * before wiring them.
         */
        Button enableAccessButton;
        Button requestAccessButton;
        Button standDownButton;
        TextView statusTextView;
        TextView lockNameTextView;
    }

    /**
     * Order matters in onCreate: the layout must be set before any findViewById, the work order
     * must be loaded before the header and lock section are filled, and cst_layout1 must be found
     * before changeColorsAsPerWoCategory runs. The lock section is built last because it needs the
     * work order and the overlay views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        zoneStateManager = new ZoneStateManager(this);

        AnalyticsHelper.logScreenViewEvent("Work Details", TAG);
        // This sets the default handler for the whole process, so uncaught exceptions on any
        // thread go to the new handler while this screen or later screens are running.
        Thread.setDefaultUncaughtExceptionHandler(new BrivevikExceptionHandler(this, WorkOrderDetailsActivity.class));

        setContentView(R.layout.activity_work_order_details);
        // From API 30 the status bar takes the primary colour, and the light-status-bar flag is
        // cleared so the bar's icons are drawn light against it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary, getTheme()));
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        Utility.enableEdgeToEdge(this);
        //Prevent Tap jacking by filter the touches
        findViewById(android.R.id.content).setFilterTouchesWhenObscured(true);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called with
        // the toolbar on the line above.
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        this.activity = this;

        Intent intent = getIntent();
        siteAccessId = intent.getStringExtra("siteAccessId");
        current_state = intent.getStringExtra("current_state");

        // The lookup uses both intent extras. The code below dereferences the result without a
        // null check, so the pair must match a stored work order.
        workOrder = LocalDb.getWorkOrderData(siteAccessId, current_state);

        backArrow_iv = toolbar.findViewById(R.id.backArrow_iv);

        // Sets up the SDK before any authenticate call from this screen, such as
        // uploadNoCheckReason or the multiple-team report. Its callback only logs the time taken,
        // so nothing waits for it to finish.
        initICryptoSdk();

        backArrow_iv.setOnClickListener(new VibrationClickListener(this, view -> {
            AnalyticsHelper.logButtonClickEvent("Back Arrow", "Detail View");
                onBackPressed();
        }));

        remedyRefNo_tv = findViewById(R.id.remedyRefNo_tv);
        remedySarTaskRefNumber_value_tv = findViewById(R.id.remedySarTaskRefNumber_value_tv);
        status_tv = findViewById(R.id.status_tv);
        siteId_tv = findViewById(R.id.siteId_tv);
        siteAddress_tv = findViewById(R.id.siteAddress_tv);
        siteAddress_tv.setPaintFlags(siteAddress_tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        loc_iv = findViewById(R.id.loc_iv);
        ticketOriginator_value_tv = findViewById(R.id.ticketOriginator_value_tv);
        ticketSubmitter_value_tv = findViewById(R.id.ticketSubmitter_value_tv);
        obNumber = findViewById(R.id.obNumberTextViewValue);
        start_date_time_value_tv = findViewById(R.id.start_date_time_value_tv);
        end_date_time_value = findViewById(R.id.end_date_time_value);
        on_site_arrival_value_tv = findViewById(R.id.on_site_arrival_value_tv);
        work_start_value_tv = findViewById(R.id.work_start_value_tv);
        work_completed_value_tv = findViewById(R.id.work_completed_value_tv);
        siteAccessDesc_tv = findViewById(R.id.siteAccessDesc_tv);
        sarID = findViewById(R.id.sarID);
        wfmTaskID = findViewById(R.id.wfmTaskID);
        siteName_tv = findViewById(R.id.siteName_tv);

        threedots_iv = findViewById(R.id.threedots_iv);
        //Getting the instance of PopupMenu
        popup = new PopupMenu(WorkOrderDetailsActivity.this, threedots_iv);
        // Reflectively calls the menu class's setOptionalIconsVisible(true) so the menu items show
        // their icons. If the method is missing or the call fails, the stack trace is printed and
        // the menu shows without icons.
        try {
            Method m = popup.getMenu().getClass().getDeclaredMethod(
                    "setOptionalIconsVisible", Boolean.TYPE);
            m.setAccessible(true);
            m.invoke(popup.getMenu(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.menu_options_workorder_entry, popup.getMenu());

        // The Handler is created after the popup is built but before any overlay can be shown,
        // because the overlay success path posts its delayed hide onto it.
        handler = new Handler(Looper.getMainLooper());

        // Each tap forces icons on again, recomputes which items are enabled from the current work
        // order, re-registers the item listener and shows the popup.
        threedots_iv.setOnClickListener(new VibrationClickListener(this, view -> {
                try {
                    AnalyticsHelper.logButtonClickEvent("Menu Icon", "Detail View");
                    // Searches PopupMenu's declared fields for the one named mPopup and invokes
                    // setForceShowIcon(true) on the helper object it holds. The loop stops at the
                    // first match, and any reflection failure is printed and ignored.
                    Field[] fields = popup.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popup);
                            Class<?> classPopupHelper = Class.forName(menuPopupHelper
                                    .getClass().getName());
                            Method setForceIcons = classPopupHelper.getMethod(
                                    "setForceShowIcon", boolean.class);
                            setForceIcons.invoke(menuPopupHelper, true);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MenuItem reportIssueItem = popup.getMenu().findItem(R.id.report_issue);
                MenuItem checkInItem = popup.getMenu().findItem(R.id.team_check_in);
                MenuItem multipleTeamItem = popup.getMenu().findItem(R.id.multiple_team);
                MenuItem claimBtnItem = popup.getMenu().findItem(R.id.claim_lock);
                // All four items follow the same rule: they are disabled when the status maps to
                // history or assigned, and enabled in every other state, such as approved or
                // pending.
                reportIssueItem.setEnabled(!WorkOrderOptions.getWOStateFromStatus(workOrder.getWorkOrderData().getSynopsisFields().getStatus()).equalsIgnoreCase("history") && !WorkOrderOptions.getWOStateFromStatus(workOrder.getWorkOrderData().getSynopsisFields().getStatus()).equalsIgnoreCase("assigned"));
                checkInItem.setEnabled(!WorkOrderOptions.getWOStateFromStatus(workOrder.getWorkOrderData().getSynopsisFields().getStatus()).equalsIgnoreCase("history") && !WorkOrderOptions.getWOStateFromStatus(workOrder.getWorkOrderData().getSynopsisFields().getStatus()).equalsIgnoreCase("assigned"));
                multipleTeamItem.setEnabled(!WorkOrderOptions.getWOStateFromStatus(workOrder.getWorkOrderData().getSynopsisFields().getStatus()).equalsIgnoreCase("history") && !WorkOrderOptions.getWOStateFromStatus(workOrder.getWorkOrderData().getSynopsisFields().getStatus()).equalsIgnoreCase("assigned"));
                claimBtnItem.setEnabled(!WorkOrderOptions.getWOStateFromStatus(workOrder.getWorkOrderData().getSynopsisFields().getStatus()).equalsIgnoreCase("history") && !WorkOrderOptions.getWOStateFromStatus(workOrder.getWorkOrderData().getSynopsisFields().getStatus()).equalsIgnoreCase("assigned"));

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.call:
                            // The menu item's title text itself is passed as the number to call or
                            // chat with.
                            Utility.makePhoneCall(activity, item.getTitle().toString());
                            break;
                        case R.id.whatsapp:
                            Utility.makeWhatsappChat(activity, item.getTitle().toString());
                            break;
                        case R.id.team_check_in:
                            // The holder is a singleton shared with the team-list screens.
                            // Blanking the mobile number, thumb images, TrueId data and selfie
                            // keeps the previous check-in's captures from carrying over, while the
                            // site and task IDs are refilled from this work order.
                            TeamCheckIn teamCheckIn = TeamCheckInDataHolder.getInstance().getTeamCheckIn();
                            teamCheckIn.setSiteID(workOrder.getWorkOrderData().getSiteAccessId());
                            teamCheckIn.setUserId(LocalDb.getUid());
                            teamCheckIn.setRemedyRefNumber(workOrder.getWorkOrderData().getSynopsisFields().getRemedySarID());
                            teamCheckIn.setWfmTaskId(workOrder.getWorkOrderData().getSynopsisFields().getWfmTaskID());
                            teamCheckIn.setStreamlineTaskID(workOrder.getWorkOrderData().getSynopsisFields().getStreamlineTaskID());
                            teamCheckIn.setMobileNumber("");
                            teamCheckIn.setWsdlBase64RightThumbImgString("");
                            teamCheckIn.setWsdlBase64LeftThumbImgString("");
                            teamCheckIn.setTrueIdData(new TrueIdData());
                            teamCheckIn.setSelfieBase64ImageString("");

                            Intent teamListIntent = new Intent(activity, UpdatedTeamListActivity.class);
                            activity.startActivity(teamListIntent);
                            activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

                            break;
                        case R.id.report_issue:

                            // The report-issue holder is also a shared singleton. Replacing the
                            // answers with an empty set starts the multi-step report from a clean
                            // state for this site.
                            ReportIssue reportIssue = ReportIssueDataHolder.getInstance().getReportIssue();
                            reportIssue.setUserId(LocalDb.getUid());
                            reportIssue.setSiteID(workOrder.getWorkOrderData().getSiteAccessId());
                            reportIssue.setRemedyRefNumber(workOrder.getWorkOrderData().getSynopsisFields().getRemedySarID());
                            reportIssue.setQuestionAnswers(new HashSet<>());

                            Intent reportIssueIntent = new Intent(activity, ReportIssueStep1Activity.class);
                            activity.startActivity(reportIssueIntent);
                            activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                            break;

                        case R.id.multiple_team:
                            reportMultipleTeamOnSiteDialog();
                            break;
                        case R.id.claim_lock:
                            checkPermissionsAndInitiateClaimLock();
                            break;

                        default:
                            break;
                    }

                    // Returning false reports the click as not consumed by this listener.
                    return false;
                });

                popup.show();

            }));
        cst_layout1 = findViewById(R.id.cst_layout1);
        overlay_msg_layout1 = findViewById(R.id.overlay_msg_layout1);
        overlay_pbar1 = findViewById(R.id.overlay_pbar1);
        overlay_imageView1 = findViewById(R.id.overlay_imageView1);
        overlay_imageView2 = findViewById(R.id.overlay_imageView2);
        overlay_msg_tv1 = findViewById(R.id.overlay_msg_tv1);

        // Must come after cst_layout1 is found just above, because it sets that layout's
        // background.
        changeColorsAsPerWoCategory();

        WorkOrderData data = workOrder.getWorkOrderData();
        // With no work order data, none of the fields are filled and initLockSpecificElements is
        // not called, so the create-SAR and reject buttons are left unwired.
        if (data != null) {
            SynopsisFields synFields = data.getSynopsisFields();
            DetailedFields dtlFields = data.getDetailedFields();

            set_RemedyRefNo_tv(synFields.getRemedySarID());
            set_remedySarTaskRefNumberTv(synFields.getRemedySarTaskRefNumber());
            set_status_tv(synFields.getStatus());
            set_siteId_tv(synFields.getSiteId());
            set_siteAddress_tv(synFields.getSiteAddress());
            // The duration is written into the view held in end_date_time_value, after a
            // seconds-to-minutes conversion in setDuration.
            setDuration(dtlFields.getDuration());
            setStartDateTime(dtlFields.getCreationDateTime());
            setOnSiteArrival(dtlFields.getAccessEnabledDateTime());
            setWorkStart(dtlFields.getLockOpenedDateTime());
            setCompletedTime(dtlFields.getCloseDateTime());
            set_sarId_tv(data.getSiteAccessId());

            // The task label follows a fixed order: Streamline ID, then Mateline ID, then a
            // non-empty WFM ID, else a dash. The first two are tested only for null, so an empty
            // Streamline ID still wins and shows "Streamline Task ID: ".
            if (data.getSynopsisFields() != null && data.getSynopsisFields().getStreamlineTaskID() != null) {
                wfmTaskID.setText("Streamline Task ID: " + data.getSynopsisFields().getStreamlineTaskID());
            } else if (data.getSynopsisFields() != null && data.getSynopsisFields().getMatelineTaskID() != null) {
                wfmTaskID.setText("Mateline Task ID: " + data.getSynopsisFields().getMatelineTaskID());
            } else if (data.getSynopsisFields() != null && data.getSynopsisFields().getWfmTaskID() != null && !data.getSynopsisFields().getWfmTaskID().equalsIgnoreCase("")) {
                wfmTaskID.setText("WFM Task ID: " + data.getSynopsisFields().getWfmTaskID());
            } else {
                wfmTaskID.setText("WFM Task ID: - ");
            }

            setSiteNameTv(data.getSynopsisFields().getSiteName());

            // Originator, submitter and OB number are written only when non-empty; otherwise the
            // text from the layout stays.
            if (!TextUtils.isEmpty(dtlFields.getTicketOriginator())) {
                ticketOriginator_value_tv.setText(dtlFields.getTicketOriginator());
            }
            if (!TextUtils.isEmpty(dtlFields.getTicketSubmitter())) {
                ticketSubmitter_value_tv.setText(dtlFields.getTicketSubmitter());
            }
            if (!TextUtils.isEmpty(dtlFields.getObNumber())) {
                obNumber.setText(dtlFields.getObNumber());
            }


            // Only null is replaced by "-"; an empty description is shown as blank.
            if (dtlFields.getDetailedDesc() != null) {
                siteAccessDesc_tv.setText(dtlFields.getDetailedDesc());
            } else {
                siteAccessDesc_tv.setText("-");
            }

            // Both the location icon and the underlined address open the same map view of the
            // site's coordinates.
            loc_iv.setOnClickListener(new VibrationClickListener(this, view -> {
                AnalyticsHelper.logButtonClickEvent("Menu Icon", "Detail View");
                        showMapViewOnLocationClick();
            }));

            siteAddress_tv.setOnClickListener(new VibrationClickListener(this, view -> {
                AnalyticsHelper.logButtonClickEvent("Site Address", "Detail View");
                showMapViewOnLocationClick();
            }));

            initLockSpecificElements();

        }
    }




    /**
     * Builds a maps query of the form q=loc:latitude,longitude from the synopsis location. Setting
     * the package limits the intent to the maps app, and startActivity throws
     * ActivityNotFoundException when that app is not installed.
     */
    public void showMapViewOnLocationClick() {

        Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?q=loc:" + workOrder.getWorkOrderData().getSynopsisFields().getLoc().getLatitude() + "," + workOrder.getWorkOrderData().getSynopsisFields().getLoc().getLongitude());
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        activity.startActivity(mapIntent);
    }


    /**
     * Opens a full-screen, bottom-aligned form to create a SAR from this task. Remedy number and
     * site ID are filled in and locked, the start date defaults to today, and the start-time
     * picker fills in the end time and end date. Submit validates the fields, converts the local
     * date-times to UTC and hands the request to the first lock type, or to a NoLock when there is
     * none.
     */
    public void openCreateSarDetailsDialog() {
        Rect visibleFrameRect = new Rect();
        Window window = getWindow();
        // This sets gravity on the activity's own window; the dialog's window gets its own bottom
        // gravity just before it is shown.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().getWindowVisibleDisplayFrame(visibleFrameRect);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.sar_creation_details_from_task, viewGroup, false);
        dialogView.setFilterTouchesWhenObscured(true);
        // The minimum size is taken from the visible display frame, so the form covers the whole
        // visible area whatever its content height.
        dialogView.setMinimumWidth((int) (visibleFrameRect.width() * 1f));
        dialogView.setMinimumHeight((int) (visibleFrameRect.height() * 1f));
        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();

        EditText ed_remedy_number = dialogView.findViewById(R.id.ed_remedy_number);
        ed_remedy_number.setText(workOrder.getWorkOrderData().getSynopsisFields().getRemedySarID());
        ed_remedy_number.setTextColor(this.getColor(R.color.lightgray));
        ed_remedy_number.setEnabled(false);

        EditText ed_site_id = dialogView.findViewById(R.id.ed_site_id);
        ed_site_id.setText(workOrder.getWorkOrderData().getSiteAccessId());
        ed_site_id.setTextColor(getResources().getColor(R.color.lightgray));
        ed_site_id.setEnabled(false);

        EditText ed_start_date = dialogView.findViewById(R.id.ed_start_date);

        // Only the date part of this calendar reaches the field, through updateIssuingDate's
        // yyyy/MM/dd format, so the start date is pre-filled with today while both time fields
        // stay empty until picked.
        Calendar startCalender = Calendar.getInstance();
        startCalender.clear(Calendar.HOUR);
        startCalender.clear(Calendar.MINUTE);
        startCalender.clear(Calendar.SECOND);

        updateIssuingDate(startCalender, ed_start_date);


        EditText ed_end_date = dialogView.findViewById(R.id.ed_end_date);

        Calendar endDateCalendar = Calendar.getInstance();
        // The lambdas below may only capture effectively final locals. The AtomicReference lets
        // the start-date handler swap in a different calendar that the start-time handler then
        // reads.
        AtomicReference<Calendar> endDateCalendarAtom = new AtomicReference<>(endDateCalendar);

        // Each tap opens the picker on today's date from a fresh Calendar, not on the date picked
        // before. The chosen date is written to the field and then becomes the shared end-date
        // base.
        ed_start_date.setOnClickListener(view -> {
            AnalyticsHelper.logButtonClickEvent(ed_start_date.getText().toString(), "Detail View");

            Calendar mcurrentDate = Calendar.getInstance();
            DatePickerDialog mStartDatePicker = new DatePickerDialog(this, (datePicker, selyear, selmonth, selday) -> {

                mcurrentDate.set(Calendar.YEAR, selyear);
                mcurrentDate.set(Calendar.MONTH, selmonth);
                mcurrentDate.set(Calendar.DAY_OF_MONTH, selday);

                updateIssuingDate(mcurrentDate, ed_start_date);

                // From here on, the start picker's calendar and the end-date calendar are the same
                // object, so the late-start rollover below starts from this date.
                endDateCalendarAtom.set(mcurrentDate);

            }, mcurrentDate.get(Calendar.YEAR), mcurrentDate.get(Calendar.MONTH), mcurrentDate.get(Calendar.DAY_OF_MONTH));
            mStartDatePicker.show();
        });

        // The end-date picker has its own calendar and does not update the shared reference.
        // Picking a start time afterwards rewrites the end date field from the shared calendar,
        // replacing a date chosen here.
        ed_end_date.setOnClickListener(view -> {
            AnalyticsHelper.logButtonClickEvent(ed_end_date.getText().toString(), "Detail View");

            Calendar mcurrentDate = Calendar.getInstance();
            DatePickerDialog mEndDatePicker = new DatePickerDialog(this, (datePicker, selyear, selmonth, selday) -> {

                mcurrentDate.set(Calendar.YEAR, selyear);
                mcurrentDate.set(Calendar.MONTH, selmonth);
                mcurrentDate.set(Calendar.DAY_OF_MONTH, selday);

                updateIssuingDate(mcurrentDate, ed_end_date);

            }, mcurrentDate.get(Calendar.YEAR), mcurrentDate.get(Calendar.MONTH), mcurrentDate.get(Calendar.DAY_OF_MONTH));
            mEndDatePicker.show();
        });

        EditText ed_start_time = dialogView.findViewById(R.id.ed_start_time);
        EditText ed_end_time = dialogView.findViewById(R.id.ed_end_time);
        // The picker is created with 24-hour mode off, but the text written is the 24-hour hour
        // from the callback, unpadded, with a zero-padded minute: 9 and 5 give "9:05".
        ed_start_time.setOnClickListener(view -> {
            AnalyticsHelper.logButtonClickEvent(ed_start_time.getText().toString(), "Detail View");

            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);

            TimePickerDialog mStartTimePicker = new TimePickerDialog(this, (timePicker, selectedHour, selectedMinute) -> {

                ed_start_time.setText(selectedHour + ":" + (selectedMinute < 10 ? "0" + selectedMinute : selectedMinute));

                // From hour 21 the end time wraps past midnight and the end date is one day after
                // the shared end-date calendar, so a 23:40 start writes an end time of 2:40 on the
                // next date. Below 21 the end hour is the start hour plus 3, so 14:05 gives 17:05,
                // and the end date is rewritten from the shared calendar without change.
                if (selectedHour >= 21) {
                    //next day
                    String endHour = String.valueOf(selectedHour + 3 - 24);
                    if (selectedHour >= 23) endHour = "2";
                    ed_end_time.setText(endHour + ":" + (selectedMinute < 10 ? "0" + selectedMinute : selectedMinute));

                    // Cloning keeps the shared calendar unchanged, so picking a late start time
                    // twice moves the end date one day past the base each time rather than two
                    // days.
                    Calendar endDateCal = (Calendar) endDateCalendarAtom.get().clone();
                    endDateCal.add(Calendar.DATE, 1);
                    updateIssuingDate(endDateCal, ed_end_date);
                } else {
                    updateIssuingDate(endDateCalendarAtom.get(), ed_end_date);

                    ed_end_time.setText((selectedHour + 3) + ":" + (selectedMinute < 10 ? "0" + selectedMinute : selectedMinute));
                }
            }, hour, minute, false);
            mStartTimePicker.setTitle("Select Time");
            mStartTimePicker.show();
        });

        ed_end_time.setOnClickListener(view -> {
            AnalyticsHelper.logButtonClickEvent(ed_end_time.getText().toString(), "Detail View");

            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);

            // The end-time picker uses 24-hour mode and only writes the time; it does not change
            // the end date.
            TimePickerDialog mEndTimePicker = new TimePickerDialog(this, (timePicker, selectedHour, selectedMinute) ->
                    ed_end_time.setText(selectedHour + ":" + (selectedMinute < 10 ? "0" + selectedMinute : selectedMinute)), hour, minute, true);//Yes 24 hour time
            mEndTimePicker.setTitle("Select Time");
            mEndTimePicker.show();
        });

        EditText ed_description = dialogView.findViewById(R.id.ed_site_description);
        // Description text is white in forced night mode and black otherwise, so it stays readable
        // on the dialog background.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            ed_description.setTextColor(getResources().getColor(R.color.white));
        } else {
            ed_description.setTextColor(getResources().getColor(R.color.black));
        }

        RadioGroup radioGroup = dialogView.findViewById(R.id.reason_options);
        // Submitting without touching the radio group sends "Gate Entry".
        selectedZone = "Gate Entry";

        // Only the three known zone buttons copy their label into selectedZone; any other checked
        // id leaves the previous value.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton rb = group.findViewById(checkedId);
            switch (checkedId) {
                case R.id.rb_red_zone:
                case R.id.rb_gate_entry:
                case R.id.rb_blue_zone:
                    selectedZone = rb.getText().toString();
                    break;
            }
            LoggerImpl.getInstance().i(TAG, "radioGroup.setOnCheckedChange reason: " + reason);
        });

        LinearLayout submitBtn = dialogView.findViewById(R.id.submitBtn);
        // Checks run in a fixed order: description, start date, start time, end date and end time
        // must be non-blank. Then the start date must pass the past-date check and the start must
        // come before the end. The first failure shows a snackbar inside the dialog and leaves it
        // open.
        submitBtn.setOnClickListener(new VibrationClickListener(this, view -> {
            AnalyticsHelper.logButtonClickEvent("Submit", "Detail View");

            String strDescription = ed_description.getText().toString().trim();
            if (strDescription.equals("")) {
                showSnackbar("Enter valid Site description", dialogView);
                return;
            }

            String strStartDate = ed_start_date.getText().toString().trim();
            if (strStartDate.equals("")) {
                showSnackbar("Enter valid Start date", dialogView);
                return;
            }

            String strStartTime = ed_start_time.getText().toString().trim();
            if (strStartTime.equals("")) {
                showSnackbar("Enter valid Start time", dialogView);
                return;
            }

            String strEndDate = ed_end_date.getText().toString().trim();
            if (strEndDate.equals("")) {
                showSnackbar("Enter valid End date", dialogView);
                return;
            }

            String strEndTime = ed_end_time.getText().toString().trim();
            if (strEndTime.equals("")) {
                showSnackbar("Enter valid End time", dialogView);
                return;
            }
            // The field texts are joined and given zero seconds, so a start of yyyy/MM/dd with
            // time 14:05 becomes "yyyy/MM/dd 14:05:00", which Utility.convertLocalDateToUTC turns
            // into the UTC string that is sent.
            String startDate = Utility.convertLocalDateToUTC(strStartDate + " " + strStartTime + ":00");
            String endDate = Utility.convertLocalDateToUTC(strEndDate + " " + strEndTime + ":00");

            // Uses the local date text, not the converted UTC value. A false result rejects the
            // start date as a past day.
            if (!Utility.isStartDateBeforeToday(strStartDate)) {
                showSnackbar("Select valid Start date, SAR should not be for past days", dialogView);
                return;
            }

            // This comparison runs on the converted UTC strings, so a start of 23:40 with an end
            // of 2:40 passes only when the end date is the next day, as the start-time handler
            // sets it.
            if (!Utility.isStartDateBeforeEndDate(startDate, endDate)) {
                showSnackbar("Select valid Start date time and End date time", dialogView);
                return;
            }

            LoggerImpl.getInstance().i(TAG, "submitBtn.openCreateSarDetailsDialog ");

            // A work order without lock types still needs a Lock to send the request, so a NoLock
            // named "other" is used. Otherwise the first lock type's Lock creates the SAR for the
            // whole work order. Either way it is stored in lock so activity results reach it.
            if (workOrder.getLockTypes().length == 0) {
                Lock[] cliq = new Lock[1];
                cliq[0] = new NoLock("other", "other");
                lock = cliq[0];
                lock.setContext(activity);
                cliq[0].createSAR(selectedZone, startDate, endDate, strDescription, workOrder.getWorkOrderData());
            } else {
                lock = workOrder.getLockTypes()[0];
                lock.setContext(activity);
                lock.createSAR(selectedZone, startDate, endDate, strDescription, workOrder.getWorkOrderData());
            }

            // The dialog closes as soon as createSAR returns and does not wait for a result.
            alertDialog.dismiss();
        }));

        LinearLayout cancelBtn = dialogView.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new VibrationClickListener(this, view -> {
            AnalyticsHelper.logButtonClickEvent("Cancel", "Detail View");
            alertDialog.dismiss();
        }));

        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.show();
    }


    /**
     * Opens a full-screen, bottom-aligned dialog to reject the assigned work order. Three preset
     * reasons copy their label, and the fourth uses the free-text field. The check state and
     * reason are cleared on each open, and a non-blank reason is sent through the same lock choice
     * that SAR creation uses.
     */
    public void openRejectionReasonDialog() {

        Rect visibleFrameRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrameRect);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.rejection_reason_layout, viewGroup, false);
        dialogView.setFilterTouchesWhenObscured(true);
        dialogView.setMinimumWidth((int) (visibleFrameRect.width() * 1f));
        dialogView.setMinimumHeight((int) (visibleFrameRect.height() * 1f));
        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();


        EditText ed_rejection_reason = dialogView.findViewById(R.id.ed_rejection_reason);

        RadioGroup radioGroup = dialogView.findViewById(R.id.reason_options);
        radioGroup.clearCheck();
        reason = "";

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton rb = group.findViewById(checkedId);
            switch (checkedId) {
                case R.id.rej_radio_btn1:
                case R.id.rej_radio_btn2:
                case R.id.rej_radio_btn3:
                    reason = rb.getText().toString();
                    break;
                // Copies the free text as it is at the moment the button is checked, which is
                // often still empty; the submit handler reads the field again.
                case R.id.rej_radio_btn4:
                    reason = ed_rejection_reason.getText().toString();
                    break;

            }
            LoggerImpl.getInstance().i(TAG, "radioGroup.setOnCheckedChange reason: " + reason);

        });

        Button ok_btn = dialogView.findViewById(R.id.submitBtn);
        ok_btn.setOnClickListener(new VibrationClickListener(this, view -> {
            AnalyticsHelper.logButtonClickEvent(ok_btn.getText().toString(), "Detail View");

                    // Reading the text again at submit captures anything typed after the fourth
                    // option was checked.
                    RadioButton rb = dialogView.findViewById(R.id.rej_radio_btn4);
                    if (rb.isChecked()) {
                        reason = ed_rejection_reason.getText().toString();
                    }

                    LoggerImpl.getInstance().i(TAG, "submitBtn.setOnClick reason: " + reason);
                    // A blank reason shows the inline error inside the dialog for 10 seconds on a
                    // fresh main-looper handler and keeps the dialog open. It also sets a touch
                    // listener on the activity's overlay that hides that overlay.
                    if (reason.trim().equals("")) {
                        LinearLayout error_msg_layout1 = dialogView.findViewById(R.id.error_msg_layout1);
                        error_msg_layout1.setVisibility(View.VISIBLE);
                        Handler handler1 = new Handler(Looper.getMainLooper());
                        handler1.postDelayed(() -> {
                            error_msg_layout1.setVisibility(View.GONE);
                        }, 10000);
                        overlay_msg_layout1.setOnTouchListener((v, motionEvent) -> {
                            overlay_msg_layout1.setVisibility(View.GONE);
                            return false;
                        });
                    } else {
                        // Same choice as SAR creation: a NoLock named "other" when there are no
                        // lock types, otherwise the first lock type. The lock receives the whole
                        // work order together with the reason.
                        if (workOrder.getLockTypes().length == 0) {
                            lock = new NoLock("other", "other");
                        } else {
                            lock = workOrder.getLockTypes()[0];
                        }
                        lock.setContext(activity);
                        lock.reject(reason, workOrder);
                        alertDialog.dismiss();
                    }
                }
        ));

        Button cancel_btn = dialogView.findViewById(R.id.cancelBtn);
        cancel_btn.setOnClickListener(new VibrationClickListener(this, view -> {
            AnalyticsHelper.logButtonClickEvent(cancel_btn.getText().toString(), "Detail View");
            alertDialog.dismiss();
                }
        ));

        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.show();
    }


    public void set_RemedyRefNo_tv(String remedyRefNo) {
        // A null or empty reference shows "Remedy Ref: # NA" instead of a bare "#".
        if (remedyRefNo == null || remedyRefNo.equalsIgnoreCase("")) {
            remedyRefNo_tv.setText("Remedy Ref: #" + " NA");
        } else {
            remedyRefNo_tv.setText("Remedy Ref: #" + remedyRefNo);
        }
    }

    public void set_remedySarTaskRefNumberTv(String remedySarTaskRefNumber) {
        if (remedySarTaskRefNumber == null || remedySarTaskRefNumber.equalsIgnoreCase("")) {
            remedySarTaskRefNumber_value_tv.setText("-");
        } else {
            remedySarTaskRefNumber_value_tv.setText(remedySarTaskRefNumber);
        }
    }

    public void set_status_tv(String status) {
        // String concatenation turns a null status into "- null".
        status_tv.setText("- " + status);
    }

    public void set_siteId_tv(String siteId) {
        siteId_tv.setText(siteId);
    }

    public void set_sarId_tv(String sarId) {
        // Only null falls back to the dash; an empty ID shows "SAR ID: ".
        if (sarId == null) {
            sarID.setText("SAR ID: - ");
        } else {
            sarID.setText("SAR ID: " + sarId);
        }
    }

    public void set_wfm_taskId_tv(String taskId) {
        if (taskId == null) {
            wfmTaskID.setText("WFM Task ID: - ");
        } else {
            wfmTaskID.setText("WFM Task ID: " + taskId);
        }
    }

    public void setSiteNameTv(String siteName) {
        // An empty or null site name hides the view entirely rather than showing a placeholder, so
        // the rows below move up.
        if (siteName != null && !siteName.equalsIgnoreCase("")) {
            siteName_tv.setText(siteName);
        } else {
            siteName_tv.setVisibility(View.GONE);
        }
    }

    public void set_siteAddress_tv(String siteAddress) {
        siteAddress_tv.setText(siteAddress);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Anchors a long snackbar to the given container, usually the dialog's view so it shows above
     * the dialog, with white text wrapped to five lines on the primary tint. It is used for
     * validation and error messages.
     */
    private void showSnackbar(String message, View container) {
        Snackbar snackbar = Snackbar.make(container, message, Snackbar.LENGTH_LONG);

        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(getColorCompat(R.color.white));
        textView.setMaxLines(5);

        snackbar.setBackgroundTint(getColorCompat(R.color.colorPrimaryBrivevik));

        snackbar.show();
    }

    /**
     * Same styling as showSnackbar but tinted dark green; used for confirmed success.
     */
    private void showSuccessfulSnackbarMsg(String message, View container) {
        Snackbar snackbar = Snackbar.make(container, message, Snackbar.LENGTH_LONG);

        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(getColorCompat(R.color.white));
        textView.setMaxLines(5);

        snackbar.setBackgroundTint(getColorCompat(R.color.dark_green));

        snackbar.show();
    }

    private int getColorCompat(int color) {
        return this.getColor(color);
    }

    @Override
    protected void onPause() {
        // FLAG_SECURE is set while the activity is paused, which blanks its thumbnail in the
        // recent-apps screen and blocks screenshots. It is cleared again on resume, so captures
        // work while the screen is in front.
        super.onPause();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The state is chosen by exact string match against three string resources. Loading shows the
     * spinner and makes the whole window ignore touches. Success shows a tick, restores touch and
     * hides the overlay after 4 seconds, or at once on touch. Error hides the overlay and opens
     * ErrorReportingFragment. Any other status leaves the overlay visible with its previous icons.
     * The message text is set last in every case, even when the overlay has been hidden.
     */
    public void showOverlayDialog(String status_msg, String error_msg) {
        Log.d("hideLoadingProgress", "called " + "1.1");
        overlay_msg_layout1.setVisibility(View.VISIBLE);
        if (status_msg.equals(activity.getResources().getString(R.string.loading_title))) {
            overlay_pbar1.setVisibility(View.VISIBLE);
            overlay_imageView1.setVisibility(View.GONE);
            overlay_imageView2.setVisibility(View.GONE);
            ((WorkOrderDetailsActivity) activity).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else if (status_msg.equals(activity.getResources().getString(R.string.success_title))) {
            overlay_pbar1.setVisibility(View.GONE);
            overlay_imageView1.setVisibility(View.VISIBLE);
            overlay_imageView1.setImageResource(R.drawable.ic_baseline_check_24);
            overlay_imageView2.setVisibility(View.GONE);
            ((WorkOrderDetailsActivity) activity).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // The 4000 ms hide runs on the shared main handler; the touch listener below cancels
            // it when the user dismisses the overlay first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    overlay_msg_layout1.setVisibility(View.GONE);
                }
            }, 4000);

            overlay_msg_layout1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Clears every pending post on the shared handler, then restores touch and
                    // hides the overlay. Returning false leaves the touch unconsumed.
                    handler.removeCallbacksAndMessages(null);
                    ((WorkOrderDetailsActivity) activity).getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    overlay_msg_layout1.setVisibility(View.GONE);
                    return false;
                }
            });
        } else if (status_msg.equals(activity.getResources().getString(R.string.error_title))) {
            Log.d("WorkOrderViewHolder", "Marking isMessageDialogShown as true");
            overlay_msg_layout1.setVisibility(View.GONE);
            ((WorkOrderDetailsActivity) activity).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            showErrorDialog(error_msg, activity,false);
        }
        overlay_msg_tv1.setText(error_msg);
    }

    /**
     * Same state machine as the two-argument version. On success, the delayed hide also opens the
     * team check-in prompt when showTeamCheckin is true. Dismissing the overlay by touch cancels
     * that runnable, so the prompt does not appear in that case. The error path passes false to
     * showErrorDialog, so an error never leads to the prompt here.
     */
    public void showOverlayDialog(String status_msg, String error_msg, boolean showTeamCheckin) {
        Log.d("hideLoadingProgress", "called " + "1.1");
        overlay_msg_layout1.setVisibility(View.VISIBLE);
        if (status_msg.equals(activity.getResources().getString(R.string.loading_title))) {
            overlay_pbar1.setVisibility(View.VISIBLE);
            overlay_imageView1.setVisibility(View.GONE);
            overlay_imageView2.setVisibility(View.GONE);
            ((WorkOrderDetailsActivity) activity).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else if (status_msg.equals(activity.getResources().getString(R.string.success_title))) {
            overlay_pbar1.setVisibility(View.GONE);
            overlay_imageView1.setVisibility(View.VISIBLE);
            overlay_imageView1.setImageResource(R.drawable.ic_baseline_check_24);
            overlay_imageView2.setVisibility(View.GONE);
            ((WorkOrderDetailsActivity) activity).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    overlay_msg_layout1.setVisibility(View.GONE);
                    if(showTeamCheckin) showTeamCheckInDialogue();
                }
            }, 4000);

            overlay_msg_layout1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    handler.removeCallbacksAndMessages(null);
                    ((WorkOrderDetailsActivity) activity).getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    overlay_msg_layout1.setVisibility(View.GONE);
                    return false;
                }
            });
        } else if (status_msg.equals(activity.getResources().getString(R.string.error_title))) {
            Log.d("WorkOrderViewHolder", "Marking isMessageDialogShown as true");
            overlay_msg_layout1.setVisibility(View.GONE);
            ((WorkOrderDetailsActivity) activity).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            showErrorDialog(error_msg, activity,false);
        }
        overlay_msg_tv1.setText(error_msg);
    }

    /**
     * Splits a server message at the first "[id". For example, "Lock busy [id: 42]" becomes the
     * message "Lock busy" and the tracking text "Tracking ID:\n[id: 42]". Without that marker, the
     * whole text is the message and the tracking text is only its header. Copy puts the full
     * original text on the clipboard.
     */
    private void showErrorDialog(String error_msg, Activity activity, boolean showTeamCheckin) {
        String errorMessage = error_msg;
        String trackingId = "Tracking ID:\n";

        if (error_msg.contains("[id")) {
            int index = error_msg.indexOf("[id");
            errorMessage = error_msg.substring(0, index).trim();
            trackingId += error_msg.substring(index).trim();
        }

        // Save the context parameter into WeakReference
        WeakReference<AppCompatActivity> activityWeakReference = new WeakReference<>((AppCompatActivity) activity);

        ErrorReportingFragment dialogFragment = ErrorReportingFragment.newInstance(errorMessage, trackingId);
        dialogFragment.setOnButtonClickListener(new ErrorReportingFragment.OnButtonClickListener() {
            @Override
            public void onButtonClickCopyError() {
                // Access the context through WeakReference
                AppCompatActivity activity = activityWeakReference.get();
                if (activity != null) {
                    // Use the context for copying the error to the clipboard
                    Utility.copyTextClipBoard(activity, error_msg);
                }
            }

            @Override
            public void onButtonClickCloseError() {
                // Access the context through WeakReference
                AppCompatActivity activity = activityWeakReference.get();
                if (activity != null) {
                    dialogFragment.dismiss();
                    if(showTeamCheckin) showTeamCheckInDialogue();
                }
            }

            @Override
            public void onButtonClickSupport() {
                // Access the context through WeakReference
                AppCompatActivity activity = activityWeakReference.get();
                if (activity != null) {
                    // Open a WhatsApp chat with support
                    Utility.makeWhatsappChat(activity, activity.getString(R.string.contactno_whatsapp));
                }
            }
        });
        // Back press and outside taps do not close the fragment, so only its close button does.
        // Each button action does nothing once the weakly held activity has been collected.
        dialogFragment.setCancelable(false);

        // Access the context through WeakReference and show the dialog
        AppCompatActivity activity1 = activityWeakReference.get();
        if (activity1 != null) {
            dialogFragment.show(activity1.getSupportFragmentManager(), "custom_dialog");
        }
    }
    /**
     * The guard matters because this can run from a delayed runnable after the user has left the
     * screen, and showing a dialog on a finishing or destroyed activity fails. The LocalDb flag is
     * set to true before the prompt. Answering No leads to handleNoCheckInReason, which sets it
     * back to false; answering Yes leaves it true here.
     */
    public void showTeamCheckInDialogue() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        LocalDb.setShowTeamCheckInDialogue(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Team Check-In");
        builder.setMessage("It is a mandatory requirement to Check-In your Team before entering the Site.\n\n" +
                "Do you have any person/s with you to check-in before entering the site?");
        builder.setPositiveButton("Yes", (DialogInterface dialog, int which) -> {
            // Handle the Yes button click
            initiateTeamCheckIn();
        });
        builder.setNegativeButton("No", (DialogInterface dialog, int which) -> {
            // Handle the No button click
            showReasonForNoCheckInDialog();
        });

        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same reset of the shared check-in holder as the overflow menu's team check-in item: IDs come
     * from this work order and the captured media and TrueId data are blanked, then the team-list
     * screen opens with a slide transition.
     */
    public void initiateTeamCheckIn() {
        TeamCheckIn teamCheckIn = TeamCheckInDataHolder.getInstance().getTeamCheckIn();
        teamCheckIn.setSiteID(workOrder.getWorkOrderData().getSiteAccessId());
        teamCheckIn.setUserId(LocalDb.getUid());
        teamCheckIn.setRemedyRefNumber(workOrder.getWorkOrderData().getSynopsisFields().getRemedySarID());
        teamCheckIn.setWfmTaskId(workOrder.getWorkOrderData().getSynopsisFields().getWfmTaskID());
        teamCheckIn.setStreamlineTaskID(workOrder.getWorkOrderData().getSynopsisFields().getStreamlineTaskID());
        teamCheckIn.setMobileNumber("");
        teamCheckIn.setWsdlBase64RightThumbImgString("");
        teamCheckIn.setWsdlBase64LeftThumbImgString("");
        teamCheckIn.setTrueIdData(new TrueIdData());
        teamCheckIn.setSelfieBase64ImageString("");

        Intent intent =new Intent(activity, UpdatedTeamListActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    /**
     * The one-element array lets the choice listener change the selection from inside a lambda. It
     * starts at 0 to match the item preselected in setSingleChoiceItems, so pressing OK at once
     * reports the first reason.
     */
    private void showReasonForNoCheckInDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Reason for Not Checking In");

        final String[] reasons = {"No team to check-in", "Team is not authorized to enter the site"};
        final int[] selectedReason = {0};

        builder.setSingleChoiceItems(reasons, 0, (dialog, which) -> selectedReason[0] = which);
        AlertDialog alertDialog = builder.create();
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
            int position = selectedReason[0];
            if (position != -1) {
                handleNoCheckInReason(reasons[position]);
                alertDialog.dismiss();
            } else {
                showSnackbar("Please select a reason.", activity.findViewById(android.R.id.content));
            }
        });

        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Builds a one-key object such as {"No team to check-in":"Yes"}. A JSONException is rethrown
     * unchecked. The site is then marked in LocalDb as having had the check-in prompt and the
     * prompt flag is cleared, both before the upload is sent.
     */
    private void handleNoCheckInReason(String reason) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(reason, "Yes");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        LocalDb.setShowTeamCheckInDialogue(false);
        String siteID = workOrder.getWorkOrderData().getSiteAccessId();
        LocalDb.markTeamCheckInShownForSite(siteID);
        uploadNoCheckReason(siteID, jsonObject);

    }

    /**
     * Sends the no-check-in answer as an authenticate event carrying eventName, answers and
     * siteAccessRequestId. Both callbacks only log, so the user gets no feedback and nothing is
     * retried on failure.
     */
    private void uploadNoCheckReason(String siteId, JSONObject jsonObject) {
        String uid = LocalDb.getUid();
        Map<String, Object> query = new Hashtable<>();

        query.put("eventName", "truesa-no-team-checkin-reason");
        query.put("answers", jsonObject);
        query.put("siteAccessRequestId", siteId);
        iCryptoCore.authenticate(uid, query, false, true, true,
                Utility.getIncludedHosts(), null, new iCryptoCallback() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        LoggerImpl.getInstance().i(TAG, "Request: uploadNoCheckReason");

                    }

                    @Override
                    public void onFailure(iCryptoError error) {

                        System.out.println("User authentication failure " + error);
                        LoggerImpl.getInstance().i(TAG, "Request Failed: uploadNoCheckReason");

                    }
                }, false);
    }

    public void setDuration(String dur) {
        // The duration string is passed to Utility.getMinutesFromSeconds; null or empty shows "-".
        if (dur != null && !dur.equalsIgnoreCase("")) {
            end_date_time_value.setText(Utility.getMinutesFromSeconds(dur));
        } else {
            end_date_time_value.setText("-");
        }
    }

    public void setStartDateTime(String dt) {
        // The date setters below share one rule: a non-empty UTC string is converted to local time
        // for display, and null or empty shows "-".
        if (dt != null && !dt.equalsIgnoreCase("")) {
            start_date_time_value_tv.setText(Utility.convertUTCDateToLocal(dt));
        } else {
            start_date_time_value_tv.setText("-");
        }
    }

    public void setOnSiteArrival(String dt) {
        if (dt != null && !dt.equalsIgnoreCase("")) {
            on_site_arrival_value_tv.setText(Utility.convertUTCDateToLocal(dt));
        } else {
            on_site_arrival_value_tv.setText("-");
        }
    }

    public void setWorkStart(String dt) {
        if (dt != null && !dt.equalsIgnoreCase("")) {
            work_start_value_tv.setText(Utility.convertUTCDateToLocal(dt));
        } else {
            work_start_value_tv.setText("-");
        }
    }

    public void setCompletedTime(String dt) {
        if (dt != null && !dt.equalsIgnoreCase("")) {
            work_completed_value_tv.setText(Utility.convertUTCDateToLocal(dt));
        } else {
            work_completed_value_tv.setText("-");
        }
    }

    public void hideOverlayDialog() {
        LoggerImpl.getInstance().i(TAG, "hideLoadingProgress " + "called 2");
        overlay_msg_layout1.setVisibility(View.GONE);
    }

    public boolean isShowingOverlayDialog() {
        // Reports whether the overlay view is visible; that is the only state it checks.
        return overlay_msg_layout1.getVisibility() == View.VISIBLE;
    }

    /**
     * Colours the top layout for assigned, approved and history states. Pending and any other
     * state keep the layout's own background.
     */
    public void changeColorsAsPerWoCategory() {
        if (workOrder != null && workOrder.getWorkOrderData() != null && workOrder.getWorkOrderData().getSynopsisFields() != null) {
            if (WorkOrderOptions.getWOStateFromStatus(workOrder.getWorkOrderData().getSynopsisFields().getStatus()).equalsIgnoreCase("assigned")) {
                cst_layout1.setBackgroundColor(getColor(R.color.woassigned_back_color));
            } else if (WorkOrderOptions.getWOStateFromStatus(workOrder.getWorkOrderData().getSynopsisFields().getStatus()).equalsIgnoreCase("approved")) {
                cst_layout1.setBackgroundColor(getColor(R.color.woaccepted_back_color));
            } else if (WorkOrderOptions.getWOStateFromStatus(workOrder.getWorkOrderData().getSynopsisFields().getStatus()).equalsIgnoreCase("history")) {
                cst_layout1.setBackgroundColor(getColor(R.color.wohistory_back_color));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first. Home is then brought forward with
        // REORDER_TO_FRONT, which reuses a running Home instance instead of stacking a new one,
        // and finish is called again.
        super.onBackPressed();
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are handed to iCryptoCore first, then the application's background flag is
        // cleared, then the current lock, if any, gets the same result.
        iCryptoCore.onActivityResult(requestCode, resultCode, data);
        BrivevikApplication.appInBackground = false;
        if (lock != null) lock.onActivityResult(requestCode, resultCode, data);
    }

    private void initICryptoSdk() {
        Long startTime = System.currentTimeMillis();
        // The client credentials come from LocalDb. Both callbacks log the milliseconds taken
        // since the call started and do nothing else.
        iCryptoCore.init(
                LocalDb.getSharedFidoSdkClientId(),
                LocalDb.getSharedFidoSdkClientSecret(),
                this,
                "brivevik",
                "fido-auth.example",
                "/oxauth/restv1/fido2",
                new iCryptoCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        Long endTime = System.currentTimeMillis();
                        LoggerImpl.getInstance().i(TAG, "Call: initICryptoSdk: " + (endTime - startTime));
                    }

                    @Override
                    public void onFailure(iCryptoError error) {
                        Long endTime = System.currentTimeMillis();
                        LoggerImpl.getInstance().i(TAG, "Call: initICryptoSdk: " + (endTime - startTime));
                    }
                });
    }

    /****************************** Normal Lock **********************************/

    private void initLockSpecificElements() {
        // Needed because setLockStatus rebuilds the section; without it the slots could keep
        // pointing at views removed from the layout.
        clearButtonArrays(); // Clear previous references

        numberOfLocksText = findViewById(R.id.numberOfLocksText);
        // Counts lock types, not physical locks, so one cliq entry with three physical locks shows
        // "1".
        numberOfLocksText.setText(""+workOrder.getWorkOrderData().getSynopsisFields().getLockTypes().size());

        createSARButton = findViewById(R.id.createSARButton);

        rejectButton = findViewById(R.id.rejectButton);

        acceptRejectSecion = findViewById(R.id.acceptRejectSection);

        // 1. Adjust visibility of accept reject section as per wo state
        if (WorkOrderOptions.getWOStateFromStatus(workOrder.getWorkOrderData().getSynopsisFields().getStatus()).equalsIgnoreCase("assigned")) {
            acceptRejectSecion.setVisibility(View.VISIBLE);
        } else if (WorkOrderOptions.getWOStateFromStatus(workOrder.getWorkOrderData().getSynopsisFields().getStatus()).equalsIgnoreCase("approved")) {
            // Approved builds one entry per physical lock, each grouped under that lock's own
            // zone. Every entry gets a wired set of buttons through setupLockButtons.
            LinearLayout lockSection = findViewById(R.id.lockSection);
            lockSection.removeAllViews();
            
            // Group locks by zone
            Map<String, List<LockZoneEntry>> locksByZone = new HashMap<>();
            // A fresh map on each build, so rebuilt views replace the old references instead of
            // adding to them.
            lockButtonViewsMap = new HashMap<>();
            
            // Load zone states from storage for this site access ID
            zoneStateManager.loadZoneStates(siteAccessId);
            zoneStateManager.cleanupOldZoneStates();
            
            acceptRejectSecion.setVisibility(View.GONE);
            
            // Collect locks by zone
            for (LockType lockType : workOrder.getWorkOrderData().getSynopsisFields().getLockTypes()) {
                // A lock type with no physical locks becomes a single entry with a null physical
                // lock in "DEFAULT". Zone keys keep their original case, so "Mast" and "MAST"
                // become separate groups, both labelled MAST.
                if (lockType.getPhysicalLockStatus() == null || lockType.getPhysicalLockStatus().isEmpty()) {
                    // If no physical lock status, put in DEFAULT zone
                    if (!locksByZone.containsKey("DEFAULT")) {
                        locksByZone.put("DEFAULT", new ArrayList<>());
                    }
                    locksByZone.get("DEFAULT").add(new LockZoneEntry(lockType, null, "DEFAULT"));
                } else {
                    // Group by zone in physical lock status
                    for (PhysicalLock physicalLock : lockType.getPhysicalLockStatus()) {
                        String zone = (physicalLock.getZone() != null && !physicalLock.getZone().isEmpty()) 
                            ? physicalLock.getZone() : "DEFAULT";
                        
                        if (!locksByZone.containsKey(zone)) {
                            locksByZone.put(zone, new ArrayList<>());
                        }
                        locksByZone.get(zone).add(new LockZoneEntry(lockType, physicalLock, zone));
                    }
                }
            }
            
            // Define the preferred order of zones
            List<String> zoneOrder = Arrays.asList("DEFAULT", "Default", "default", "MAINGATE", "MAIN GATE", "MainGate", 
                "CONTAINER", "Container", "BATTERYCABINET", "BATTERY CABINET", "BatteryCabinet",
                "DB", "MAST", "Mast", "HATCHGENERATOR", "HATCH GENERATOR", "HatchGenerator");
            
            // Order zones by preference, then add any remaining zones
            List<String> orderedZones = new ArrayList<>();
            // Preferred zones come first in list order, and the rest follow in HashMap iteration
            // order, which is unspecified. For example, zones {"ROOF", "Mast", "DEFAULT"} give
            // DEFAULT, Mast, then ROOF.
            for (String preferredZone : zoneOrder) {
                if (locksByZone.containsKey(preferredZone)) {
                    orderedZones.add(preferredZone);
                }
            }
            // Add any remaining zones not in the preferred list
            for (String zone : locksByZone.keySet()) {
                if (!orderedZones.contains(zone)) {
                    orderedZones.add(zone);
                }
            }
            
            // Display locks grouped by zone
            for (String zone : orderedZones) {
                // LockOrderingManager decides the order of entries within a zone; zones themselves
                // were ordered above.
                List<LockZoneEntry> zoneLocksRaw = locksByZone.get(zone);
                // Sort locks within this zone using LockOrderingManager
                List<LockZoneEntry> zoneLocks = LockOrderingManager.sortLocksInZone(zoneLocksRaw);
                
                // Add zone label using reusable view_location_label layout
                View zoneLabelView = LayoutInflater.from(HomeActivity.context).inflate(R.layout.view_location_label, lockSection, false);
                lockSection.addView(zoneLabelView);
                
                // Make the entire zone label view clickable
                zoneLabelView.setClickable(true);
                zoneLabelView.setFocusable(true);

                final TextView zoneLabelText = zoneLabelView.findViewById(R.id.location_text);
                final ImageView chevronIcon = zoneLabelView.findViewById(R.id.location_icon);
                
                // Set zone label text using the reusable layout
                if (zoneLabelText != null) {
                    // Only the label is upper-cased; the map key and the saved zone state keep the
                    // original case.
                    String zoneLabel = zone.toUpperCase();
                    zoneLabelText.setText(zoneLabel);
                }
                
                // Create container for zone locks
                LinearLayout zoneLocksContainer = new LinearLayout(HomeActivity.context);
                zoneLocksContainer.setOrientation(LinearLayout.VERTICAL);
                lockSection.addView(zoneLocksContainer);

                // Zones default to expanded; apply the saved state
                if (!zoneStateManager.hasZoneState(zone)) {
                    zoneStateManager.setZoneState(zone, true);
                }
                boolean initialVisibility = zoneStateManager.isZoneExpanded(zone);
                zoneLocksContainer.setVisibility(initialVisibility ? View.VISIBLE : View.GONE);

                // Set initial chevron
                if (chevronIcon != null) {
                    // Down means expanded and up means collapsed, matching the expand and collapse
                    // helpers.
                    chevronIcon.setImageResource(initialVisibility ? R.drawable.ic_chevron_down : R.drawable.ic_chevron_up);
                }
                
                // Add locks for this zone
                for (LockZoneEntry entry : zoneLocks) {
                    LockType lockType = entry.lockType;
                    PhysicalLock physicalLock = entry.physicalLock;
                    String lockTypeStr = lockType.getLock().toLowerCase();
                    
                    // If no physical lock status or no physical locks, create entry for lock type itself
                    if (physicalLock == null) {
                        // lockTypeStr is lower-cased in the approved branch, as in the pending
                        // branch, because the layout and id lookups match only lower-case names.
                        int layoutResId = getLayoutResourceForLockType(lockTypeStr);
                        View lockView = LayoutInflater.from(HomeActivity.context).inflate(layoutResId, zoneLocksContainer, false);
                        zoneLocksContainer.addView(lockView);
                        
                        // Store references to all buttons and status for this lock
                        if (!lockButtonViewsMap.containsKey(lockTypeStr)) {
                            lockButtonViewsMap.put(lockTypeStr, new ArrayList<>());
                        }
                        
                        // Setup button listeners and get button references
                        LockButtonViews views = setupLockButtons(lockView, lockType, lockTypeStr, null);
                        lockButtonViewsMap.get(lockTypeStr).add(views);
                        
                        // Set initial visibility
                        View pendingLayout = lockView.findViewById(getPendingLayoutId(lockTypeStr));
                        // Approved state hides the "request in progress" layout so the action
                        // buttons show.
                        if (pendingLayout != null) {
                            pendingLayout.setVisibility(View.GONE);
                        }
                        
                        // Add top margin to the lock view
                        if (zoneLocksContainer.getChildCount() > 0) {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lockView.getLayoutParams();
                            layoutParams.topMargin = 16;
                            lockView.setLayoutParams(layoutParams);
                        }
                    } else {
                        // Create a separate button set for this physical lock
                        int layoutResId = getLayoutResourceForLockType(lockTypeStr);
                        View lockView = LayoutInflater.from(HomeActivity.context).inflate(layoutResId, zoneLocksContainer, false);
                        zoneLocksContainer.addView(lockView);
                        
                        // Store references to all buttons and status for this lock
                        if (!lockButtonViewsMap.containsKey(lockTypeStr)) {
                            lockButtonViewsMap.put(lockTypeStr, new ArrayList<>());
                        }
                        
                        // Setup button listeners and get button references
                        LockButtonViews views = setupLockButtons(lockView, lockType, lockTypeStr, physicalLock);
                        lockButtonViewsMap.get(lockTypeStr).add(views);
                        
                        // Set initial visibility
                        View pendingLayout = lockView.findViewById(getPendingLayoutId(lockTypeStr));
                        if (pendingLayout != null) {
                            pendingLayout.setVisibility(View.GONE);
                        }
                        
                        // Add top margin to the lock view
                        if (zoneLocksContainer.getChildCount() > 0) {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lockView.getLayoutParams();
                            layoutParams.topMargin = 16;
                            lockView.setLayoutParams(layoutParams);
                        }
                    }
                }
                
                // Add click listener to zone label
                zoneLabelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener captures its own zone, container and chevron. Toggling
                        // updates the in-memory state and saves it under this siteAccessId, so the
                        // choice survives a rebuild or a return to the screen.
                        boolean isVisible = zoneStateManager.isZoneExpanded(zone);
                        boolean newState = !isVisible;
                        zoneStateManager.setZoneState(zone, newState);
                        zoneStateManager.saveZoneState(siteAccessId, zone, newState);
                        if (isVisible) {
                            // Hide content
                            collapseViewWithAnimation(zoneLocksContainer, chevronIcon);
                        } else {
                            // Show content
                            expandViewWithAnimation(zoneLocksContainer, chevronIcon);
                        }
                    }
                });
            }

            // The close-SAR block goes after every zone, so it sits at the bottom of the lock
            // section.
            View closeSarLayoutView = LayoutInflater.from(HomeActivity.context).inflate(R.layout.close_sar_layout, lockSection, false);
            lockSection.addView(closeSarLayoutView);

            closeSarLayoutView.setVisibility(View.VISIBLE);
            closeSARButton = closeSarLayoutView.findViewById(R.id.closeSARButton);
            reportIssueButton = closeSarLayoutView.findViewById(R.id.reportIssueButton);
            teamCheckinButton = closeSarLayoutView.findViewById(R.id.teamCheckinButton);

            // The close-SAR button flashes when Utility judges that the SAR should be closed;
            // otherwise any earlier animation is cleared.
            if (Utility.isShouldCloseSARFlash(workOrder)) {
                Animation flashingAnimation = AnimationUtils.loadAnimation(activity, R.anim.flashing_animation_lock_buttons);
                closeSARButton.startAnimation(flashingAnimation);
            } else {
                closeSARButton.clearAnimation();
            }
            
        } else if (WorkOrderOptions.getWOStateFromStatus(workOrder.getWorkOrderData().getSynopsisFields().getStatus()).equalsIgnoreCase("history")) {
            acceptRejectSecion.setVisibility(View.GONE);
        } else if (WorkOrderOptions.getWOStateFromStatus(workOrder.getWorkOrderData().getSynopsisFields().getStatus()).equalsIgnoreCase("pending")) {
            acceptRejectSecion.setVisibility(View.GONE);
            LinearLayout lockSection = findViewById(R.id.lockSection);
            lockSection.removeAllViews();

            // Handle site owner and request access display
            if (workOrder.getWorkOrderData() != null && workOrder.getWorkOrderData().getSynopsisFields() != null && workOrder.getWorkOrderData().getSynopsisFields().getSiteOwner() != null && !workOrder.getWorkOrderData().getSynopsisFields().getSiteOwner().isEmpty()) {
                View sarRequestLayoutView = LayoutInflater.from(HomeActivity.context).inflate(R.layout.sar_request_access, lockSection, false);
                if(workOrder.getWorkOrderData().getSynopsisFields().isSamsSARCreated()){
                    sarRequestLayoutView.setVisibility(View.GONE);
                }else{
                    sarRequestLayoutView.setVisibility(View.VISIBLE);
                    lockSection.addView(sarRequestLayoutView);
                    sarRequestLayoutView.setVisibility(View.VISIBLE);
                    btn_request_site_access = sarRequestLayoutView.findViewById(R.id.btn_request_site_access);

                    btn_request_site_access.setOnClickListener(new VibrationClickListener(HomeActivity.context, view -> {
                        Toast.makeText(activity, "Requesting site access...", Toast.LENGTH_SHORT).show();


                    }));


                    Animation flashingAnimation = AnimationUtils.loadAnimation(activity, R.anim.flashing_animation_lock_buttons);
                    btn_request_site_access.startAnimation(flashingAnimation);
                }

            }

            // Group locks by zone
            Map<String, List<LockType>> locksByZone = new HashMap<>();
            
            // Load zone states from storage for this site access ID
            zoneStateManager.loadZoneStates(siteAccessId);
            zoneStateManager.cleanupOldZoneStates();
            
            acceptRejectSecion.setVisibility(View.GONE);
            
            // Collect locks by zone
            for (LockType lockType : workOrder.getWorkOrderData().getSynopsisFields().getLockTypes()) {
                // "MAIN ENTRANCE" is not in the preferred list, so it sorts among the remaining
                // zones. Because pending zones are upper-cased, "Mast" becomes "MAST" and matches
                // the upper-case preferred entry.
                String zone = "MAIN ENTRANCE"; // Default zone
                
                if (lockType.getPhysicalLockStatus() != null && !lockType.getPhysicalLockStatus().isEmpty()) {
                    PhysicalLock firstLock = lockType.getPhysicalLockStatus().get(0);
                    if (firstLock.getZone() != null && !firstLock.getZone().isEmpty()) {
                        zone = firstLock.getZone().toUpperCase();
                    }
                }
                
                if (!locksByZone.containsKey(zone)) {
                    locksByZone.put(zone, new ArrayList<>());
                }
                locksByZone.get(zone).add(lockType);
            }
            
            // Define the preferred order of zones
            List<String> zoneOrder = Arrays.asList("DEFAULT", "Default", "default", "MAINGATE", "MAIN GATE", "MainGate", 
                "CONTAINER", "Container", "BATTERYCABINET", "BATTERY CABINET", "BatteryCabinet",
                "DB", "MAST", "Mast", "HATCHGENERATOR", "HATCH GENERATOR", "HatchGenerator");
            
            // Order zones by preference, then add any remaining zones
            List<String> orderedZones = new ArrayList<>();
            for (String preferredZone : zoneOrder) {
                if (locksByZone.containsKey(preferredZone)) {
                    orderedZones.add(preferredZone);
                }
            }
            // Add any remaining zones not in the preferred list
            for (String zone : locksByZone.keySet()) {
                if (!orderedZones.contains(zone)) {
                    orderedZones.add(zone);
                }
            }
            
            // Display locks grouped by zone
            for (String zone : orderedZones) {
                List<LockType> zoneLocks = locksByZone.get(zone);
                
                // Add zone label using reusable view_location_label layout
                View zoneLabelView = LayoutInflater.from(HomeActivity.context).inflate(R.layout.view_location_label, lockSection, false);
                lockSection.addView(zoneLabelView);
                
                // Make the entire zone label view clickable
                zoneLabelView.setClickable(true);
                zoneLabelView.setFocusable(true);

                final TextView zoneLabelText = zoneLabelView.findViewById(R.id.location_text);
                final ImageView chevronIcon = zoneLabelView.findViewById(R.id.location_icon);
                
                // Set zone label text using the reusable layout
                if (zoneLabelText != null) {
                    String zoneLabel = zone;
                    zoneLabelText.setText(zoneLabel);
                }
                
                // Create container for zone locks
                LinearLayout zoneLocksContainer = new LinearLayout(HomeActivity.context);
                zoneLocksContainer.setOrientation(LinearLayout.VERTICAL);
                lockSection.addView(zoneLocksContainer);

                // Zones default to expanded; apply the saved state
                if (!zoneStateManager.hasZoneState(zone)) {
                    zoneStateManager.setZoneState(zone, true);
                }
                boolean initialVisibility = zoneStateManager.isZoneExpanded(zone);
                zoneLocksContainer.setVisibility(initialVisibility ? View.VISIBLE : View.GONE);

                // Set initial chevron
                if (chevronIcon != null) {
                    chevronIcon.setImageResource(initialVisibility ? R.drawable.ic_chevron_down : R.drawable.ic_chevron_up);
                }
                
                // Add locks for this zone
                for (LockType lockType : zoneLocks) {
                    String lockTypeStr = lockType.getLock().toLowerCase();
                    
                    // Check if this lock type has multiple physical locks
                    if (lockType.getPhysicalLockStatus() != null && !lockType.getPhysicalLockStatus().isEmpty()) {
                        // Every physical lock of the type gets its own view, all placed under the
                        // zone of the first physical lock.
                        for (PhysicalLock physicalLock : lockType.getPhysicalLockStatus()) {
                            // Create a separate button set for each physical lock
                            int layoutResId = getLayoutResourceForLockType(lockTypeStr);
                            View lockView = LayoutInflater.from(HomeActivity.context).inflate(layoutResId, zoneLocksContainer, false);
                            zoneLocksContainer.addView(lockView);
                            
                            // Set initial visibility
                            View pendingLayout = lockView.findViewById(getPendingLayoutId(lockTypeStr));
                            if (pendingLayout != null) {
                                pendingLayout.setVisibility(View.VISIBLE);
                            }
                            
                            // Add top margin to the lock view
                            if (zoneLocksContainer.getChildCount() > 0) {
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lockView.getLayoutParams();
                                layoutParams.topMargin = 16;
                                lockView.setLayoutParams(layoutParams);
                            }
                        }
                    } else {
                        // Create a single button set for lock types without physical lock status
                        int layoutResId = getLayoutResourceForLockType(lockTypeStr);
                        View lockView = LayoutInflater.from(HomeActivity.context).inflate(layoutResId, zoneLocksContainer, false);
                        zoneLocksContainer.addView(lockView);
                        
                        // Set initial visibility
                        View pendingLayout = lockView.findViewById(getPendingLayoutId(lockTypeStr));
                        if (pendingLayout != null) {
                            pendingLayout.setVisibility(View.VISIBLE);
                        }
                        
                        // Add top margin to the lock view
                        if (zoneLocksContainer.getChildCount() > 0) {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lockView.getLayoutParams();
                            layoutParams.topMargin = 16;
                            lockView.setLayoutParams(layoutParams);
                        }
                    }
                }
                
                // Add click listener to zone label
                zoneLabelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isVisible = zoneStateManager.isZoneExpanded(zone);
                        boolean newState = !isVisible;
                        zoneStateManager.setZoneState(zone, newState);
                        zoneStateManager.saveZoneState(siteAccessId, zone, newState);
                        if (isVisible) {
                            // Hide content
                            collapseViewWithAnimation(zoneLocksContainer, chevronIcon);
                        } else {
                            // Show content
                            expandViewWithAnimation(zoneLocksContainer, chevronIcon);
                        }
                    }
                });
            }
            
            // Show the NOLOCK layout in pending state when there are no locks
            if(workOrder.getWorkOrderData().getSynopsisFields().getLockTypes().isEmpty()) {
                View nolockLayoutView = LayoutInflater.from(HomeActivity.context).inflate(R.layout.nolock_buttons_layout, lockSection, false);
                lockSection.addView(nolockLayoutView);

                nolockLayoutView.setVisibility(View.VISIBLE);

                // In pending state, show "request access in progress" for NOLOCK
                View nolockPendingLayout = nolockLayoutView.findViewById(R.id.lockPendingLayoutNoLock);
                if (nolockPendingLayout != null) {
                    nolockPendingLayout.setVisibility(View.VISIBLE);
                }
            }

            View closeSarLayoutView = LayoutInflater.from(HomeActivity.context).inflate(R.layout.close_sar_layout, lockSection, false);
            lockSection.addView(closeSarLayoutView);

            closeSarLayoutView.setVisibility(View.VISIBLE);
            closeSARButton = closeSarLayoutView.findViewById(R.id.closeSARButton);
            reportIssueButton = closeSarLayoutView.findViewById(R.id.reportIssueButton);
            teamCheckinButton = closeSarLayoutView.findViewById(R.id.teamCheckinButton);

            if (Utility.isShouldCloseSARFlash(workOrder)) {
                Animation flashingAnimation = AnimationUtils.loadAnimation(activity, R.anim.flashing_animation_lock_buttons);
                closeSARButton.startAnimation(flashingAnimation);
            } else {
                closeSARButton.clearAnimation();
            }
        }


        // These fields are set only by the approved and pending branches. The null checks keep
        // assigned and history builds from wiring buttons that were never found.
        if (reportIssueButton != null) {
            reportIssueButton.setOnClickListener(new VibrationClickListener(HomeActivity.context, view -> {
                        ReportIssue reportIssue = ReportIssueDataHolder.getInstance().getReportIssue();
                        reportIssue.setUserId(LocalDb.getUid());
                        reportIssue.setSiteID(workOrder.getWorkOrderData().getSiteAccessId());
                        reportIssue.setRemedyRefNumber(workOrder.getWorkOrderData().getSynopsisFields().getRemedySarID());
                        reportIssue.setQuestionAnswers(new HashSet<>());

                        Intent intent = new Intent(activity, ReportIssueStep1Activity.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    }
            ));
        }
        if(teamCheckinButton != null){
            teamCheckinButton.setOnClickListener(new VibrationClickListener(HomeActivity.context, v -> {
                initiateTeamCheckIn();
            }));

        }
        // Close SAR goes to a NoLock named "other" when the work order has no lock types,
        // otherwise to the first lock type. Either lock gets globalStandDown for the whole work
        // order.
        if (closeSARButton != null) {
            closeSARButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (workOrder != null && workOrder.getLockTypes() != null && workOrder.getLockTypes().length == 0) {
                        Lock[] normal = new Lock[1];
                        normal[0] = new NoLock("other", "other");
                        lock = normal[0];
                        lock.setContext(activity);
                    } else if (workOrder != null && workOrder.getLockTypes() != null) {
                        lock = workOrder.getLockTypes()[0];
                        lock.setContext(activity);
                    }
                    lock.globalStandDown(workOrder, false,
                            false);
                }
            });
        }
        if(btn_request_site_access != null){
            btn_request_site_access.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // While HomeActivity reports network activity in progress, the tap is ignored
                    // without any message. Otherwise the same lock choice as close SAR sends the
                    // shared-site SAR request.
                    if(!HomeActivity.networkActivityInProgress){
                        if (workOrder != null && workOrder.getLockTypes() != null && workOrder.getLockTypes().length == 0) {
                            Lock[] normal = new Lock[1];
                            normal[0] = new NoLock("other", "other");
                            lock = normal[0];
                            lock.setContext(activity);
                        } else if (workOrder != null && workOrder.getLockTypes() != null) {
                            lock = workOrder.getLockTypes()[0];
                            lock.setContext(activity);
                        }

                        lock.requestCreateSARForSharedSite(workOrder);

                    }


                }
            });
        }

        // Wired on every build whatever the state. Both buttons are dereferenced without a check,
        // so the layout must contain them.
        createSARButton.setOnClickListener(view -> {
            AnalyticsHelper.logButtonClickEvent("Create SAR", "Detail View");
            openCreateSarDetailsDialog();
        });

        rejectButton.setOnClickListener(view -> {
            AnalyticsHelper.logButtonClickEvent("Reject", "Detail View");
            openRejectionReasonDialog();
        });

    }



    /**
     * Public rebuild hook. It re-runs the whole lock-section build from the current workOrder
     * field, which is not reloaded from LocalDb here.
     */
    public void setLockStatus() {
        initLockSpecificElements();
    }

    private void setEnableAccessButtonsState(Button btnEnable, String buttonState, String lockType) {
        if (buttonState.equalsIgnoreCase("pending")) {
            btnEnable.setBackground(ContextCompat.getDrawable(activity, R.drawable.roundshapebtn_disable_button_theme));
            btnEnable.setEnabled(false);
            btnEnable.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                btnEnable.setBackground(ContextCompat.getDrawable(activity, R.drawable.roundshapebtn_dark_theme));
                btnEnable.setTextColor(activity.getResources().getColor(R.color.darkgray));

            } else {
                btnEnable.setBackground(ContextCompat.getDrawable(activity, R.drawable.roundshapebtn_enable_access_button_theme));
                btnEnable.setTextColor(activity.getResources().getColor(R.color.white));
            }
            btnEnable.setEnabled(true);
        }
    }

    /**
     * Enabled with the dark rounded drawable when the status is "enabled" or "opened", ignoring
     * case. Any other status greys the button out, with a night-mode variant, and disables it.
     */
    private void setStandDownButtonsState(Button button, String status, String cliq) {
        if (status.equalsIgnoreCase("enabled") || status.equalsIgnoreCase("opened")) {
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                button.setBackground(ContextCompat.getDrawable(activity, R.drawable.roundshapebtn_dark_theme));
            } else {
                button.setBackground(ContextCompat.getDrawable(activity, R.drawable.roundshapebtn_dark_theme));
            }
            button.setTextColor(activity.getResources().getColor(R.color.white));
            button.setEnabled(true);
        } else {
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                button.setBackground(ContextCompat.getDrawable(activity, R.drawable.roundshapebtn_disable_button_theme_black));
                button.setTextColor(activity.getResources().getColor(R.color.darkgray));
            } else {
                button.setBackground(ContextCompat.getDrawable(activity, R.drawable.roundshapebtn_gray_button));
                button.setTextColor(activity.getResources().getColor(R.color.white));
            }
            button.setEnabled(false);
        }
    }


    /**
     * Same enable rule as stand-down, but day mode uses the open-lock drawable. A disabled button
     * gets no flashing animation in setupLockButtons.
     */
    private void setReqAccessButtonState(Button button, String status, String cliq) {
        if (status.equalsIgnoreCase("enabled") || status.equalsIgnoreCase("opened")) {
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                button.setBackground(ContextCompat.getDrawable(activity, R.drawable.roundshapebtn_dark_theme));
            } else {
                button.setBackground(ContextCompat.getDrawable(activity, R.drawable.roundshapebtn_open_lock_button_theme));
            }
            button.setTextColor(activity.getResources().getColor(R.color.white));
            button.setEnabled(true);
        } else {
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                button.setBackground(ContextCompat.getDrawable(activity, R.drawable.roundshapebtn_disable_button_theme_black));
                button.setTextColor(activity.getResources().getColor(R.color.darkgray));
            } else {
                button.setBackground(ContextCompat.getDrawable(activity, R.drawable.roundshapebtn_gray_button));
                button.setTextColor(activity.getResources().getColor(R.color.white));
            }
            button.setEnabled(false);
        }
    }

    /**
     * Locale.US keeps the digits and separators fixed whatever the device locale, which the submit
     * handler relies on when it builds the local date-time string for UTC conversion.
     */
    private void updateIssuingDate(Calendar mcurrentDate, EditText ed_issuing_date) {
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        ed_issuing_date.setText(sdf.format(mcurrentDate.getTime()));
    }

    /**
     * Shows a full-screen form to report whether one team or several teams are on site. It
     * displays the remedy, task and SAR IDs, shows the count and checkbox inputs only for the
     * multiple-team choice, and sends the answers as an authenticate event. The form stays open
     * until that event succeeds or the user cancels.
     */
    public void reportMultipleTeamOnSiteDialog() {
        Rect visibleFrameRect = new Rect();
        Window window = activity.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().getWindowVisibleDisplayFrame(visibleFrameRect);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.activity_multiple_team, viewGroup, false);
        dialogView.setFilterTouchesWhenObscured(true);
        dialogView.setMinimumWidth((int) (visibleFrameRect.width() * 1f));
        dialogView.setMinimumHeight((int) (visibleFrameRect.height() * 1f));
        dialogView.setFilterTouchesWhenObscured(true);
        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();

        ProgressBar pbLoading = dialogView.findViewById(R.id.networkProgress);

        // The progress bar starts hidden and is shown only while the report is being sent.
        this.activity.runOnUiThread(() ->
                pbLoading.setVisibility(View.GONE));
        dialogView.setMinimumWidth((int) (visibleFrameRect.width() * 1f));
        dialogView.setMinimumHeight((int) (visibleFrameRect.height() * 1f));
        builder.setView(dialogView);

        TextView sar_tv = dialogView.findViewById(R.id.remedyRefNo_tv);
        if (workOrder.getWorkOrderData() != null && workOrder.getWorkOrderData().getSynopsisFields() != null && workOrder.getWorkOrderData().getSynopsisFields().getRemedySarID() != null && !workOrder.getWorkOrderData().getSynopsisFields().getRemedySarID().equalsIgnoreCase(""))
            sar_tv.setText("Remedy Ref: #" + workOrder.getWorkOrderData().getSynopsisFields().getRemedySarID());
        else
            sar_tv.setText("Remedy Ref: # NA");

        TextView wfmTaskID = dialogView.findViewById(R.id.wfmTaskID);
        // Same task-ID precedence as the header: Streamline, then Mateline, then a non-empty WFM
        // ID, else a dash.
        if (workOrder.getWorkOrderData() != null && workOrder.getWorkOrderData().getSynopsisFields() != null && workOrder.getWorkOrderData().getSynopsisFields().getStreamlineTaskID() != null) {
            wfmTaskID.setText("Streamline Task ID: " + workOrder.getWorkOrderData().getSynopsisFields().getStreamlineTaskID());
        }else if(workOrder.getWorkOrderData() != null && workOrder.getWorkOrderData().getSynopsisFields() != null && workOrder.getWorkOrderData().getSynopsisFields().getMatelineTaskID()!=null){
            wfmTaskID.setText("Mateline Task ID: " + workOrder.getWorkOrderData().getSynopsisFields().getMatelineTaskID());
        } else if (workOrder.getWorkOrderData() != null && workOrder.getWorkOrderData().getSynopsisFields() != null && workOrder.getWorkOrderData().getSynopsisFields().getWfmTaskID() != null && !workOrder.getWorkOrderData().getSynopsisFields().getWfmTaskID().equalsIgnoreCase("")) {
            wfmTaskID.setText("WFM Task ID: " + workOrder.getWorkOrderData().getSynopsisFields().getWfmTaskID());
        }else {
            wfmTaskID.setText("WFM Task ID: - ");
        }

        TextView sarID = dialogView.findViewById(R.id.sarID);
        // An empty site access ID shows a dash; any other value, including spaces, is shown as it
        // is.
        if (workOrder.getWorkOrderData() == null || workOrder.getWorkOrderData().getSiteAccessId().equalsIgnoreCase("")) {
            sarID.setText("SAR ID: - ");
        } else {
            sarID.setText("SAR ID: " + workOrder.getWorkOrderData().getSiteAccessId());
        }


        LinearLayout enableAccess = dialogView.findViewById(R.id.btnSubmit);
        LinearLayout btnCancel = dialogView.findViewById(R.id.btnCancel);
        LinearLayout lvMultipleTeam = dialogView.findViewById(R.id.lvMultipleTeam);

        EditText edRemedyId = dialogView.findViewById(R.id.edCountNonTeam);
        CheckBox edChecboxNonBriveVikPPL = dialogView.findViewById(R.id.checkBoxNonBrivevikPersonnel);


        RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);
        // Show the multiple team inputs only when "Multiple team on-site" is selected
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedButton = dialogView.findViewById(checkedId);
                // The comparison is exact, leading space included, so the radio button's label
                // text must stay " Multiple team on-site" for the extra inputs to appear.
                if (checkedButton.getText().toString().equals(" Multiple team on-site")) {
                    lvMultipleTeam.setVisibility(View.VISIBLE);
                } else {
                    lvMultipleTeam.setVisibility(View.GONE);
                }
            }
        });

        // Validation order: an option must be checked, the multiple-team choice needs a non-empty
        // count, and location must be on. Each failure shows a snackbar inside the dialog. The
        // count is sent as typed and is not parsed.
        enableAccess.setOnClickListener(view -> {
            HashMap<String, Object> reguestPayload = new HashMap<>();

            int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
            if (checkedRadioButtonId == -1) {
                showSnackbar("Select at least one option to continue ", dialogView);
                return;
            }
            RadioButton selectRadioButton = dialogView.findViewById(checkedRadioButtonId);

            String selectedRadioButton = selectRadioButton.getText().toString();
            if(selectedRadioButton.equals(" Multiple team on-site")) {
                if (edRemedyId.getText().toString().equals("")) {
                    showSnackbar("Please enter Count of non-team personal", dialogView);
                    return;
                }
            }


            if (!Utility.isLocationEnabled(activity)) {
                LoggerImpl.getInstance().w(TAG, "Location setting is turned off so returning from enable access");
                showSnackbar(activity.getResources().getString(R.string.error_location_off), dialogView);
                return;
            }

            this.activity.runOnUiThread(() ->
                    pbLoading.setVisibility(View.VISIBLE));
            Map<String, Object> query = new Hashtable<>();

            // A multiple-team report sends multipleTeamOnSite "yes", the count text and the
            // checkbox as "yes" or "no". A single-team report sends only singleTeamOnSite "yes"
            // alongside the event name and site access ID.
            query.put("eventName", "truesa-report-multiple-teams");
            query.put("siteAccessRequestId", workOrder.getWorkOrderData().getSiteAccessId());
            if (selectedRadioButton.equals(" Multiple team on-site")) {
                query.put("multipleTeamOnSite", "yes");
                query.put("countOfNonTeamPersonal", edRemedyId.getText().toString());
                if(edChecboxNonBriveVikPPL.isChecked())
                    query.put("nonBrivevikPersonnelDetected", "yes");
                else
                    query.put("nonBrivevikPersonnelDetected", "no");

            }else{
                query.put("singleTeamOnSite", "yes");
            }


            Long startTimeForVerification = System.currentTimeMillis();
            String uid = LocalDb.getUid();

            iCryptoCore.authenticate(uid, query, false, false, false,
                    Utility.getIncludedHosts(), null, new iCryptoCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            LoggerImpl.getInstance().i(TAG, "Request: report-multiple-teams");
                            String error_msg = "Unknown server error. Please try again.";
                            try {
                                // Success needs a "status" of "ok", ignoring case; the dialog then
                                // closes and a green snackbar shows on the activity. A non-empty
                                // errorMessage is turned into text by ErrorHandlerService, and a
                                // parse exception replaces the text with its own message. Every
                                // non-success path hides the progress bar and shows the error
                                // inside the still-open dialog.
                                if (result.has("status") && result.getString("status").equalsIgnoreCase("ok")) {
                                    alertDialog.dismiss();
                                    LoggerImpl.getInstance().i(TAG, "Time required to get response for " + "handleApiSuccessCall " + (System.currentTimeMillis() - startTimeForVerification));
                                    showSuccessfulSnackbarMsg("Successfully reported the multiple teams",
                                            activity.findViewById(android.R.id.content));
                                    return;
                                } else if (result.has("errorMessage") && !Utility.isNullOrEmpty(result.getString("errorMessage"))) {
                                    error_msg = ErrorHandlerService.getInstance(activity).getErrorMessage(result);
                                    LoggerImpl.getInstance().w(TAG, "Received error message for " + "handleApiSuccessCallReportIssues: " + error_msg);
                                }
                            } catch (Exception e) {
                                LoggerImpl.getInstance().w(TAG, "Exception in handleApiSuccessCall: " + error_msg);
                                error_msg = e.getMessage();
                            }
                            activity.runOnUiThread(() ->
                                    pbLoading.setVisibility(View.GONE));

                            showSnackbar(error_msg, dialogView);
                        }

                        @Override
                        public void onFailure(iCryptoError error) {

                            // The progress change is posted to the UI thread, because the SDK
                            // callback is not assumed to arrive there.
                            activity.runOnUiThread(() ->
                                    pbLoading.setVisibility(View.GONE));

                            LoggerImpl.getInstance().w(TAG, "authenticateWithICryptoForVerification onFailure: " + error.getDescription());
                            showSnackbar(error.getDescription(), dialogView);
                        }
                    }, true);
        });

        btnCancel.setOnClickListener(view -> alertDialog.dismiss());

        // Back press and outside taps do not close the form, so the cancel and submit paths are
        // the only exits. The transparent window background lets the layout's own shape show.
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }


    /**
     * Expects the lower-cased lock name. "ethele" maps to the prism layout, and any unknown name
     * gets the no-lock layout, whose ids the other lookup methods also fall back to.
     */
    private int getLayoutResourceForLockType(String lockType) {
        switch (lockType) {
            case "cliq":
                return R.layout.cliq_buttons_layout;
            case "bluelock":
                return R.layout.bluelock_buttons_layout;
            case "neocom":
                return R.layout.neocom_buttons_layout;
            case "grablock":
                return R.layout.grab_buttons_layout;
            case "ethele":
                return R.layout.prism_buttons_layout;
            case "taulock":
                return R.layout.taulock_buttons_layout;
            case "beat":
                return R.layout.beatlock_buttons_layout;
            default:
                return R.layout.nolock_buttons_layout;
        }
    }

    /**
     * Wires one lock view. It finds the buttons, status and name views, fills them in, sets button
     * states from the lock's status, builds a Lock of the concrete type, and attaches listeners
     * that make that Lock the current one before acting. It also records the views in the per-type
     * slots and returns them for lockButtonViewsMap.
     */
    private LockButtonViews setupLockButtons(View lockView, LockType lockTypeObj, String lockType, PhysicalLock specificPhysicalLock) {
        boolean showFlashingAnimations = Utility.isShouldEnableButtonFlash(workOrder);
        boolean openLockFlashingAnimation = Utility.isShouldOpenLockButtonFlash(workOrder, showFlashingAnimations);
        boolean standDownFlashingAnimation = Utility.isShouldStandDownButtonFlash(workOrder, showFlashingAnimations);
        // initLockSpecificElements calls this before it inflates the close-SAR layout.
        // closeSARButton is therefore null on the first build and on a rebuild still refers to the
        // previous build's button; the caller animates the new one afterwards.
        if (Utility.isShouldCloseSARFlash(workOrder)) {
            showAnimationForSARExtent();
            Animation flashingAnimation1 = AnimationUtils.loadAnimation(activity, R.anim.flashing_animation_lock_buttons);
            if (closeSARButton != null) {
                closeSARButton.startAnimation(flashingAnimation1);
            }
        } else {
            if (closeSARButton != null) {
                closeSARButton.clearAnimation();
            }
        }
        // Create and store references to the buttons
        LockButtonViews views = new LockButtonViews();
        views.enableAccessButton = lockView.findViewById(getEnableAccessButtonId(lockType));
        views.requestAccessButton = lockView.findViewById(getRequestAccessButtonId(lockType));
        views.standDownButton = lockView.findViewById(getStandDownButtonId(lockType));
        views.statusTextView = lockView.findViewById(getStatusTextViewId(lockType));
        views.lockNameTextView = lockView.findViewById(R.id.lockName);

        // Unknown names map to NO_LOCK, which is 0, so the range check passes for every name this
        // method returns.
        int lockTypeIndex = getLockTypeIndex(lockType);

        if (lockTypeIndex >= 0 && lockTypeIndex < TOTAL_LOCKS) {
            enableAccessButtons[lockTypeIndex] = views.enableAccessButton;
            requestAccessButtons[lockTypeIndex] = views.requestAccessButton;
            standDownButtons[lockTypeIndex] = views.standDownButton;
            // Store reference to status TextView
            lockStatus[lockTypeIndex] = views.statusTextView;
        }

        // Stays empty unless the status view exists. Without a status view, the status lookups and
        // the Lock below get an empty lock ID.
        String lockId = "";

        // Set lock name if physical lock has lock name
        if (specificPhysicalLock != null && specificPhysicalLock.getLockName() != null && !specificPhysicalLock.getLockName().isEmpty()) {
            // Capitalize lock name
            String lockNameCap = specificPhysicalLock.getLockName().toUpperCase();
            views.lockNameTextView.setText(lockNameCap);
        } else {
            views.lockNameTextView.setText("");
        }

        // Set lock-specific status from per-lock or lockTypes status
        if (views.statusTextView != null) {
            // Get specific lock ID if available
            if (specificPhysicalLock != null && specificPhysicalLock.getLockId() != null && !specificPhysicalLock.getLockId().isEmpty()) {
                lockId = specificPhysicalLock.getLockId();
            } else {
                // If no specific physical lock, use the lockType as fallback
                lockId = lockType;
            }
            
            // Get status for this specific lock
            // First try to get status from physical lock's individual status field
            String lockStatusValue = null;
            // The physical lock's own status takes precedence, and the work-order lookup is the
            // fallback. The text is then shown with only its first letter capitalised, so "OPENED"
            // shows as "Opened".
            if (specificPhysicalLock != null && specificPhysicalLock.getLockStatus() != null && !specificPhysicalLock.getLockStatus().isEmpty()) {
                lockStatusValue = specificPhysicalLock.getLockStatus();
            } else {
                // If no physical lock status, get from lockTypes array
                lockStatusValue = Utility.getLockSpecificStatus(lockType, workOrder.getWorkOrderData(), lockId);
            }
            
            // Format status with first letter capitalized and rest in lowercase
            String formattedStatus = lockStatusValue;
            if (lockStatusValue != null && !lockStatusValue.isEmpty()) {
                formattedStatus = lockStatusValue.substring(0, 1).toUpperCase() + lockStatusValue.substring(1).toLowerCase();
            }
            views.statusTextView.setText(formattedStatus);
        }

        // Set button states based on lock-specific status
        setStandDownButtonsState(views.standDownButton, Utility.getLockSpecificStatus(lockType, workOrder.getWorkOrderData(), lockId), lockType);
        setReqAccessButtonState(views.requestAccessButton, Utility.getLockSpecificStatus(lockType, workOrder.getWorkOrderData(), lockId), lockType);

        // Create lock instance
        Lock lock = createConcreteLock(lockTypeObj, lockId);
        lock.setWorkOrderData(workOrder.getWorkOrderData());
        lock.setContext(activity);

        // Set up click listeners
        if (views.enableAccessButton != null) {
            // Enable-access flashes whenever Utility says enable buttons should flash, whether or
            // not the button is enabled.
            if (showFlashingAnimations) {
                Animation flashingAnimation1 = AnimationUtils.loadAnimation(HomeActivity.context, R.anim.flashing_animation_lock_buttons);
                views.enableAccessButton.startAnimation(flashingAnimation1);
            }

            views.enableAccessButton.setOnClickListener(new VibrationClickListener(HomeActivity.context, v -> {
                ((HomeActivity) HomeActivity.context).lock = lock;
                WorkOrderDetailsActivity.this.lock = lock;
                lock.enableAccess();
                // After enabling access, the stored flag for the cliq enable-failure message is
                // reset, so that message can be shown again on a later failure.
                LocalDb.updateIsCliqEnableFailedMsgShown(workOrder.getWorkOrderData(), false);

            }));
        }

        if (views.requestAccessButton != null) {
            if (openLockFlashingAnimation) {
                // Request-access and stand-down flash only when enabled, which depends on the
                // states set above, so the state setters must run before this check.
                if (views.requestAccessButton.isEnabled()) {
                    Animation flashingAnimation2 = AnimationUtils.loadAnimation(HomeActivity.context, R.anim.flashing_animation_lock_buttons);
                    views.requestAccessButton.startAnimation(flashingAnimation2);
                }
            }
            views.requestAccessButton.setOnClickListener(new VibrationClickListener(HomeActivity.context, v -> {
                ((HomeActivity) HomeActivity.context).lock = lock;
                WorkOrderDetailsActivity.this.lock = lock;
                lock.requestAccess();

            }));
        }

        if (views.standDownButton != null) {
            if (standDownFlashingAnimation) {
                if (views.standDownButton.isEnabled()) {
                    Animation flashingAnimation2 = AnimationUtils.loadAnimation(HomeActivity.context, R.anim.flashing_animation_lock_buttons);
                    views.standDownButton.startAnimation(flashingAnimation2);
                }
            }
            views.standDownButton.setOnClickListener(new VibrationClickListener(HomeActivity.context, view -> {

                ((HomeActivity) HomeActivity.context).lock = lock;
                WorkOrderDetailsActivity.this.lock = lock;
                lock.standDown();

            }));
        }
        
        return views;
    }

    private void showAnimationForSARExtent() {
        flashingAnimation = AnimationUtils.loadAnimation(activity, R.anim.flash_animation_sar_end_time);
        if (btnExtendSAR != null) {
            btnExtendSAR.startAnimation(flashingAnimation);
        }
    }

    /**
     * There is no "neocom" case, so neocom falls to the no-lock id. Callers null-check the view
     * they find with it.
     */
    private int getPendingLayoutId(String lockType) {
        switch (lockType) {
            case "cliq":
                return R.id.lockPendingLayoutCliq;
            case "bluelock":
                return R.id.lockPendingLayoutBlueLock;
            case "grablock":
                return R.id.lockPendingLayoutGrabLock;
            case "ethele":
                return R.id.lockPendingLayoutPrism;
            case "taulock":
                return R.id.lockPendingLayoutTauLock;
            case "beat":
                return R.id.lockPendingLayoutBeatlock;
            default:
                return R.id.lockPendingLayoutNoLock;
        }
    }
    
        /**
         * Maps a lower-case lock name to its enable-access button id; unknown names get the
         * no-lock id.
         */
        private int getEnableAccessButtonId(String lockType) {
        switch (lockType) {
            case "cliq":
                return R.id.enableAccessCliqButton;
            case "bluelock":
                return R.id.enableAccessBlueLockButton;
            case "neocom":
                return R.id.enableAccessNeocomButton;
            case "grablock":
                return R.id.enableAccessGrabLockButton;
            case "ethele":
                return R.id.enableAccessPrismLockButton;
            case "taulock":
                return R.id.enableAccessTauLockButton;
            case "beat":
                return R.id.enableAccessBeatLockButton;
            default:
                return R.id.enableAccessNolockButton;
        }
    }
    
    /**
     * Maps a lower-case lock name to its request-access button id; unknown names get the no-lock
     * id.
     */
    private int getRequestAccessButtonId(String lockType) {
        switch (lockType) {
            case "cliq":
                return R.id.requestAccessCliqButton;
            case "bluelock":
                return R.id.requestAccessBlueLockButton;
            case "neocom":
                return R.id.requestAccessNeocomButton;
            case "grablock":
                return R.id.requestAccessGrabLockButton;
            case "ethele":
                return R.id.requestAccessPrismLockButton;
            case "taulock":
                return R.id.requestAccessTauLockButton;
            case "beat":
                return R.id.requestAccessBeatLockButton;
            default:
                return R.id.requestAccessNolockButton;
        }
    }
    
    /**
     * Maps a lower-case lock name to its stand-down button id; unknown names get the no-lock id.
     */
    private int getStandDownButtonId(String lockType) {
        switch (lockType) {
            case "cliq":
                return R.id.standDownCliqButton;
            case "bluelock":
                return R.id.standDownBlueLockButton;
            case "neocom":
                return R.id.standDownNeocomButton;
            case "grablock":
                return R.id.standDownGrabLockButton;
            case "ethele":
                return R.id.standDownPrismLockButton;
            case "taulock":
                return R.id.standDownTauLockButton;
            case "beat":
                return R.id.standDownBeatLockButton;
            default:
                return R.id.standDownNolockButton;
        }
    }
    
    /**
     * Maps a lower-case lock name to its status text id; unknown names get the no-lock id.
     */
    private int getStatusTextViewId(String lockType) {
        switch (lockType) {
            case "cliq":
                return R.id.cliqStatus;
            case "bluelock":
                return R.id.blueLockStatus;
            case "neocom":
                return R.id.neocomStatus;
            case "grablock":
                return R.id.grabLockStatus;
            case "ethele":
                return R.id.prismLockStatus;
            case "taulock":
                return R.id.tauLockStatus;
            case "beat":
                return R.id.beatLockStatus;
            default:
                return R.id.nolockStatus;
        }
    }
    
    /**
     * The name is lower-cased again from the LockType itself, so the mapping holds whatever case
     * the caller used. "neocom" and any unknown name produce a NoLock carrying that name.
     */
    private Lock createConcreteLock(LockType lockType, String lockUid) {
        String lockTypeStr = lockType.getLock().toLowerCase();
        
        switch (lockTypeStr) {
            case "taulock":
                return new TauLockVams(lockTypeStr, lockUid);
            case "ethele":
                return new PrismLock(lockTypeStr, lockUid);
            case "cliq":
                return new CliqLock(lockTypeStr, lockUid);
            case "bluelock":
                return new BlueLock(lockTypeStr, lockUid);
            case "grablock":
                return new GrabLock(lockTypeStr, lockUid);
            case "beat":
                return new BeatLock(lockTypeStr, lockUid);
            default:
                return new NoLock(lockTypeStr, lockUid);
        }
    }
    
    private int getLockTypeIndex(String lockType) {
        switch (lockType) {
            case "taulock":
                return TAU_LOCK;
            case "ethele":
                return PRISM_LOCK;
            case "cliq":
                return CLIQ_LOCK;
            case "bluelock":
                return BLUE_LOCK;
            case "neocom":
                return NEOCOM_LOCK;
            case "grablock":
                return GRAB_LOCK;
            case "beat":
                return BEAT_LOCK;
            default:
                return NO_LOCK;
        }
    }
    
    /**
     * Nulls all TOTAL_LOCKS slots in the four arrays; lockButtonViewsMap is replaced separately by
     * the approved build.
     */
    private void clearButtonArrays() {
        for (int i = 0; i < TOTAL_LOCKS; i++) {
            enableAccessButtons[i] = null;
            requestAccessButtons[i] = null;
            standDownButtons[i] = null;
            lockStatus[i] = null;
        }
    }

    // Hide or show zone lock content and update the chevron icon
    private void collapseViewWithAnimation(final View view, final ImageView icon) {
        // Visibility changes at once with no animation; the chevron switches to up to mark the
        // zone as collapsed.
        icon.setImageResource(R.drawable.ic_chevron_up);
        view.setVisibility(View.GONE);
    }

    private void expandViewWithAnimation(final View v, ImageView icon) {
        // Makes the zone's locks visible at once and switches the chevron to down, the same
        // pairing used when a zone is first drawn.
        icon.setImageResource(R.drawable.ic_chevron_down);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Helper class to store lock type, physical lock, and zone information
     */
    private static class LockZoneEntry {
        /**
         * physicalLock is null for a lock type with no physical locks. zone holds the map key the
         * entry was grouped under.
         */
        LockType lockType;
        PhysicalLock physicalLock;
        String zone;
        
        LockZoneEntry(LockType lockType, PhysicalLock physicalLock, String zone) {
            this.lockType = lockType;
            this.physicalLock = physicalLock;
            this.zone = zone;
        }
    }

    /**
     * Checks run in order: location on, Bluetooth on, then on Android 12 and later the Bluetooth
     * permissions; each failure shows a snackbar and stops. Permissions are only checked, not
     * requested. On success, device discovery opens with the user ID, BS number and site access
     * ID, and this activity finishes.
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

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !EasyPermissions.hasPermissions(activity, HomeActivity.BLUETOOTH_PERMISSIONS_S)) {
            showSnackbar(activity.getResources().getString(R.string.error_bluetooth_permission_missing), activity.findViewById(android.R.id.content));
            return;
        }

        Intent intent = new Intent(activity, BeatDeviceDiscoveryActivity.class);
        intent.putExtra("userId", LocalDb.getUid());
        intent.putExtra("bsNumber", workOrder.getWorkOrderData().getSynopsisFields().getBsNumber());
        intent.putExtra("siteAccessRequestId", workOrder.getWorkOrderData().getSiteAccessId());

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        activity.finish();
    }
}
