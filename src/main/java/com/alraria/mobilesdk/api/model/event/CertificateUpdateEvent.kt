/*
 * Certificate-update state names as plain String constants. Because they are not an enum, event
 * newState fields can hold them alongside other strings.
 */
package com.alraria.mobilesdk.api.model.event

object CertificateUpdateEvent {
    const val INSTALLING = "INSTALLING"
    const val FAILED = "FAILED"

    /**
     * These states cover queuing and requesting the certificate, lack of rekeying support, and a
     * locking-device reboot with its failure and completion.
     */
    const val REQUEST_QUEUED = "REQUEST_QUEUED"
    const val REQUESTING = "REQUESTING"
    const val REKEYING_NOT_SUPPORTED = "REKEYING_NOT_SUPPORTED"
    const val LOCKING_DEVICE_REBOOTING = "LOCKING_DEVICE_REBOOTING"
    const val LOCKING_DEVICE_REBOOTING_FAILED = "LOCKING_DEVICE_REBOOTING_FAILED"
    const val LOCKING_DEVICE_REBOOTED = "LOCKING_DEVICE_REBOOTED"
}
