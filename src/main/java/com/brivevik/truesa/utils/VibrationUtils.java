/*
 * Vibrates the device once for the given milliseconds at default amplitude, and does nothing when
 * no vibrator service is returned.
 */
package com.brivevik.truesa.utils;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibrationUtils {

    @SuppressWarnings("deprecation")
    public static void vibrate(Context context, long timeInMiliseconds) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if(v!=null) {
            v.vibrate(VibrationEffect.createOneShot(timeInMiliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }
}
