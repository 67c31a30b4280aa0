/*
 * Runnable that tells every listener in a MobileKeysManager's listener set that mobile keys
 * changed, and passes the stored event code to each one.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeysListener;

import java.util.HashSet;

import kotlin.Unit;

public final class ListenerNotifier implements Runnable {
    public final MobileKeysManager holder;
    public final int eventCode;

    public ListenerNotifier(MobileKeysManager holder, int eventCode) {
        this.holder = holder;
        this.eventCode = eventCode;
    }

    @Override
    public final void run() {
        // The loop holds the set's monitor, so other code that locks the same set cannot change it
        // during the loop; listener callbacks also run while that lock is held.
        synchronized (MobileKeysManager.listenersOf(holder)) {
            for (MobileKeysListener listener : (HashSet<MobileKeysListener>) MobileKeysManager.listenersOf(holder)) {
                listener.onMobileKeysChanged(eventCode);
            }
            Unit unit = Unit.INSTANCE;
        }
    }
}
