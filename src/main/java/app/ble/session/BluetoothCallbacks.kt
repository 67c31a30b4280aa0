/*
 * Forwards mode changes and resets to one optional listener. When no listener is set, both
 * notifications do nothing.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.ble.BluetoothMode

open class BluetoothCallbacks {

    fun notifyModeChanged(previous: BluetoothMode, current: BluetoothMode) {
        listener?.onModeChanged(previous, current)
    }

    fun fireReset() {
        listener?.onReset()
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    fun setListener(cb: ModeListener) { listener = cb }

    fun clearListener() { listener = null }

    interface ModeListener {
        fun onModeChanged(from: BluetoothMode, to: BluetoothMode)
        fun onReset()
    }

    private var listener: ModeListener? = null
}
