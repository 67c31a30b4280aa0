/*
 * RSSI thresholds of a reader per opening type: proximity, motion, seamless and
 * application-specific, fixed at construction. There is no value for enhanced tap. The constructor
 * takes the four ints in that order without range checks.
 */
package com.assaabloy.mobilekeys.api.ble;

/** RSSI levels at which a reader opens for each opening type. */
public class RssiConfiguration {
    private final int proximity;
    private final int motion;
    private final int seamless;
    private final int applicationSpecific;

    public RssiConfiguration(int proximity, int motion, int seamless, int applicationSpecific) {
        this.proximity = proximity;
        this.motion = motion;
        this.seamless = seamless;
        this.applicationSpecific = applicationSpecific;
    }

    public int proximity() {
        return proximity;
    }

    public int motion() {
        return motion;
    }

    public int seamless() {
        return seamless;
    }

    public int applicationSpecific() {
        return applicationSpecific;
    }
}
