package com.alraria.mobilesdk.core.service.activation

import com.alraria.mobilesdk.core.port.spi.ClientCertificateFetchingPort
import com.alraria.mobilesdk.core.service.activation.OperatingDeviceActivationFailureReason.CertificatePollingError
import com.alraria.mobilesdk.core.service.activation.OperatingDeviceActivationFailureReason.OperatingDeviceIsTerminated
import com.alraria.mobilesdk.core.service.activation.OperatingDeviceActivationFailureReason.RefreshingError
import com.alraria.mobilesdk.core.service.auditlogs.AuditLogSequenceNumberRefreshingService
import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationModel
import com.alraria.mobilesdk.domain.model.operatingdeviceactivation.OperatingDeviceActivationStatus
import com.alraria.mobilesdk.logger.MobileSdkLogger

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Service for refreshing the operating device activation process.
 *
 * @param clientCertificateFetching Port for fetching client certificates
 * @param sequenceNumberRefreshing Service for refreshing audit log sequence numbers
 * @param operatingDeviceActivationRefreshingService Service that refreshes the activation status
 */
class OperatingDeviceActivationProcessRefreshingService(
    private val clientCertificateFetching: ClientCertificateFetchingPort,
    private val sequenceNumberRefreshing: AuditLogSequenceNumberRefreshingService,
    private val operatingDeviceActivationRefreshingService: IOperatingDeviceActivationRefreshingService
) {
    private val logger = MobileSdkLogger(OperatingDeviceActivationProcessRefreshingService::class.java)

    private fun pollOperatingDeviceCertificate(): Boolean {
        logger.info("Polling for client certificate")
        return kotlin.runCatching {
            // This makes up to 30 attempts at 1 s intervals, so the non-suspending call can block
            // its thread for about 30 s. Any thrown exception is turned into false.
            clientCertificateFetching.fetch(retryCount = 30, retryInterval = 1_000)

            logger.info("Client certificate fetched successfully")
            true
        }.getOrElse {
            logger.warning("Client certificate fetching failed", it)
            false
        }
    }

    private suspend fun refreshActivationStatus(
        operatingDeviceActivationModel: OperatingDeviceActivationModel,
    ): OperatingDeviceActivationModel? {
        val refreshedActivations =
            operatingDeviceActivationRefreshingService.refreshOperatingDeviceActivations()
        // Refreshed activations are matched only by invitation code. A null code matches the first
        // refreshed activation whose code is also null, and no match gives null.
        return refreshedActivations.find { it.invitationCode == operatingDeviceActivationModel.invitationCode }
    }

    /**
     * Refreshes an existing operating device activation.
     *
     * This method:
     * 1. Polls for the operating device certificate
     * 2. Refreshes the activation status
     * 3. Updates the sequence number
     * 4. Returns the result based on the activation status
     *
     * @param activation The existing operating device activation model
     * @return A [OperatingDeviceActivationResult] indicating the result of the refresh
     */
    suspend fun refreshExistingActivation(activation: OperatingDeviceActivationModel): OperatingDeviceActivationResult =
        coroutineScope {
            logger.info("Refreshing existing operating device activation with invitation code `${activation.invitationCode ?: "null"}` and status `${activation.status}`")

            // No status refresh happens unless the certificate was fetched.
            if (!pollOperatingDeviceCertificate()) return@coroutineScope ActivationFailed(
                CertificatePollingError
            )

            val refreshedActivation = refreshActivationStatus(activation)
                ?: return@coroutineScope ActivationFailed(RefreshingError)

            // This when is exhaustive over the three statuses, so adding a status breaks
            // compilation here.
            when (refreshedActivation.status) {
                OperatingDeviceActivationStatus.ACTIVE -> {
                    // This child runs in the coroutineScope, so the function returns only after
                    // the sequence number refresh finishes. If that refresh fails, the whole call
                    // fails.
                    launch { sequenceNumberRefreshing.refresh() }
                    ActivationCompleted(refreshedActivation)
                }

                OperatingDeviceActivationStatus.PENDING -> ActivationPending(
                    refreshedActivation
                )

                OperatingDeviceActivationStatus.TERMINATED -> ActivationFailed(
                    OperatingDeviceIsTerminated
                )
            }
        }
}
