package com.alraria.mobilesdk.domain.model.lock

import com.alraria.mobilesdk.domain.model.AccessModel
import com.alraria.mobilesdk.domain.model.OfflineKeyModel
import com.alraria.mobilesdk.domain.model.SystemModel
import com.alraria.mobilesdk.domain.model.certificate.LockCertificate

/**
 * A found lock with its accesses, offline keys and optional system. A null lockCertificate makes
 * willRekeyHappenOnNextConnect return false.
 */
data class DiscoveredLockingDeviceModel(
    /**
     * Basic device information containing
     * the lock's address.
     */
    val lock: LockModel,
    val accesses: List<AccessModel>,
    val offlineKeys: List<OfflineKeyModel>,
    /**
     * System information if the lock is associated with one
     */
    val system: SystemModel?,
    val lockCertificate: LockCertificate?,
) {
    companion object
}
