/*
 * Holds one process-wide ActivityLauncher, created on first request by the selector passed to
 * Kotlin's lazy and returned cast from then on.
 */
package app.ble.session;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class SharedHolder {
    public static final SharedHolder INSTANCE = new SharedHolder();
    private static final Lazy lazyInstance = LazyKt.lazy(ApiLevelSelector.defaultSelector);

    private SharedHolder() {
    }

    public final ActivityLauncher getLazyInstance() {
        return (ActivityLauncher) lazyInstance.getValue();
    }
}
