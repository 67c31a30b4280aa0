/*
 * Passes EventRegistrar a handler that calls the ReaderVisibilityListener method matching each
 * ReaderVisibilityEvent's kind: appeared, disappeared or updated.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import app.ble.session.EventRegistrar;

public class ReaderVisibilityCallback extends EventRegistrar<ReaderVisibilityListener> {
    public ReaderVisibilityCallback(Context context) {
        super(
                context,
                ReaderVisibilityEvent.class,
                (listener, e) -> {
                    // The cast assumes only ReaderVisibilityEvent objects arrive, the class named
                    // to the base constructor; any other type throws ClassCastException.
                    final ReaderVisibilityEvent event = (ReaderVisibilityEvent) e;
                    switch (event.getKind()) {
                        case APPEARED:
                            listener.onReaderAppeared(event.getReader());
                            break;
                        case DISAPPEARED:
                            listener.onReaderDisappeared(event.getReader());
                            break;
                        case UPDATED:
                            listener.onReaderUpdated(event.getReader());
                            break;
                    }
                }
        );
    }
}
