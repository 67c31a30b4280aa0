/*
 * Folds a string's hashCode into a seed as (seed + hash) * multiplier, with int overflow wrapping
 * around.
 */
package com.alraria.mobilesdk.adapter.mobilekeys;

public abstract class MobileKeysHashes {

    public static int combineHash(String s, int seed, int multiplier) {
        return (seed + s.hashCode()) * multiplier;
    }
}
