/*
 * Keeps locally stored audit log sequence numbers in step with each system's. The init block
 * subscribes to audit log events, so every SENT event triggers refresh. For each operating device
 * activation, refresh launches a coroutine in the injected scope that fetches that system's
 * sequences and replaces the stored ones. refresh returns without waiting for those coroutines,
 * and failures are logged per system.
 */
package com.alraria.mobilesdk.core.service.auditlogs

import com.alraria.mobilesdk.core.port.spi.EventListeningPort
import com.alraria.mobilesdk.core.port.spi.auditlog.SequenceFetchingPort
import com.alraria.mobilesdk.core.port.spi.auditlog.SequenceReplacingPort
import com.alraria.mobilesdk.core.port.spi.exception.InternalException
import com.alraria.mobilesdk.domain.model.AuditLogEvent
import com.alraria.mobilesdk.domain.model.EventModel
import com.alraria.mobilesdk.domain.repository.OperatingDeviceActivationRepository
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AuditLogSequenceNumberRefreshingService(
    eventListening: EventListeningPort,
    private val sequenceFetching: SequenceFetchingPort,
    private val sequenceReplacing: SequenceReplacingPort,
    private val operatingDeviceActivationRepository: OperatingDeviceActivationRepository,
    private val coroutineScope: CoroutineScope,
) {

    private val logger: IMobileSdkLogger = MobileSdkLogger(AuditLogSequenceNumberRefreshingService::class.java)

    init {
        // Sequence numbers are refreshed whenever audit logs have been sent.
        eventListening.listenToEvents(listOf(EventModel.AuditLog::class)) { logEvent: EventModel.AuditLog ->
            when (logEvent.event) {
                // Each SENT event refreshes every system, not only the lock's: sending three lock
                // groups with two activations stored launches six coroutines.
                AuditLogEvent.SENT -> refresh()
                else -> Unit
            }
        }
    }

    fun refresh() {
        operatingDeviceActivationRepository.findAll()
            .forEach {
                // Each system runs in its own coroutine, so one failing fetch does not block the
                // others; whether they overlap depends on the scope's dispatcher.
                coroutineScope.launch {
                    logger.info("Starting sequence number refresh for system `${it.systemId}`")

                    try {
                        logger.info("Fetching sequence numbers from system `${it.systemId}`")
                        val newSequences = sequenceFetching.fetchSequences(it.systemId)
                        logger.info("Got `${newSequences.size}` sequence numbers from system `${it.systemId}`")

                        // An empty fetch result leaves the existing sequences untouched instead of
                        // replacing them with nothing.
                        if (newSequences.isNotEmpty()) {
                            logger.info("Replacing existing sequences in database for system `${it.systemId}`")
                            sequenceReplacing.replace(newSequences)
                            logger.info("Sequences were replaced successfully for system `${it.systemId}`")
                        }
                    } catch (e: InternalException) {
                        logger.warning("Refreshing sequences failed for system `${it.systemId}`", e)
                    }
                }
            }
    }
}
