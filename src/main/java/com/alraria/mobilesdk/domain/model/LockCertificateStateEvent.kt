/*
 * Names the progress and failure states that LockCertificate events report, from requesting
 * through a lock reboot.
 */
package com.alraria.mobilesdk.domain.model

enum class LockCertificateStateEvent {
    REQUESTING,
    REQUEST_QUEUED,
    INSTALLING,
    LOCK_REBOOTING,
    LOCK_REBOOTED,
    LOCK_REBOOTING_FAILED,
    FAILED,
    REKEYING_NOT_SUPPORTED
}
