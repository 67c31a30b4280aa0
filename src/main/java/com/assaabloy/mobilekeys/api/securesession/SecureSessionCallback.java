/*
 * Turns SecureSessionEvent objects into calls on a SecureSessionListener by giving the superclass
 * EventRegistrar a dispatch lambda that switches on the event type. The three overrides only
 * delegate to the superclass, so registering, unregistering and event delivery follow its rules.
 */
package com.assaabloy.mobilekeys.api.securesession;

import android.content.Context;

import app.ble.session.EventRegistrar;

public class SecureSessionCallback extends EventRegistrar<SecureSessionListener> {
    public SecureSessionCallback(Context context) {
        super(
                context,
                SecureSessionEvent.class,
                (listener, e) -> {
                    final SecureSessionEvent event = (SecureSessionEvent) e;
                    // Dispatch depends on the enum ordinal: 0 calls secureSessionOpened and 1
                    // calls secureSessionClosed. Reordering the SecureSessionEventType constants
                    // would swap the callbacks, and any added constant reaches the default branch
                    // and throws an Error.
                    switch (event.getEventType().ordinal()) {
                        case 0: {
                            listener.secureSessionOpened(event.getSession());
                            break;
                        }
                        case 1: {
                            listener.secureSessionClosed(event.getSession());
                            break;
                        }
                        default:
                            throw new Error("Switch statement not exhaustive for SecureSessionEventType");
                    }
                }
        );
    }

    @Override
    public void registerReceiver(SecureSessionListener listener) {
        super.registerReceiver(listener);
    }

    @Override
    public void unregisterReceiver() {
        super.unregisterReceiver();
    }

    @Override
    public void onEvent(Object theEvent) {
        super.onEvent(theEvent);
    }
}
