/*
 * Opens a BLE reader connection by address through a ManualOpeningTrigger, looking the reader up
 * among the readers the trigger lists.
 */
package com.alraria.mobilesdk.adapter.mobilekeys

import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.mobilekeys.api.ble.ManualOpeningTrigger
import com.assaabloy.mobilekeys.api.ble.OpeningType

class LockConnectionTrigger(
        private val trigger: ManualOpeningTrigger = Trigger(),
        private val logger: IMobileSdkLogger = MobileSdkLogger<LockConnectionTrigger>()
) {
    /**
     * The first reader whose address matches exactly is opened. When none matches, nothing happens
     * and nothing is logged.
     */
    fun connectToReader(address: String) {
        trigger.listReaders().find { it.address() == address }?.let {
            logger.debug("Connecting to reader: $address")

            trigger.openReader(it, OpeningType.APPLICATION_SPECIFIC)
        }
    }

    fun getTrigger() : ManualOpeningTrigger {
        return trigger
    }
}
