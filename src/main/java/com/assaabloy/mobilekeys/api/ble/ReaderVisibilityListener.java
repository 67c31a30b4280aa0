/*
 * Callbacks for readers appearing, changing or leaving range.
 */
package com.assaabloy.mobilekeys.api.ble;

public interface ReaderVisibilityListener {
    void onReaderAppeared(Reader reader);

    void onReaderDisappeared(Reader reader);

    void onReaderUpdated(Reader reader);
}
