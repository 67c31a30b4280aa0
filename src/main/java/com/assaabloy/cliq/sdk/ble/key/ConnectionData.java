/*
 * Holds what is known about one key (name, RSSI, pairing mode, bonded and OAD flags, in range)
 * under a read-write lock, and stores part of it as JSON in CliqCache under a key derived from the
 * address. Each setter writes only when the value differs, then runs changeCallback after the lock
 * is released; no change means no callback. load rebuilds an object from the cache as out of range
 * with RSSI -127. save writes name, pairing mode and the two flags, but not RSSI or range. update
 * saves again only when an entry already exists, so storage starts only after an explicit save
 * call.
 */
package com.assaabloy.cliq.sdk.ble.key;

import com.assaabloy.cliq.sdk.ble.model.BleCliqPairingMode;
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
    private final Runnable changeCallback;

    private String bleName;
    private int rssi;
    private BleCliqPairingMode pairingMode;
    private boolean bonded;
    private boolean oadMode;
    private boolean inRange;

    ConnectionData(CliqCache cache, MacAddress address, String name, int rssi, BleCliqPairingMode mode, boolean bonded, boolean welded, Runnable changeCallback) {
        // Data built from a live scan starts in range.
        this(cache, address, name, rssi, true, mode, bonded, welded, changeCallback);
    }

    static ConnectionData load(CliqCache cache, MacAddress address, Runnable changeCallback) {
        // A missing entry and malformed JSON both give null, so callers cannot tell them apart.
        String value = cache.getData(cacheKey(address));
        if (value == null) {
            return null;
        }

        try {
            JSONObject o = new JSONObject(value);
            // RSSI -127 and inRange false mark cached data as not yet seen; the next update marks
            // it in range.
            return new ConnectionData(cache, address, o.getString("bleName"), -127, false, BleCliqPairingMode.fromInt(o.getInt("pairingMode")), o.getBoolean("bonded"), o.getBoolean("inOadMode"), changeCallback);
        } catch (JSONException e) {
            return null;
        }
    }

    private boolean isStored() {
        String value = cache.getData(cacheKey(address));
        return value != null;
    }

    MacAddress getAddress() {
        return address;
    }

    BleCliqPairingMode getPairingMode() {
        return synchronizer.performRead(() -> pairingMode);
    }

    int getRssi() {
        return synchronizer.performRead(() -> rssi);
    }

    boolean isBonded() {
        return synchronizer.performRead(() -> bonded);
    }

    boolean isInOadMode() {
        return synchronizer.performRead(() -> oadMode);
    }

    boolean isInRange() {
        return synchronizer.performRead(() -> inRange);
    }

    void deleteData() {
        cache.removeData(cacheKey(address));
    }

    void save() {
        JSONObject json = new JSONObject();
        // The JSON is built under the read lock for a consistent snapshot, and the cache is
        // written after the lock is released; on JSONException nothing is written and any earlier
        // entry stays.
        boolean success = synchronizer.performRead(() -> {
            try {
                json.put("bleName", bleName);
                json.put("pairingMode", pairingMode.toInt());
                json.put("bonded", bonded);
                json.put("inOadMode", oadMode);
                return true;
            } catch (JSONException e) {
                logger.error("Unable to save data to cache.", e);
                return false;
            }
        });
        if (success) {
            cache.setData(cacheKey(address), json.toString());
        }
    }

    void markInRange() {
        setInRange(true);
    }

    void markOutOfRange() {
        setInRange(false);
    }

    private ConnectionData(CliqCache cache, MacAddress address, String name, int rssi, boolean inRange, BleCliqPairingMode mode, boolean bonded, boolean welded, Runnable changeCallback) {
        this.cache = cache;
        this.address = address;
        bleName = name;
        this.rssi = rssi;
        this.inRange = inRange;
        pairingMode = mode;
        this.bonded = bonded;
        oadMode = welded;
        this.changeCallback = changeCallback;
    }

    private void setInRange(final boolean inRange) {
        // The compare and the write happen under one lock, so only one of two racing calls that
        // set the same value triggers the callback.
        if (synchronizer.performWrite(() -> {
            if (this.inRange == inRange) {
                return false;
            }
            this.inRange = inRange;
            return true;
        })) {
            logger.verbose(String.format("%s now considered in range.", address));
            changeCallback.run();
        }
    }

    void setOadMode(boolean oadMode) {
        if (synchronizer.performWrite(() -> {
            if (this.oadMode == oadMode) {
                return false;
            }
            this.oadMode = oadMode;
            return true;
        })) {
            logger.verbose(String.format("%s now has new OAD mode.", address));
            changeCallback.run();
        }
    }

    /**
     * Counts as unchanged only when every field matches and the key is already in range. UNKNOWN
     * never replaces a known pairing mode: stored PERIPHERAL_INIT with incoming UNKNOWN keeps
     * PERIPHERAL_INIT and counts as a match. Any other difference writes all fields and marks the
     * key in range.
     */
    void update(final String name, final int rssi, final BleCliqPairingMode pairingMode, final boolean bonded, final boolean welded) {
        if (synchronizer.performWrite(() -> {
            if (bleName.equals(name) &&
                    this.rssi == rssi &&
                    inRange &&
                    (this.pairingMode == pairingMode || pairingMode == BleCliqPairingMode.UNKNOWN) &&
                    this.bonded == bonded &&
                    oadMode == welded) {
                logger.warning("Ignoring new values...");
                return false;
            }
            bleName = name;
            this.rssi = rssi;
            inRange = true;
            if (pairingMode != BleCliqPairingMode.UNKNOWN) {
                this.pairingMode = pairingMode;
            }
            this.bonded = bonded;
            oadMode = welded;
            return true;
        })) {
            // Checks the cache after the lock is released, so the data is saved only when an entry
            // already exists.
            if (isStored()) {
                save();
            }
            logger.verbose(String.format("%s now has new bleName / RSSI.", address));
            changeCallback.run();
        }
    }

    private static String cacheKey(MacAddress address) {
        // The key uses the address's long form, so the same address always maps to the same cache
        // entry.
        return "ConnectionData." + address.toLong();
    }

    String getBleName() {
        return synchronizer.performRead(() -> bleName);
    }

    void setRssi(int rssi) {
        if (synchronizer.performWrite(() -> {
            if (this.rssi == rssi) {
                return false;
            }
            this.rssi = rssi;
            return true;
        })) {
            logger.verbose(String.format("%s now has new RSSI.", address));
            changeCallback.run();
        }
    }
}
