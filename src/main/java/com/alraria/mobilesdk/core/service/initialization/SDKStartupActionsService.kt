/*
 * Runs the SDK's startup work on an injected dispatcher. It loads all operating device activations
 * once. If any exist, it launches four independent child coroutines: one sets the environment URL
 * attribute, one refreshes sequence numbers and then sends audit logs, one sends unsent lock
 * registrations, and one refreshes the client certificate status. After those finish, a second
 * scope records the SDK version as structured diagnostics attributes, whether or not activations
 * exist. Each helper takes the same activation list and does nothing for an empty list.
 */
package com.alraria.mobilesdk.core.service.initialization

import com.alraria.mobilesdk.core.port.spi.ClientCertificateStatusRefreshingPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsCollectionAttributeSettingPort
import com.alraria.mobilesdk.core.service.LockRegistrationSendingService
import com.alraria.mobilesdk.core.service.auditlogs.AuditLogSendingService
import com.alraria.mobilesdk.core.service.auditlogs.AuditLogSequenceNumberRefreshingService
import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationModel
import com.alraria.mobilesdk.domain.repository.OperatingDeviceActivationRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SDKStartupActionsService(
    private val operatingDeviceActivationRepository: OperatingDeviceActivationRepository,
    private val diagnosticsAttributeSetting: DiagnosticsCollectionAttributeSettingPort,
    private val sequenceRefreshingService: AuditLogSequenceNumberRefreshingService,
    private val auditLogSendingService: AuditLogSendingService,
    private val lockRegistrationSendingService: LockRegistrationSendingService,
    internal val clientCertificateStatusRefreshingPort: ClientCertificateStatusRefreshingPort,
    private val coroutineDispatcher: CoroutineDispatcher,
    private val sdkVersion: String = "3.1.1",
) : ISDKStartupActionsService {
    private val logger = MobileSdkLogger(SDKStartupActionsService::class.java)

    /**
     * Refreshes audit logs and sequence numbers; only runs if an activation exists.
     */
    internal fun refreshAuditLogsAndSequenceNumbers(activations: List<OperatingDeviceActivationModel>) {
        // This repeats the emptiness check made by the caller, so a direct call with an empty list
        // does no work.
        if (activations.isNotEmpty()) {
            logger.info("Refreshing audit logs and sequence numbers")
            // Both calls run in the same coroutine, so audit log sending starts only after the
            // sequence refresh returns.
            sequenceRefreshingService.refresh()
            auditLogSendingService.handleAllEntries()
        }
    }

    internal fun sendUnsentLockRegistrations(activations: List<OperatingDeviceActivationModel>) {
        if (activations.isNotEmpty()) {
            logger.info("Sending unsent lock registrations")
            lockRegistrationSendingService.handleUnsentLockRegistrations()
        }
    }

    internal fun setSdkVersionIntoLoggingContext() {
        // If the version name does not yield an SdkVersion, no version attributes are set at all.
        SdkVersion.fromVersionName(sdkVersion)?.let { version ->
            diagnosticsAttributeSetting.setAttribute(
                "structured_sdk_version.major",
                version.major.toString(),
            )
            diagnosticsAttributeSetting.setAttribute(
                "structured_sdk_version.minor",
                version.minor.toString(),
            )
            diagnosticsAttributeSetting.setAttribute(
                "structured_sdk_version.patch",
                version.patch.toString(),
            )
            // The release candidate key is written only when the version has one, so a plain
            // release leaves that key unset.
            version.releaseCandidate?.let { releaseCandidate ->
                diagnosticsAttributeSetting.setAttribute(
                    "structured_sdk_version.release_candidate",
                    releaseCandidate,
                )
            }
        }
    }

    /**
     * Sets the environment URL of the first activation as a diagnostics attribute.
     */
    internal fun setupLoggingContext(activations: List<OperatingDeviceActivationModel>) =
        activations.firstOrNull()?.let {
            // Only the first activation's URL is used, and any others are ignored; for an empty
            // list the function returns null and sets nothing.
            logger.info("Setting up logging context")
            diagnosticsAttributeSetting.setAttribute("env.url", it.environmentUrl.toString())
        }

    /**
     * Each action runs as its own coroutine in a [coroutineScope] inside [withContext].
     *
     * Coroutines, running parallel, must never depend on the result/data of each other.
     */
    override suspend fun invokeSDKStartupActions() {
        logger.info("Invoking SDK startup actions")
        // The repository lookup and every launched action run on the injected dispatcher, not on
        // the caller's context.
        withContext(coroutineDispatcher) {
            val operatingDeviceActivations = operatingDeviceActivationRepository.findAll()

            // With no activations, the whole parallel block is skipped and only the version
            // attributes are set.
            if (operatingDeviceActivations.isNotEmpty()) {
                // The scope suspends until all four children finish; if one throws, the others are
                // cancelled, the exception propagates, and the version block below never runs.
                coroutineScope {
                    launch {
                        setupLoggingContext(operatingDeviceActivations)
                    }
                    launch {
                        refreshAuditLogsAndSequenceNumbers(operatingDeviceActivations)
                    }
                    launch {
                        sendUnsentLockRegistrations(operatingDeviceActivations)
                    }
                    launch {
                        clientCertificateStatusRefreshingPort.refreshClientCertificateStatus()
                    }
                }
            }

            // This scope starts only after the activation block has completed and holds a single
            // child, so version setting effectively runs last.
            coroutineScope {
                launch {
                    setSdkVersionIntoLoggingContext()
                }
            }
        }
    }
}
