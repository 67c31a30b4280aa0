package com.brivevik.truesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.brivevik.truesa.fcm.BrivevikFirebaseMessagingService;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.worker.SyncDataWorker;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Reminders and push: Home's reminder alarms and a pushed message post notifications; the expiry notice opens Home. */
@RunWith(RobolectricTestRunner.class)
public class RemindersJobTest {
    private JobRig rig;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        rig = new JobRig();
        notifications = rig.app.getSystemService(NotificationManager.class);
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    @Test
    public void reminderAlarmPushAndExpiryNoticePostNotificationsAndTheNoticeOpensHome() throws Exception {
        JSONObject sar = endingSoon(rig.backend.addSar("approved", "Alpha Tower", "other"));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        JobRig.waitFor(() -> reminder("close_sar_reminder") != null);
        // the user leaves the app (Home's syncs clear the notices while it shows)
        home.pause().stop();

        // the alarm fires as AlarmManager would deliver it
        reminder("close_sar_reminder").operation.send();
        JobRig.idle();
        assertEquals(List.of("Close SAR"), titles());

        // a push from the backend, as Firebase Cloud Messaging delivers it
        Map<String, String> push = new HashMap<>();
        push.put("type", "sar_assigned");
        push.put("title", "New site access request");
        push.put("body", "Site <b>Alpha Tower</b> is assigned to you");
        Robolectric.buildService(BrivevikFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        assertTrue(titles().contains("New site access request"));

        // the expiry worker's run, as WorkManager starts it
        assertEquals(ListenableWorker.Result.success(), worker().doWork());
        Notification expiring = notificationTitled("Site access request expiring");
        String remedyId = sar.getJSONObject("synopsisFields").getString("remedySarID");
        assertTrue(expiring.extras.getString(Notification.EXTRA_TEXT).startsWith("SAR " + remedyId + " ends in "));
        assertEquals(ListenableWorker.Result.success(), worker().doWork());
        assertEquals("told once", 1, Collections.frequency(titles(), "Site access request expiring"));

        Intent open = shadowOf(expiring.contentIntent).getSavedIntent();
        rig.start(open, HomeActivity.class);
        JobRig.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().contains(remedyId));
        home.destroy();
    }

    @Test
    public void remindersNotDueAndPushesWithoutATypeShowNothing() throws Exception {
        rig.backend.addSar("approved", "Alpha Tower", "other");
        rig.start(HomeActivity.class);
        JobRig.waitFor(() -> reminder("stand_down_reminder") != null);
        assertNull("the start has passed", reminder("enable_access_reminder"));

        // no lock was opened, so there is nothing to stand down
        reminder("stand_down_reminder").operation.send();
        JobRig.idle();
        Map<String, String> push = new HashMap<>();
        push.put("title", "Untyped");
        push.put("body", "No type");
        Robolectric.buildService(BrivevikFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        // a SAR far from ending is not told as expiring
        worker().doWork();
        assertEquals(List.of(), titles());
    }

    @Test
    public void aReminderDialogOpenWhenHomeIsRecreatedShowsTheSameReminder() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().showCloseSarReminder();
        JobRig.idle();
        // the device rotates
        home.recreate();
        JobRig.idle();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_title);
        assertEquals("Close SAR Reminder", title.getText().toString());
        home.destroy();
    }

    /** Sets the SAR, before Home fetches it, to end ten minutes from now. */
    private static JSONObject endingSoon(JSONObject sar) throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String end = utc.format(new Date(System.currentTimeMillis() + 10 * 60000L));
        sar.getJSONObject("detailedFields").put("truesaEndDateTime", end).put("endDateTime", end);
        return sar;
    }

    private ShadowAlarmManager.ScheduledAlarm reminder(String type) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(rig.app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (alarm.operation != null && type.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("reminder_type"))) {
                return alarm;
            }
        }
        return null;
    }

    private SyncDataWorker worker() {
        return new SyncDataWorker(rig.app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null, null));
    }

    /** The titles the notifications show, custom layouts included. */
    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (android.service.notification.StatusBarNotification posted : notifications.getActiveNotifications()) {
            out.add(title(posted.getNotification()));
        }
        return out;
    }

    private Notification notificationTitled(String title) {
        for (android.service.notification.StatusBarNotification posted : notifications.getActiveNotifications()) {
            if (title.equals(title(posted.getNotification()))) {
                return posted.getNotification();
            }
        }
        throw new AssertionError("no notification " + title + " in " + titles());
    }

    private String title(Notification notification) {
        if (notification.contentView == null) {
            return notification.extras.getString(Notification.EXTRA_TITLE);
        }
        View shown = notification.contentView.apply(rig.app, null);
        return ((TextView) shown.findViewById(R.id.notification_title)).getText().toString();
    }
}
