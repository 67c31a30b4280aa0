package com.brivevik.truesa.utils;

import android.content.Context;

/**
 * Opens the VAMS app (this app's own package) the same way SamsLauncher opens SAMS.
 */
public class VamssLauncher {

    public static boolean launchVamsApp(Context context, String taskUid, String sarId) {
        return SamsLauncher.launch(context, context.getPackageName(), taskUid, sarId);
    }
}
