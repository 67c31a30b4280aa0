package com.assaabloy.cliq.sdk.core.backend.remote;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Creates connections to the remote programming server named by the application's meta-data
 * entry "com.assaabloy.cliq.sdk.RP_URL".
 */
public final class RpConnectionFactory {
    static final String URL_META_DATA = "com.assaabloy.cliq.sdk.RP_URL";

    private RpConnectionFactory() {}

    public static RpConnection create(Context context) {
        String url = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            url = info.metaData == null ? null : info.metaData.getString(URL_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // No URL: requests without a URL of their own fail with a BackendError.
        }
        return new RpConnection(url);
    }
}
