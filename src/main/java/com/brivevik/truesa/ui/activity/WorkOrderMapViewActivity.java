/*
 * Shows located site access requests as tappable marker rows in a container rather than drawing a
 * map. The three check boxes choose which LocalDb lists feed visibleWorkOrders, and every change
 * re-runs showMarkers, which clears the container and inflates one row per request. History
 * requests get the second marker layout, all others the first, and tapping a row opens a maps
 * query URL for its coordinates.
 */
package com.brivevik.truesa.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brivevik.truesa.R;
import com.brivevik.truesa.databinding.ActivityWorkOrderMapViewBinding;
import com.brivevik.truesa.databinding.MapMarkerIcon1Binding;
import com.brivevik.truesa.databinding.MapMarkerIcon2Binding;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.model.Loc;
import com.brivevik.truesa.model.SynopsisFields;
import com.brivevik.truesa.model.WorkOrder;
import com.brivevik.truesa.utils.AnalyticsHelper;
import com.brivevik.truesa.utils.VibrationClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Map view of the site access requests: one marker per request with a location, filtered by the
 * assigned / accepted / history boxes. A marker opens the site in the maps app; the menu switches
 * back to the list view.
 */
public class WorkOrderMapViewActivity extends AppCompatActivity {

    private static final String TAG = "WorkOrderMapViewActivity";
    private ActivityWorkOrderMapViewBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalDb.initiateSharedPreferences(getApplicationContext());
        binding = ActivityWorkOrderMapViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        AnalyticsHelper.logScreenViewEvent("Work Order Map View", TAG);

        binding.username.setText("Welcome " + LocalDb.getUserDetails());
        binding.rightMenu1.setOnClickListener(new VibrationClickListener(this, v -> new OverLayDialogbox(this).openViewOptionsMenuDialog()));
        // Defaults are set before the listeners are attached, so these calls cause no refresh; the
        // single showMarkers call at the end draws the first list.
        binding.assignedCheckBox.setChecked(true);
        binding.acceptedCheckBox.setChecked(true);
        binding.historyCheckBox.setChecked(false);
        // One shared listener: any box change rebuilds the whole marker list rather than adding or
        // removing single rows.
        CompoundButton.OnCheckedChangeListener refresh = (button, checked) -> showMarkers();
        binding.assignedCheckBox.setOnCheckedChangeListener(refresh);
        binding.acceptedCheckBox.setOnCheckedChangeListener(refresh);
        binding.historyCheckBox.setOnCheckedChangeListener(refresh);
        showMarkers();
    }

    /** The requests of the ticked sections that have a location. */
    List<WorkOrder> visibleWorkOrders() {
        // Lists are appended in assigned, accepted, history order, which is the order rows appear
        // in; nothing removes a request that appears in more than one list.
        List<WorkOrder> all = new ArrayList<>();
        if (binding.assignedCheckBox.isChecked()) {
            all.addAll(LocalDb.getAssignedWoFromLocalDb());
        }
        if (binding.acceptedCheckBox.isChecked()) {
            all.addAll(LocalDb.getAcceptedWoFromLocalDb());
        }
        if (binding.historyCheckBox.isChecked()) {
            all.addAll(LocalDb.getHistoryWoFromLocalDb());
        }
        List<WorkOrder> located = new ArrayList<>();
        for (WorkOrder workOrder : all) {
            // Requests without synopsis fields or without a location are dropped, so showMarkers
            // can read getLoc without a null check.
            SynopsisFields fields = workOrder.getWorkOrderData().getSynopsisFields();
            if (fields != null && fields.getLoc() != null) {
                located.add(workOrder);
            }
        }
        return located;
    }

    private void showMarkers() {
        // The marker area comes from content_work_order_map_view, included by the activity layout.
        LinearLayout markers = findViewById(R.id.cardview_llayout);
        // Cleared first so each refresh shows only what the current box states select.
        markers.removeAllViews();
        for (WorkOrder workOrder : visibleWorkOrders()) {
            SynopsisFields fields = workOrder.getWorkOrderData().getSynopsisFields();
            Loc loc = fields.getLoc();
            // Five decimals in a US locale keep the separator a dot; for example site Tower A at
            // 12.3456789, 77.1 gives "Tower A  (12.34568, 77.10000)".
            String label = fields.getSiteName() + "  (" + String.format(Locale.US, "%.5f, %.5f", loc.getLatitude(), loc.getLongitude()) + ")";
            // The marker style follows the request's own category, not the check box it came
            // through.
            boolean history = "history".equals(workOrder.getWorkOrderData().getWo_category());
            android.view.View marker;
            if (history) {
                MapMarkerIcon2Binding icon = MapMarkerIcon2Binding.inflate(getLayoutInflater(), markers, false);
                icon.tvVendorTitle.setText(label);
                marker = icon.getRoot();
            } else {
                MapMarkerIcon1Binding icon = MapMarkerIcon1Binding.inflate(getLayoutInflater(), markers, false);
                icon.tvMarker.setText(label);
                marker = icon.getRoot();
            }
            // The URI uses the raw double values, not the rounded label text.
            marker.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?q=loc:" + loc.getLatitude() + "," + loc.getLongitude()))));
            markers.addView(marker);
        }
    }
}
