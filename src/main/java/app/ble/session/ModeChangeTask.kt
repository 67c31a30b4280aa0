package app.ble.session

/** Posted after a central to dual mode change: brings up the peripheral session where NFC can't be used. */
class ModeChangeTask(private val controller: ModeController) : Runnable {
    override fun run() {
        controller.onNfcStateChanged()
    }
}
