/*
 * Builds a PendingIntent that starts the given service's own class again, and sets an alarm for it
 * 60000 ms past a base time read through reflection. Both public entry points run the same private
 * routine, so scheduling and restarting differ only in name. When a notification is passed, it
 * rides in the intent as an extra, and the PendingIntent is made for a foreground service. Any
 * failure, checked or not, reaches the caller unwrapped through rethrow.
 */
package app.ble.session;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AlarmScheduler<T extends Service> {

    private static final int ALARM_WINDOW_MS = 60000;
    /**
     * Request code used for every PendingIntent this instance creates, so repeated calls target
     * the same PendingIntent identity.
     */
    private int requestCode;

    public AlarmScheduler(int requestCode) {
        this.requestCode = requestCode;
    }

    public AlarmScheduler() {
        this.requestCode = 99;
    }

    private void startAlarm(T service, Notification notification) {
        try {
            // The intent names the runtime class of the service passed in, so the alarm restarts
            // that same service type.
            Intent intent = new Intent(service.getApplicationContext(), service.getClass());
            intent.setPackage(service.getPackageName());
            int i = 1073741824;
            intent.setFlags(268435456);
            if (notification != null) {
                intent.putExtra(StringDecoder.decodePair("",
                        (char) (XorKeyFirst.firstKey() ^ 0xe70f8718),
                        (char) (XorKeyFirst.firstKey() ^ 0xe70f872b)), notification);
            }
            PendingIntent pendingIntent;
            // On API level 31 and above the PendingIntent flags switch to a different value; the
            // intent flags set above stay the same.
            if (Build.VERSION.SDK_INT >= 31) {
                i = 1107296256;
            }
            // A notification means the target must be started as a foreground service, so
            // getForegroundService is used; otherwise a plain service PendingIntent is made.
            if (notification != null) {
                pendingIntent = PendingIntent.getForegroundService(service, this.requestCode, intent, i);
            } else {
                pendingIntent = PendingIntent.getService(service, this.requestCode, intent, i);
            }
            AlarmManager alarmManager = (AlarmManager) service.getSystemService(StringDecoder.decodePair("",
                    (char) (XorKeyFirst.firstKey() ^ 0xe70f87f4),
                    (char) (XorKeyFirst.firstKey() ^ 0xe70f872c)));
            // 리플렉션으로 호출한 정적 메서드의 결과에 60000 을 더해 알람을 설정
            Method staticMethod = Class.forName(StringDecoder.decodeTriple("",
                    (char) (XorKeyThird.thirdKey() ^ 0x7419db4a),
                    (char) (XorKeySecond.secondKey() ^ 0x9c93e0b1),
                    (char) (XorKeyThird.thirdKey() ^ 0x7419db75)))
                    .getMethod(StringDecoder.decodePair("",
                    (char) (XorKeyThird.thirdKey() ^ 0x7419db52),
                    (char) (XorKeySecond.secondKey() ^ 0x9c93e0d9)));
            Object[] noArgs = new Object[0];
            Object base;
            try {
                // Static call, so the receiver is null and no arguments are passed; the result is
                // cast to Long below, so the method must return a long.
                base = staticMethod.invoke(null, noArgs);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so the caller sees the invoked method's own
                // exception, which the outer catch then rethrows.
                throw e.getCause();
            }
            // The trigger time is the reflected value plus 60000; for example, a base of 1000000
            // gives 1060000.
            alarmManager.set(2, ((Long) base).longValue() + 60000L, pendingIntent);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public void scheduleAlarm(T t, Notification notification) {
        startAlarm(t, notification);
    }

    public void restartAlarm(T t, Notification notification) {
        startAlarm(t, notification);
    }

    // 검사 예외를 선언 없이 그대로 다시 던짐
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // The cast to E is erased at runtime, so the original throwable leaves unchanged while the
        // compiler treats it as unchecked; the declared return value is never produced.
        throw (E) thrown;
    }
}
