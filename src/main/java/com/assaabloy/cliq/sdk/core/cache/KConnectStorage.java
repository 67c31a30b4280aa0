/*
 * Stores and loads a key's kConnect AES key as a hex string in a CliqCache, under a string key
 * built from all five fields of the key's CliqIdentity; get turns the hex back into a CliqAesKey
 * and returns null when nothing is stored.
 */
package com.assaabloy.cliq.sdk.core.cache;

import com.assaabloy.cliq.sdk.core.asic.crypto.CliqAesKey;
import com.assaabloy.cliq.sdk.core.model.CliqIdentity;
import com.assaabloy.stg.android.util.ImmutableByteArray;

/**
 * Keeps each key's kConnect, the AES key of its BLE sessions, as received from the remote
 * programming server.
 */
public class KConnectStorage {
    private final CliqCache cache;

    public KConnectStorage(CliqCache cache) {
        this.cache = cache;
    }

    public CliqAesKey get(CliqIdentity identity) {
        String value = cache.getData(cacheKey(identity));
        return value == null ? null : new CliqAesKey(ImmutableByteArray.fromHexString(value));
    }

    public void put(CliqIdentity identity, CliqAesKey key) {
        cache.setData(cacheKey(identity), new ImmutableByteArray(key.toBytes()).toHexString());
    }

    public void remove(CliqIdentity identity) {
        cache.removeData(cacheKey(identity));
    }

    private static String cacheKey(CliqIdentity identity) {
        // Example: AA code 5, MKS name "ABC  ", F_USER_KEY, group 2 and uid 7 give
        // "kConnect.5.ABC.F_USER_KEY.2.7"; trimming means padded and unpadded names share one
        // entry.
        return "kConnect." + identity.getAaCode() + "." + identity.getMksName().toTrimmedString()
                + "." + identity.getFunctionCode() + "." + identity.getGr() + "." + identity.getUid();
    }
}
