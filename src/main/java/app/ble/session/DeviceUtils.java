/*
 * Reports whether the Android device is interactive, using a PowerManager taken from the given
 * context.
 */
package app.ble.session;

import android.content.Context;
import android.os.PowerManager;

public final class DeviceUtils {

  private DeviceUtils() {
  }

  public static boolean isDeviceInteractive(Context context) {
    // StringDecoder builds the service name at run time from key-derived characters.
    PowerManager powerManager = (PowerManager) context.getSystemService(StringDecoder.decodeWithThreeChars("", (char) (ThirdKeySource.thirdKey() ^ 0xe70f87c9), (char) (ThirdKeySource.thirdKey() ^ 0xe70f871f), (char) (FirstKeySource.firstKey() ^ 0x9c93e0de)));

    return powerManager.isInteractive();
  }

}
