package com.brivevik.truesa.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the SAMS app (com.mast.truesa), handing it the task to run and the request it is for.
 */
public class SamsLauncher {

    public static final String SAMS_PACKAGE = "com.mast.truesa";

    /** False when the SAMS app is not installed. */
    public static boolean launchSamsApp(Context context, String taskUid, String sarId) {
        return launch(context, SAMS_PACKAGE, taskUid, sarId);
    }

    static boolean launch(Context context, String packageName, String taskUid, String sarId) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.putExtra("taskUid", taskUid);
        intent.putExtra("sarId", sarId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
