/*
 * Brings a BLE scan session up for one ScanConfiguration, in a single run. It opens the reader
 * connection through the controller's registry, passing every UUID pair of the configuration and
 * the callback of a new connection controller. It then builds the signal filter stage, a
 * connection channel over the controller's stack and an attached credential store observer. It
 * stores all of these together as the controller's ScanState. Only then does it bind the handler
 * to the event source's session id and release the controller.
 */
package app.ble.session

import android.content.Context
import android.content.IntentFilter
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.util.getAllUuidPairs

class BleScanStartTask(@JvmField val controller: BleScanController,
                    @JvmField val configuration: ScanConfiguration,
                    @JvmField val context: Context) : Runnable {

    override fun run() {
        val connectionController = BleReaderConnectionController()

        // The reader connection returned here is kept only inside the ScanState built below.
        val readerConnection = controller.getRegistry().open(
            context,
            controller.getTimer(),
            getAllUuidPairs(configuration),
            controller,
            configuration.getReaderConnectionParams(),
            connectionController.getCallback()
        )
        // The same trigger object whose create is called here is later stored in the ScanState.
        configuration.getRootOpeningTrigger().create(controller)
        val scanController = controller
        val timer = controller.getTimer()
        val sleReaderScanningParams = configuration.getReaderScanningParams()
        // The filter stage shares the controller's timer and takes its signal filter creator from
        // the reader scanning parameters.
        val filterStage = scanController.createFilterStage(configuration, timer, sleReaderScanningParams.getSignalFilterCreator())
        val rootOpeningTrigger = configuration.getRootOpeningTrigger()
        val stack = controller.getStack()
        val connectionChannel = ConnectionChannel(stack)

        val sleCredentialStore = controller.getPolicy().createObserver(context, controller.getTimer(), controller, configuration)
        // attach runs before setState, so the ScanState is given an observer that is already
        // attached.
        sleCredentialStore.attach()
        controller.setState(
            BleScanController.ScanState(connectionController, context, filterStage, rootOpeningTrigger, connectionChannel, configuration, sleCredentialStore, readerConnection)
        )
        // The filter is built but never registered.
        IntentFilter(
            StringDecoder.decodeWith(
                "",
                (CharKeyC.fourthKey() xor 0x7419db70).toChar(),
                (CharKeyA.thirdKey() xor 0xe70f872c.toInt()).toChar()
            )
        ).addAction(
            StringDecoder.decodeWith(
                "",
                (CharKeyA.thirdKey() xor 0xe70f8780.toInt()).toChar(),
                (CharKeyC.fourthKey() xor 0x7419db76).toChar()
            )
        )
        // Binding the handler and releasing the controller come after setState, once all session
        // parts are in place.
        controller.getHandle().bindHandler(controller.getEventSource().getSessionId())
        controller.release()
        return
    }
}
