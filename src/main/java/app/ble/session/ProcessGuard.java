/*
 * Ends the running app by killing its own process id.
 */
package app.ble.session;

public final class ProcessGuard {
    public static int checkValue;
    public static int divisor = 2;
    public static int seed = 18;
    public static int offset = 1;

    private ProcessGuard() {
    }

    public static void terminate() {
        android.os.Process.killProcess(android.os.Process.myPid());
        // Runs only if killProcess returns before the process dies. With seed 18, 19 * 18 = 342 is
        // even, which matches checkValue 0.
        int current = seed;
        if ((offset + current) * current % divisor != checkValue) {
            seed = 83;
            checkValue = 14;
        }
    }
}
