/*
 * Builds the BLE controller and returns it as the BleController type. @JvmStatic lets Java callers
 * use TrackerFactory.create directly.
 */
package app.ble.session

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration

public class TrackerFactory {
    public companion object {
        @JvmStatic
        public fun create(context: Context, appContext: TaskScheduler, readerInfo: ReaderInfo, scanConfig: ScanConfiguration, bleStack: BleStack): BleController = TrackerImpl(context, appContext, readerInfo, scanConfig, bleStack)
    }
}
