/*
 * Reconciles the locally stored operating device activations with the Platform and returns the
 * resulting list. The public refresh method loads every activation from the repository and returns
 * them unchanged when there is no public Internet access. Otherwise each activation goes through
 * three steps: fetch its status, refresh its system name, then write it back only if it changed.
 * An activation the Platform no longer knows is dropped from the result and announced through the
 * event bus. Any failing step keeps that activation as it was stored.
 */
package com.alraria.mobilesdk.core.service.activation

import com.alraria.mobilesdk.core.port.spi.activationstatus.OperatingDeviceActivationStatusFetchingPort
import com.alraria.mobilesdk.core.port.spi.network.IsConnectedToNetworkPort
import com.alraria.mobilesdk.core.service.ISystemRefreshingService
import com.alraria.mobilesdk.domain.event.OperatingDeviceDeactivatedEvent
import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationModel
import com.alraria.mobilesdk.domain.port.DomainEventBus
import com.alraria.mobilesdk.domain.repository.OperatingDeviceActivationRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Default implementation of [IOperatingDeviceActivationRefreshingService]
 * @param operatingDeviceActivationRepository [OperatingDeviceActivationRepository] for getting and updating activations in the local database
 * @param isConnectedToNetworkPort [IsConnectedToNetworkPort] for checking if there is connectivity to the public Internet
 * @param operatingDeviceActivationStatusFetching [OperatingDeviceActivationStatusFetchingPort] for fetching actual activation status of an operating device
 * @param systemRefreshingService System refreshing service
 * @param domainEventBus [DomainEventBus] for sending domain events
 */
class OperatingDeviceActivationRefreshingService(
    private val operatingDeviceActivationRepository: OperatingDeviceActivationRepository,
    private val isConnectedToNetworkPort: IsConnectedToNetworkPort,
    private val operatingDeviceActivationStatusFetching: OperatingDeviceActivationStatusFetchingPort,
    private val systemRefreshingService: ISystemRefreshingService,
    private val domainEventBus: DomainEventBus,
) : IOperatingDeviceActivationRefreshingService {

    private val logger = MobileSdkLogger(OperatingDeviceActivationRefreshingService::class.java)

    override suspend fun refreshOperatingDeviceActivations(): List<OperatingDeviceActivationModel> {
        logger.info("Refreshing activations")

        // Loaded before the connectivity check so that the offline path can return the stored list
        // as is; an empty repository yields an empty result on both paths.
        val existingActivations = operatingDeviceActivationRepository.findAll()

        if(!isConnectedToNetworkPort.hasAccessToPublicInternet()) {
            logger.info("Device is not connected to internet, returning existing activations: $existingActivations")
            return existingActivations
        }

        logger.info("Device is connected to internet, refreshing activation statuses")

        val refreshedActivations = refreshActivationStatusesFromPlatform(existingActivations)

        logger.info("Returning activations: $refreshedActivations")

        return refreshedActivations
    }

    /**
     * Entries mapped to null are dropped, and any exception escaping the batch returns the stored
     * list. For example, with three activations where one fetch yields null and one fetch fails,
     * the result has two entries: the refreshed one and the untouched failing one.
     */
    private suspend fun refreshActivationStatusesFromPlatform(existingActivations: List<OperatingDeviceActivationModel>): List<OperatingDeviceActivationModel> = runCatching {
        existingActivations
            .map { refreshActivationStatusFromPlatform(it) }
            .awaitAll()
            .filterNotNull()
    }.getOrElse {
        logger.warning("Failed to refresh activation statuses", it)
        existingActivations
    }


    /**
     * coroutineScope returns only after its async child completes, so the returned Deferred is
     * already finished and activations are handled one after another.
     */
    private suspend fun refreshActivationStatusFromPlatform(activation: OperatingDeviceActivationModel): Deferred<OperatingDeviceActivationModel?> = coroutineScope {
        async {
            logger.info("Refreshing operating device activation status for system `${activation.systemId}`")

            val operatingDeviceActivationStatus = operatingDeviceActivationStatusFetching.fetchOperatingDeviceActivationStatus(activation.systemId)

            // The fetch result holds a nullable status: a non-null status is copied onto the
            // activation, null means the device is gone, and a failure is passed on to the
            // fallback below.
            operatingDeviceActivationStatus.fold(
                onSuccess = {
                    if (it != null) {
                        logger.info("Got activation status from Platform: `$it`")
                        Result.success(activation.copy(status = it))
                    } else {
                        logger.info("Operating device seems to be gone from Platform `${activation.systemId}`")
                        // This is the only path that removes an activation from the result,
                        // because the null travels through both mapCatching steps untouched.
                        domainEventBus.sendEvent(OperatingDeviceDeactivatedEvent(activation.systemId))
                        Result.success(null)
                    }
                },
                onFailure = {
                    Result.failure(it)
                }
            ).mapCatching {
                // mapCatching turns an exception from the system refresh into a failure, which the
                // getOrElse below handles.
                logger.info("Refreshing system information for activation")
                it?.refreshSystem()
            }.mapCatching {
                it?.maybeUpdateActivationInDatabase(activation)
            }.onFailure {
                logger.warning("Failed to refresh operating device activation status", it)
            }.getOrElse {
                // On any failure the caller gets the activation exactly as it was loaded, so
                // neither a partial status nor a new system name is returned.
                activation
            }
        }
    }

    /**
     * When no system is found, the activation keeps its previous name instead of failing, so the
     * status update can still be stored.
     */
    private fun OperatingDeviceActivationModel.refreshSystem(): OperatingDeviceActivationModel {
        val refreshedSystem = systemRefreshingService.refreshSystemById(systemId)
        return if (refreshedSystem != null) {
            copy(systemName = refreshedSystem.name)
        } else {
            logger.warning("Failed to refresh system for activation")
            this
        }
    }

    private fun OperatingDeviceActivationModel.maybeUpdateActivationInDatabase(oldActivation: OperatingDeviceActivationModel): OperatingDeviceActivationModel {
        // Compared with ==, so an activation whose fetched status and system name match the stored
        // values causes no repository write.
        if(this == oldActivation) {
            return oldActivation
        }

        logger.info("Updating activation for system `${oldActivation.systemId}` in database")

        val newActivation = this

        // A failed write returns the old activation, so the returned list matches what is stored
        // rather than what was fetched.
        runCatching {
            operatingDeviceActivationRepository.update(this)
            logger.info("Activation updated successfully")
            newActivation
        }.getOrElse {
            logger.warning("Failed to update activation in database", it)
            oldActivation
        }.let {
            return it
        }
    }
}
