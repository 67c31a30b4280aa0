/*
 * Converts an internal lock certificate event into the public CertificateUpdateStateChange,
 * pairing the device MAC address with a state string.
 */
package com.alraria.mobilesdk.adapter.usecases.eventlistening

import com.alraria.mobilesdk.api.model.event.CertificateUpdateStateChange
import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceMacAddress
import com.alraria.mobilesdk.domain.model.EventModel
import com.alraria.mobilesdk.domain.model.LockCertificateStateEvent

fun EventModel.LockCertificate.toApiModel(): CertificateUpdateStateChange {
    // With no else branch, this when must name every LockCertificateStateEvent value.
    val state = when (event) {
        LockCertificateStateEvent.REQUESTING -> "REQUESTING"
        LockCertificateStateEvent.REQUEST_QUEUED -> "REQUEST_QUEUED"
        LockCertificateStateEvent.INSTALLING -> "INSTALLING"
        LockCertificateStateEvent.FAILED -> "FAILED"
        // Lock reboot states are renamed on the way out, with the LOCK prefix becoming
        // LOCKING_DEVICE; the other names pass through as written.
        LockCertificateStateEvent.LOCK_REBOOTING -> "LOCKING_DEVICE_REBOOTING"
        LockCertificateStateEvent.LOCK_REBOOTED -> "LOCKING_DEVICE_REBOOTED"
        LockCertificateStateEvent.LOCK_REBOOTING_FAILED -> "LOCKING_DEVICE_REBOOTING_FAILED"
        LockCertificateStateEvent.REKEYING_NOT_SUPPORTED -> "REKEYING_NOT_SUPPORTED"
    }
    return CertificateUpdateStateChange(
        LockingDeviceMacAddress(macAddress),
        state
    )
}
