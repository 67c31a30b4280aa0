/*
 * Fetches user accesses while refreshing related state in parallel. fetchAccesses opens a
 * coroutine scope and launches four child jobs: client certificate status followed by device
 * activations, the access refresh, audit log sequence numbers, and certificates. Only the access
 * job reports to the callback, and the call returns once all four jobs finish.
 */
package com.alraria.mobilesdk.core.service.accessfetching

import androidx.core.util.Consumer

import com.alraria.mobilesdk.core.port.spi.ClientCertificateStatusRefreshingPort
import com.alraria.mobilesdk.core.service.IAccessRefreshingService
import com.alraria.mobilesdk.core.service.activation.IOperatingDeviceActivationRefreshingService
import com.alraria.mobilesdk.core.service.auditlogs.AuditLogSequenceNumberRefreshingService
import com.alraria.mobilesdk.core.service.lockcertificate.ICertificateRefreshingService
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * A facade for fetching user accesses.
 *
 * This implementation coordinates the [IAccessRefreshingService], [ICertificateRefreshingService],
 * [ClientCertificateStatusRefreshingPort], [IOperatingDeviceActivationRefreshingService]
 * and [AuditLogSequenceNumberRefreshingService], running their refreshes concurrently.
 */
internal class AccessFetchingFacade(
    private val accessRefreshingService: IAccessRefreshingService,
    private val certificateFetching: ICertificateRefreshingService,
    private val clientCertificateStatusRefreshing: ClientCertificateStatusRefreshingPort,
    private val operatingDeviceActivationRefreshingService: IOperatingDeviceActivationRefreshingService,
    private val auditLogSequenceNumberRefreshingService: AuditLogSequenceNumberRefreshingService,
) : IAccessFetchingFacade {
    private val logger: IMobileSdkLogger = MobileSdkLogger(AccessFetchingFacade::class.java)

    /**
     * coroutineScope waits for every launched child; if one child throws, its siblings are
     * cancelled and the exception reaches the caller.
     */
    override suspend fun fetchAccesses(callback: Consumer<IAccessFetchingFacade.Result>): Unit = coroutineScope {
        launch {
            // Within this one job, device activations are refreshed only after the certificate
            // status refresh returns, while the other jobs run independently.
            clientCertificateStatusRefreshing.refreshClientCertificateStatus()
            operatingDeviceActivationRefreshingService.refreshOperatingDeviceActivations()
        }

        launch {
            // Each refresh that completes invokes the callback once: a backend result becomes
            // Success and a database result becomes Failure.
            when (val result = accessRefreshingService.refreshAccesses()) {
                is IAccessRefreshingService.Result.FromBackend -> {
                    logger.info("Fetched accesses from platform ${result.accesses}")
                    callback.accept(IAccessFetchingFacade.Result.Success(result.accesses))
                }
                is IAccessRefreshingService.Result.FromDatabase -> {
                    logger.info("Retrieved accesses from database ${result.accesses}")
                    // The database fallback is reported as Failure but still carries the stored
                    // accesses, so callers receive usable data.
                    callback.accept(IAccessFetchingFacade.Result.Failure(result.accesses))
                }
            }
        }

        launch { auditLogSequenceNumberRefreshingService.refresh() }

        launch { certificateFetching.refreshCertificates() }
    }
}
