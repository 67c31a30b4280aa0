/*
 * Logs in to a lock using one or more stored accesses. It first asks the time-updating service to
 * update the lock's time with the first access's lock and system ids. It then sends every access's
 * signed chain through the login port. If the returned permissions include OPERATE, it subscribes
 * to the lock's state-change events under the first access's lock id.
 */
package com.alraria.mobilesdk.core.service.locklogin

import com.alraria.mobilesdk.core.port.spi.LockLoginPort
import com.alraria.mobilesdk.core.service.ILockTimeUpdatingService
import com.alraria.mobilesdk.domain.model.AccessModel
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.aadcp.sdk.thingrpc.entities.Permission

class LockLoginWithAccessesService(
    private val lockLogin: LockLoginPort,
    private val lockTimeUpdatingService: ILockTimeUpdatingService,
    private val lockEventMonitoringService: ILockEventMonitoringService
) : ILockLoginWithAccessesService {

    private val logger = MobileSdkLogger(LockLoginWithAccessesService::class.java)

    private fun updateLockTime(macAddress: String, access: AccessModel?) {
        if (access != null) {
            lockTimeUpdatingService.update(
                macAddress,
                access.lockId,
                access.systemId
            )
        }
    }

    override fun login(macAddress: String, accesses: List<AccessModel>) {
        if (accesses.isEmpty()) {
            logger.warning("Could not login to lock `$macAddress`, no accesses")
            return
        }

        logger.info("Logging in to lock `$macAddress`")
        // The time update runs before the login, and the empty-list check above ensures that
        // firstOrNull never returns null here.
        updateLockTime(macAddress, accesses.firstOrNull())

        val lockId = accesses.first().lockId
        val permissions = lockLogin.login(
            macAddress,
            accesses.map(AccessModel::signedChain)
        )
        if (permissions.contains(Permission.OPERATE.raw)) {
            lockEventMonitoringService.subscribeToLockStateChangeEvents(macAddress, lockId)
        }

        logger.info("Logged in to lock with permissions `$permissions`")
    }
}
