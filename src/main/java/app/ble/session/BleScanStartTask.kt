/*
 * Assembles everything a BLE scan needs and hands it to a BleScanController as one ScanState.
 * run() opens a reader session through the controller's registry and creates the root opening
 * trigger. It then builds a filter stage, a connection channel over the controller's accumulator
 * and a TimedBleScanner, which it attaches at once. Finally it stores all of these with setState
 * and calls release.
 */
package app.ble.session

import android.content.Context
import android.content.IntentFilter
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.util.allUuidPairs

class BleScanStartTask(@JvmField val controller: BleScanController,
                    @JvmField val configuration: ScanConfiguration,
                    @JvmField val context: Context) : Runnable {

    override fun run() {
        // This one instance serves two roles: its callback is passed into the reader session, and
        // the instance itself goes into ScanState, so both share it.
        val connectionController = BleReaderConnectionController()

        val readerConnection = controller.getRegistry().createSession(
            context,
            controller.getTimer(),
            configuration.allUuidPairs,
            controller,
            configuration.getReaderConnectionParams(),
            connectionController.getCallback()
        )
        // The trigger is created against the controller before the mediator below wraps the same
        // root trigger.
        configuration.getRootOpeningTrigger().create(controller)
        val scanController = controller
        val timer = controller.getTimer()
        val sleReaderScanningParams = configuration.getReaderScanningParams()
        // The signal filter creator comes from the reader scanning params, not from the top-level
        // configuration.
        val filterStage = scanController.createFilterStage(configuration, timer, sleReaderScanningParams.getSignalFilterCreator())
        val rootOpeningTrigger = OpeningTriggerMediator(configuration.getRootOpeningTrigger())
        val stack = controller.accumulator()
        val connectionChannel = ConnectionChannel(stack)

        val sleCredentialStore = TimedBleScanner(context, controller.getTimer(), controller, configuration)
        // Attached before setState, so the scanner stored in the state is already attached.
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
        // The scan state's reader cache is shared with the mode controller by BleScanSession.startScan.
        controller.release()
        return
    }
}
