/*
 * End states of a reader opening; UNKNOWN until something sets one.
 */
package com.assaabloy.mobilekeys.api.ble;

public enum OpeningStatus {
    SUCCESS,
    BUSY,
    TIMED_OUT,
    BLUETOOTH_COMMUNICATION_FAILED,
    READER_FAILURE,
    OUT_OF_RANGE,
    UNKNOWN
}
