package app.ble.session

import android.content.Context

public class TrackerFactory {
    public companion object {
        @JvmStatic
        public fun create(context: Context, appContext: AppContext, readerInfo: ReaderInfo, scanConfig: ScanConfig, bleStack: BleStack): BleController = TrackerImpl(context, appContext, readerInfo, scanConfig, bleStack)
    }
}
