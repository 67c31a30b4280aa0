/*
 * Passes EventRegistrar a handler that routes each ReaderConnectionEvent to the
 * ReaderConnectionListener method matching its kind: opened, closed or failed.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import app.ble.session.EventRegistrar;

public class ReaderConnectionCallback extends EventRegistrar<ReaderConnectionListener> {
    public ReaderConnectionCallback(Context context) {
        super(
                context,
                ReaderConnectionEvent.class,
                (listener, e) -> {
                    // The cast assumes only ReaderConnectionEvent objects arrive, the class named
                    // to the base constructor; any other type throws ClassCastException.
                    final ReaderConnectionEvent event = (ReaderConnectionEvent) e;
                    switch (event.getKind()) {
                        case OPENED:
                            listener.onReaderConnectionOpened(event.getReader(), event.getOpeningType());
                            break;
                        case CLOSED:
                            // Closed events carry an OpeningResult instead of an opening type, so
                            // this branch passes the result.
                            listener.onReaderConnectionClosed(event.getReader(), event.getOpeningResult());
                            break;
                        case FAILED:
                            listener.onReaderConnectionFailed(event.getReader(), event.getOpeningType(),
                                    event.getOpeningStatus());
                            break;
                    }
                }
        );
    }
}
