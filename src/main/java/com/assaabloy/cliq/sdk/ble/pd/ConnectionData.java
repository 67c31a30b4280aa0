/*
 * Holds the advertised name, RSSI and in-range flag for one peripheral address behind a read-write
 * lock, and saves the name as JSON in the shared cache. Each mutator decides under the write lock
 * whether anything changed. Only if something did does it run the change callback, after the lock
 * is released. Instances made directly start in range, while instances restored from the cache
 * start out of range with an RSSI of -127 until a new sighting updates them.
 */
package com.assaabloy.cliq.sdk.ble.pd;

import com.assaabloy.cliq.sdk.core.cache.CliqCache;
import com.assaabloy.cliq.sdk.core.util.ReadWriteSynchronizer;
import com.assaabloy.stg.android.util.MacAddress;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ConnectionData {
    private final Logger logger = new Logger(this, "ConnectionData");
    private final ReadWriteSynchronizer synchronizer = new ReadWriteSynchronizer();
    private final CliqCache cache;
    private final MacAddress address;
    private final Runnable changeListener;
    private String bleName;
    private int rssi;
    private boolean inRange;

    ConnectionData(CliqCache cache, MacAddress address,
                   String bleName, int rssi, Runnable changeListener) {
        this(cache, address, bleName, rssi, true, changeListener);
    }

    /**
     * Returns null when nothing is cached for the address, or when the stored text is not valid
     * JSON or has no bleName. Only the name is read back.
     */
    static ConnectionData load(CliqCache cache, MacAddress address, Runnable changeListener) {
        String cacheKey = cacheKey(address);
        String dataString = cache.getData(cacheKey);
        if (dataString == null) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(dataString);
            return new ConnectionData(
                    cache,
                    address,
                    json.getString("bleName"),
                    -127,
                    false,
                    changeListener);
        } catch (JSONException e) {
            return null;
        }
    }

    private ConnectionData(CliqCache cache, MacAddress address,
                           String bleName, int rssi, boolean inRange, Runnable changeListener) {
        this.cache = cache;
        this.address = address;
        this.bleName = bleName;
        this.rssi = rssi;
        this.inRange = inRange;
        this.changeListener = changeListener;
    }

    /**
     * Lets updateNameAndRssi refresh an existing cache entry without ever creating one; only an
     * explicit saveToCache creates it.
     */
    private boolean existsInCache() {
        return cache.getData(cacheKey(address)) != null;
    }

    MacAddress getAddress() {
        return address;
    }

    String getBleName() {
        return synchronizer.performRead(() -> bleName);
    }

    int getRssi() {
        return synchronizer.performRead(() -> rssi);
    }

    boolean isInRange() {
        return synchronizer.performRead(() -> inRange);
    }

    void markInRange() {
        setInRange(true);
    }

    void markOutOfRange() {
        setInRange(false);
    }

    private void setInRange(boolean inRange) {
        boolean callListener = synchronizer.performWrite(() -> {
            // Setting the current value changes nothing: no log entry and no callback.
            if (this.inRange == inRange) {
                return false;
            }

            this.inRange = inRange;
            return true;
        });

        if (callListener) {
            logger.verbose(String.format("%s now considered in range.", address));
            changeListener.run();
        }
    }

    void removeFromCache() {
        cache.removeData(cacheKey(address));
    }

    void saveToCache() {
        JSONObject json = new JSONObject();
        // The JSON is built under the read lock so the name is consistent, and the cache write
        // happens after the lock is released. On a JSONException the error is logged and nothing
        // is written.
        boolean saved = synchronizer.performRead(() -> {
            try {
                json.put("bleName", bleName);
            } catch (JSONException e) {
                logger.error("Unable to save data to cache.", e);
                return false;
            }
            return true;
        });

        if (saved) {
            cache.setData(cacheKey(address), json.toString());
        }
    }

    void setRssi(int rssi) {
        boolean callListener = synchronizer.performWrite(() -> {
            if (this.rssi == rssi) {
                return false;
            }

            this.rssi = rssi;
            return true;
        });

        if (callListener) {
            logger.verbose(String.format("%s now has new RSSI.", address));
            changeListener.run();
        }
    }

    void updateNameAndRssi(String bleName, int rssi) {
        boolean callListener = synchronizer.performWrite(() -> {
            // The update is skipped only when name, RSSI and range all match already. Any
            // difference, including being out of range, applies all three values and marks the
            // connection in range.
            if (this.bleName.equals(bleName) && this.rssi == rssi && this.inRange) {
                logger.warning("Ignoring new values...");
                return false;
            }

            this.bleName = bleName;
            this.rssi = rssi;
            this.inRange = true;
            return true;
        });

        if (callListener) {
            // Only an address that is already cached gets its stored name refreshed.
            if (existsInCache()) {
                saveToCache();
            }

            logger.verbose(String.format("%s now has new bleName / RSSI.", address));
            changeListener.run();
        }
    }

    private static String cacheKey(MacAddress address) {
        // Example: an address whose toLong is 42 is stored under the key ConnectionData.42.
        return "ConnectionData." + address.toLong();
    }
}
