/*
 * Keeps expand/collapse flags in the "zone_states" preferences under "sarId|zone" keys, each
 * request having a "time|sarId" timestamp of its last write. loadZoneStates copies one request's
 * flags into the in-memory map and makes that request current. The read methods answer from
 * memory, and setZoneState writes to both memory and preferences. loadZoneStates must run before
 * setZoneState, or changes stay in memory only.
 */
package com.brivevik.truesa.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers per request which lock zones the user expanded or collapsed. States of requests not
 * touched for a week are dropped by cleanupOldZoneStates.
 */
public class ZoneStateManager {

    private static final String PREFS = "zone_states";
    private static final long MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000;
    private final SharedPreferences prefs;
    private final Map<String, Boolean> states = new HashMap<>();
    private String sarId;

    public ZoneStateManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Example: sarId "S1" and zone "north" give the key "S1|north".
     */
    private static String key(String sarId, String zone) {
        return sarId + "|" + zone;
    }

    /** Loads the saved states of one request; later reads and writes apply to it. */
    public void loadZoneStates(String sarId) {
        this.sarId = sarId;
        // Cleared first so flags of the previously loaded request do not carry over to this one.
        states.clear();
        String prefix = sarId + "|";
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            if (e.getKey().startsWith(prefix) && e.getValue() instanceof Boolean) {
                // The prefix is cut off, so "S1|north" is stored in memory as "north". Non-boolean
                // values under the prefix are skipped.
                states.put(e.getKey().substring(prefix.length()), (Boolean) e.getValue());
            }
        }
    }

    public boolean hasZoneState(String zone) {
        return states.containsKey(zone);
    }

    public boolean isZoneExpanded(String zone) {
        Boolean expanded = states.get(zone);
        // A zone with no stored state counts as expanded; hasZoneState tells the default apart
        // from an explicit true.
        return expanded == null || expanded;
    }

    public void setZoneState(String zone, boolean expanded) {
        states.put(zone, expanded);
        // Before any loadZoneStates call, sarId is null and the change lives only in memory.
        if (sarId != null) {
            saveZoneState(sarId, zone, expanded);
        }
    }

    public void saveZoneState(String sarId, String zone, boolean expanded) {
        // Every write also renews the request's timestamp, so the one-week limit in
        // cleanupOldZoneStates counts from the last change. apply writes asynchronously.
        prefs.edit().putBoolean(key(sarId, zone), expanded)
                .putLong("time|" + sarId, System.currentTimeMillis()).apply();
    }

    public void cleanupOldZoneStates() {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            // Only "time|" entries decide age. If "time|S1" is 8 days old, it and every key
            // starting with "S1|" are removed, while "S2|..." entries with a recent timestamp
            // stay. All removals commit together in the single apply at the end.
            if (e.getKey().startsWith("time|") && e.getValue() instanceof Long && now - (Long) e.getValue() > MAX_AGE_MS) {
                String oldSar = e.getKey().substring(5);
                editor.remove(e.getKey());
                for (String k : prefs.getAll().keySet()) {
                    if (k.startsWith(oldSar + "|")) {
                        editor.remove(k);
                    }
                }
            }
        }
        editor.apply();
    }
}
