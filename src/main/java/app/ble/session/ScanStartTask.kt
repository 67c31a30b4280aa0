/*
 * Starts a reader session on a controller. It resets the controller, binds the context and
 * configuration, then builds the session settings and the opening request. Finally it starts the
 * opening task, the scan result listener and the Bluetooth state receiver, storing each on the
 * controller.
 */
package app.ble.session

import android.content.Context
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.BluetoothStateChangeReceiver
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration

class ScanStartTask(
    val controller: BleReaderController,
    val context: Context,
    val configuration: ScanConfiguration,
) : Runnable {
    override fun run() {
        val controller = this.controller
        // The reset and configuration happen before any of the components below are created from
        // the controller.
        BleReaderController.resetState(controller)
        BleReaderController.attachContext(controller, context)
        BleReaderController.setScanning(controller, false)
        val scanConfiguration = this.configuration
        BleReaderController.applyConfiguration(controller, scanConfiguration)
        val api = MobileKeysApi.getInstance()
        val readerConnectionController = api.readerConnectionController
        // The lock service codes come from the scan configuration of the MobileKeysApi singleton's
        // reader connection controller, not from the configuration passed in; only the map keys
        // feed BleSessionConfig.
        val scanConfig = readerConnectionController.scanConfiguration
        val lockServiceCodeUuids = scanConfig.lockServiceCodeUuids()
        val keys = lockServiceCodeUuids.keys.toList()
        val sessionConfig = BleSessionConfig(keys)
        BleReaderController.setSessionConfig(controller, sessionConfig)
        val applicationContext = this.context
        val listener = BleReaderController.getSessionListener(controller)
        val filter = BleReaderController.getDeviceFilter(controller)
        // The opening request is built after the session config is set, and it is stored as the
        // controller's base service.
        val scanRequest = OpeningRequestFactory.create(applicationContext, listener, filter, scanConfiguration, controller)
        BleReaderController.setBaseService(controller, scanRequest)
        val handler2 = controller.sessionHandler
        BleReaderController.setSessionHandler(controller, handler2)
        val deviceListener = BleReaderController.getSessionListener(controller)
        val context = this.context
        val callback = controller
        val deviceFilter = BleReaderController.getDeviceFilter(controller)
        val openingTask = BleReaderController.openingSession(controller).startOpening(deviceListener, context, callback, deviceFilter)
        // Each component is started or registered before it is stored on the controller, so an
        // exception from starting one leaves it unstored.
        openingTask.start()
        BleReaderController.setOpeningTask(controller, openingTask)
        val scanCallback = ScanResultListener(context, controller)
        val scanCallback2 = scanCallback.also { it.start() }
        BleReaderController.setScanResultListener(controller, scanCallback2)
        val broadcastReceiver = BluetoothStateChangeReceiver(this.controller, this.context)
        val stateReceiver = broadcastReceiver.also { it.register() }
        BleReaderController.setStateReceiver(this.controller, stateReceiver)
    }
}
