/*
 * Runs as a WorkManager job outside any screen, so it initialises LocalDb itself before reading
 * accepted work orders. For each order it converts the end time to local time and measures the
 * minutes remaining. A preference flag per site-access id makes sure a request is notified at most
 * once. notifyExpiry builds the tap intent and notification, keyed by the site-access id.
 */
package com.brivevik.truesa.worker;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.model.DetailedFields;
import com.brivevik.truesa.model.WorkOrder;
import com.brivevik.truesa.model.WorkOrderData;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.utils.Utility;

/**
 * Runs every 15 minutes: for each approved request ending within 15 minutes it posts one
 * "SAR expiring" notification that opens the home list with the request's expiry dialog.
 */
public class SyncDataWorker extends Worker {

    /**
     * Upper bound, inclusive, in minutes remaining for an expiry notification.
     */
    static final long EXPIRY_WINDOW_MINUTES = 15;

    public SyncDataWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // The job may run while no activity has started, so the shared preferences must be set up
        // here before LocalDb is read.
        LocalDb.initiateSharedPreferences(context);
        for (WorkOrder workOrder : LocalDb.getAcceptedWoFromLocalDb()) {
            WorkOrderData data = workOrder.getWorkOrderData();
            DetailedFields fields = data.getDetailedFields();
            // Orders without detailed fields or a site-access id are skipped, because the end time
            // and the notified-flag key both depend on them.
            if (fields == null || data.getSiteAccessId() == null) {
                continue;
            }
            // The end time is stored in UTC and converted to local before the remaining minutes
            // are computed. The same local string is passed on to the notification intent.
            String endTime = Utility.convertUTCDateToLocal(fields.getTruesaEndDateTime());
            long minutes = Utility.getMinutesRemaining(endTime);
            // The flag key is per site-access id, e.g. "sar_expiry_notified_42", and is never
            // cleared here.
            String key = "sar_expiry_notified_" + data.getSiteAccessId();
            // With 10 minutes left and the flag unset, a notification is posted and the flag set,
            // so a later run at 0 minutes posts nothing. Negative minutes (already ended) and
            // anything over 15 are skipped.
            if (minutes >= 0 && minutes <= EXPIRY_WINDOW_MINUTES && !LocalDb.getSharedPreferencesBoolean(key, false)) {
                notifyExpiry(context, data, endTime, minutes);
                LocalDb.saveSharedPreferencesBoolean(key, true);
            }
        }
        // Success is returned even when nothing was notified.
        return Result.success();
    }

    private void notifyExpiry(Context context, WorkOrderData data, String endTime, long minutes) {
        // The text and SAR_ID extra prefer the remedy SAR id when synopsis fields carry one.
        // trueSarID always carries the site-access id.
        String sarId = data.getSynopsisFields() != null && data.getSynopsisFields().getRemedySarID() != null
                ? data.getSynopsisFields().getRemedySarID() : data.getSiteAccessId();
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("SAR_ID", sarId);
        intent.putExtra("sarType", data.getDetailedFields().getSarType());
        intent.putExtra("bsNumber", data.getSynopsisFields() != null ? data.getSynopsisFields().getBsNumber() : "");
        intent.putExtra("endTimeFromSAR", endTime);
        intent.putExtra("trueSarID", data.getSiteAccessId());
        // The site-access id's hash serves as both the PendingIntent request code and the
        // notification id, so each request gets its own pending intent and its own notification
        // slot.
        int id = data.getSiteAccessId().hashCode();
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching pending intent.
        // FLAG_IMMUTABLE is required for pending intents on recent Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Posted on the "alarmManager_channel" channel, which this class does not create.
        // Auto-cancel removes the notification once tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "alarmManager_channel")
                .setSmallIcon(R.drawable.brivevik_logo_small)
                .setContentTitle("Site access request expiring")
                .setContentText("SAR " + sarId + " ends in " + minutes + " minutes")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.notify(id, builder.build());
    }
}
