/*
 * Checks for NFC host card emulation. supportsNfc asks the package manager for the feature;
 * isNfcHceEnabled also requires a default adapter that is switched on.
 */
package com.assaabloy.mobilekeys.api.hce;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

public final class NfcSupportHelper {
    private NfcSupportHelper() {
    }

    public static boolean supportsNfc(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
    }

    public static boolean isNfcHceEnabled(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        // The feature check runs first, and a null adapter yields false rather than a call on it.
        return supportsNfc(context) && adapter != null && adapter.isEnabled();
    }
}
