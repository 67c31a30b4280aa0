/*
 * Final holder with one private 20000 ms timeout constant and no methods.
 */
package app.ble.session;

// 사용되지 않음

public final class Timeouts {
    private static final long TIMEOUT_MS = 20000L;
}
