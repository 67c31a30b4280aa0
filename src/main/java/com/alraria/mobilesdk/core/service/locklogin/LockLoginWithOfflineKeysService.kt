/*
 * Logs in to a lock when only offline keys are available, by generating signed chains instead of
 * reading stored ones. Each offline key is combined with each known system's public key, and
 * combinations that fail are dropped. All resulting chains are sent to the login port together. If
 * the lock grants OPERATE, state-change events are subscribed to with a null lock id.
 */
package com.alraria.mobilesdk.core.service.locklogin

import com.alraria.mobilesdk.core.port.spi.LockLoginPort
import com.alraria.mobilesdk.core.port.spi.SignedChainGeneratorPort
import com.alraria.mobilesdk.domain.model.OfflineKeyModel
import com.alraria.mobilesdk.domain.model.SignedChainValue
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.repository.SystemRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.aadcp.sdk.thingrpc.entities.Permission

class LockLoginWithOfflineKeysService(
    private val lockLogin: LockLoginPort,
    private val lockEventMonitoringService: ILockEventMonitoringService,
    private val signedChainGeneratorPort: SignedChainGeneratorPort,
    private val systemRepository: SystemRepository
) : ILockLoginWithOfflineKeysService {

    private val logger = MobileSdkLogger(LockLoginWithOfflineKeysService::class.java)

    /**
     * Pairs a generated chain with the system it was built for; only the chain is read when
     * logging in.
     */
    data class SystemSignedChain(private val systemId: SystemId, val signedChain: SignedChainValue)

    private fun generateSignedChains(macAddress: String, offlineKeys: List<OfflineKeyModel>): List<SystemSignedChain> {
        logger.info("Generating signed chains from offline keys for lock `$macAddress`")
        // Every system is tried against every offline key, so two systems and three keys give up
        // to six chains, grouped by system.
        return systemRepository.getAllSystems().flatMap { system ->
            offlineKeys.mapNotNull { offlineKey ->
                try {
                    val signedChain = signedChainGeneratorPort.generateSignedChain(
                        macAddress,
                        offlineKey.signature,
                        offlineKey.timeConstraint,
                        system.publicKey
                    )
                    logger.info("Generated signed chain for lock `$macAddress` in system `${system.id}`")
                    SystemSignedChain(system.id, signedChain)
                } catch (throwable: Throwable) {
                    logger.warning("Failed to generate signed chain for system `${system.id}` and lock `$macAddress`")
                    null
                }
            }
        }
    }

    override fun login(macAddress: String, offlineKeys: List<OfflineKeyModel>) {
        if (offlineKeys.isEmpty()) {
            logger.warning("Could not login to lock `$macAddress`, no offlineKeys")
            return
        }

        val signedChains = generateSignedChains(macAddress, offlineKeys)
        // Keys may be present while every generation fails, so the login is skipped when no chain
        // was produced.
        if (signedChains.isEmpty()) {
            logger.warning("Could not login to lock `$macAddress`, no signed chains generated")
            return
        }

        logger.info("Logging in to lock `$macAddress`")

        val permissions = lockLogin.login(
            macAddress,
            signedChains.map(SystemSignedChain::signedChain)
        )
        if (permissions.contains(Permission.OPERATE.raw)) {
            lockEventMonitoringService.subscribeToLockStateChangeEvents(macAddress, null)
        }

        logger.info("Logged in to lock with permissions `$permissions`")
    }
}
