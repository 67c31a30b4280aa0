// Stand-in for certificatetransparency's Android disk cache (library not served).
package com.appmattus.certificatetransparency.cache;

import android.content.Context;

public class AndroidDiskCache implements DiskCache {
    public AndroidDiskCache(Context context) {
    }
}
