/*
 * Deferred action that, when run, wraps the stored reader and opening type in an open-reader
 * trigger action and dispatches it through BleScanController.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader

class ReaderOpeningTask(
    val controller: BleScanController,
    val reader: Reader,
    val openingType: OpeningType,
) : Runnable {
    override fun run() {
        val trigger = OpeningTriggerAction.openReader(this.reader, this.openingType)
        val controller = this.controller
        BleScanController.dispatchAction(controller, trigger)
    }
}
