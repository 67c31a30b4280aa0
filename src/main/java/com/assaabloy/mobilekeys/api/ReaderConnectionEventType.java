/*
 * Kinds of reader connection event: opened, closed, or an informational update.
 */
package com.assaabloy.mobilekeys.api;

public enum ReaderConnectionEventType {
    OPENED,
    CLOSED,
    INFO
}
