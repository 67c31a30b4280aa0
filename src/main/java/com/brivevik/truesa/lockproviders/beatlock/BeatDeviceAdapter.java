/*
 * RecyclerView adapter that lists discovered claimable locking devices, one row each, with the
 * device MAC address as its label and a claim button. Tapping the button passes that row's device
 * to the hosting BeatDeviceDiscoveryActivity to start claiming. The adapter holds the caller's
 * list itself. addAll and clear change that list in place without notifying the RecyclerView, so
 * the caller triggers the refresh afterwards.
 */
package com.brivevik.truesa.lockproviders.beatlock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.alraria.mobilesdk.api.model.lockingdevice.DiscoveredClaimableLockingDevice;
import com.brivevik.truesa.R;

import java.util.List;

public class BeatDeviceAdapter extends RecyclerView.Adapter<BeatDeviceAdapter.DeviceViewHolder> {
    /**
     * This is the caller's list by reference, so edits made here are seen by the caller and the
     * reverse.
     */
    private List<DiscoveredClaimableLockingDevice> devices;
    private Context context;

    public BeatDeviceAdapter(Context context, List<DiscoveredClaimableLockingDevice> devices) {
        this.context=context;
        this.devices = devices;
    }

    /**
     * Replaces the contents rather than appending: three shown devices plus two new ones leave two
     * rows.
     */
    public void addAll(List<DiscoveredClaimableLockingDevice> newDevices) {
        this.devices.clear();
        this.devices.addAll(newDevices);

    }

    public void clear() {
        this.devices.clear();
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches rows itself, and the parent
        // still supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.beatlock_key_list_item, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        final DiscoveredClaimableLockingDevice device = devices.get(position);

        // Each bind resets the label, status and button state, since recycled rows keep the
        // previous device's values.
        holder.nameTextView.setText(device.getMacAddress().toString());
        holder.beatLockClaimStatus.setText("Not provisioned");
        holder.connectButton.setEnabled(true);
        holder.connectButton.setClickable(true);

        // Only MODE_NIGHT_YES selects the dark style; MODE_NIGHT_FOLLOW_SYSTEM gets the blue
        // button even on a dark system.
        int currentNightMode = AppCompatDelegate.getDefaultNightMode();
        if (currentNightMode == AppCompatDelegate.MODE_NIGHT_YES) {
            holder.connectButton.setBackground(context.getResources().getDrawable(R.drawable.roundshapebtn_dark_theme_white, context.getTheme()));
        } else {
            holder.connectButton.setBackground(context.getResources().getDrawable(R.drawable.roundshapebtn_blue, context.getTheme()));
        }

        // A new listener is set on each bind, and it captures this position's device, so recycled
        // rows never claim a stale device.
        holder.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's context must be a BeatDeviceDiscoveryActivity, or this cast throws
                // ClassCastException. Claiming starts with the tapped device.
                BeatDeviceDiscoveryActivity beatDeviceDiscoveryActivity = (BeatDeviceDiscoveryActivity) view.getContext();
                beatDeviceDiscoveryActivity.initiateBeatLockClaiming(device);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        TextView macIdTextView;
        Button connectButton;
        TextView beatLockClaimStatus;

        DeviceViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.beatLockName);
            macIdTextView = itemView.findViewById(R.id.beatLockMacID);
            connectButton = itemView.findViewById(R.id.btnClaim);
            beatLockClaimStatus = itemView.findViewById(R.id.beatLockClaimStatus);
        }
    }
}
