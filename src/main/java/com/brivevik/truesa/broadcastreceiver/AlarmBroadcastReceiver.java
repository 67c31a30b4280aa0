/*
 * Turns an alarm broadcast into a local push notification, but only when the first upcoming work
 * order still needs that reminder. It reads the reminder type, site access request id and remedy
 * reference from the intent extras. It then loads one upcoming work order and checks either its
 * lock statuses or the local team check-in state before calling BrivevikFirebaseMessagingService.
 * Nothing is sent when there is no upcoming work order.
 */
package com.brivevik.truesa.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.fcm.BrivevikFirebaseMessagingService;
import com.brivevik.truesa.model.WorkOrder;
import com.brivevik.truesa.model.WorkOrderData;
import com.brivevik.truesa.utils.Utility;

import java.util.List;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    public static final String CHANNEL_ID = "alarmManager_channel";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Display the notification
        String message = intent.getStringExtra("reminder_type");
        String siteAccessRequestId = intent.getStringExtra("siteAccessRequestId");
        String remedyRefNumber = intent.getStringExtra("remedyRefNumber");
        // Only the first upcoming order is loaded, and the lock checks below read its data rather
        // than the order named by siteAccessRequestId.
        List<WorkOrder> allWorkorders = Utility.getUpcomingWorkOrders(1);
        if (allWorkorders != null && allWorkorders.size() > 0) {
            WorkOrder currentUpcomingWorkOrder = allWorkorders.get(0);

            WorkOrderData workOrderData = currentUpcomingWorkOrder.getWorkOrderData();

            // The branches are tested in order and only the first match sends, so an openlock
            // reminder tries the team check-in test before the lock-status test.
            if (message.equals("enable_access_reminder") && Utility.statusOfAllLockTypesAsAccepted(workOrderData)) {
                BrivevikFirebaseMessagingService.sendLocalPushNotification(context, message, siteAccessRequestId, null, null, remedyRefNumber);
            } else if (message.equals("openlock_reminder") && LocalDb.shouldShowTeamCheckInForSite(siteAccessRequestId)) {
                BrivevikFirebaseMessagingService.sendLocalPushNotification(context, message, siteAccessRequestId, null, null, remedyRefNumber);
            } else if (message.equals("openlock_reminder") && Utility.statusOfAllLockTypesAsAccepted(workOrderData)) {
                // An openlock reminder with no team check-in due, but with every lock type
                // accepted, is sent under the enable_access_reminder type instead.
                BrivevikFirebaseMessagingService.sendLocalPushNotification(context, "enable_access_reminder", siteAccessRequestId, null, null, remedyRefNumber);
            } else if (message.equals("stand_down_reminder") && Utility.statusOfAnyLockTypesOpened(workOrderData)) {
                // A stand-down reminder goes out only once at least one lock type reports opened.
                BrivevikFirebaseMessagingService.sendLocalPushNotification(context, message, siteAccessRequestId, null, null, remedyRefNumber);
            } else if (message.equals("close_sar_reminder")) {
                // A close reminder needs no status check, only an existing upcoming work order.
                BrivevikFirebaseMessagingService.sendLocalPushNotification(context, message, siteAccessRequestId, null, null, remedyRefNumber);

            }
        }
    }

}
