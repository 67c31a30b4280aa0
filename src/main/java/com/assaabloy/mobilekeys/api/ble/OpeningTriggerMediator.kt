package com.assaabloy.mobilekeys.api.ble

import android.content.Context
import app.ble.session.ScanOutcome

/**
 * Stands between the scanner and the configured opening triggers: knows whether readers are in
 * range and whether an opening session runs, and decides what a scan result leads to.
 */
class OpeningTriggerMediator(private val root: RootOpeningTrigger) {
    /** What a scan result leads to, and the trigger action behind it. */
    class Decision(private val outcome: ScanOutcome, private val action: OpeningTriggerAction) {
        fun outcome(): ScanOutcome = outcome

        fun action(): OpeningTriggerAction = action
    }

    // The configured triggers act on request only, so scan and session progress need no bookkeeping here.
    fun start() {}

    fun stop() {}

    fun readersInRange() {}

    fun noReadersInRange() {}

    fun sessionFinished(readerAddress: String?, status: OpeningStatus?, openingType: OpeningType?) {}

    /**
     * The configured triggers open readers on request ([ManualOpeningTrigger.openReader]); a scan
     * result by itself opens nothing.
     */
    fun onScanReceivedInternal(context: Context, reader: Reader): Decision =
        Decision(ScanOutcome.NONE, OpeningTriggerAction.doNothing())

    fun triggers(): List<OpeningTrigger> = root.triggers()
}
