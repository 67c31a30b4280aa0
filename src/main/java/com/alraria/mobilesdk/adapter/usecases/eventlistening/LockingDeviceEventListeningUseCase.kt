/*
 * Lets integrators subscribe to chosen public locking device event classes. The requested classes
 * are translated to internal EventModel classes and handed to the EventListeningPort. Each
 * internal event the port reports is converted back with mapToApiEvent and passed to the
 * integrator's Consumer. Classes or events with no counterpart are logged and skipped rather than
 * failing.
 */
package com.alraria.mobilesdk.adapter.usecases.eventlistening

import androidx.core.util.Consumer

import com.alraria.mobilesdk.api.LockingDeviceEventListening
import com.alraria.mobilesdk.api.model.event.CertificateUpdateStateChange
import com.alraria.mobilesdk.api.model.event.ErrorStateChange
import com.alraria.mobilesdk.api.model.event.FirmwareUpdateProgressChange
import com.alraria.mobilesdk.api.model.event.HandleStateChange
import com.alraria.mobilesdk.api.model.event.LockStateChange
import com.alraria.mobilesdk.api.model.event.LockingDeviceEvent
import com.alraria.mobilesdk.api.model.event.OverrideStateChange
import com.alraria.mobilesdk.core.port.spi.EventListeningPort
import com.alraria.mobilesdk.domain.model.EventModel
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

import kotlin.reflect.KClass

/**
 * Connect locking device events to their external API model
 */
class LockingDeviceEventListeningUseCase(private val lockEventListening: EventListeningPort)
    : LockingDeviceEventListening {

    private val logger: IMobileSdkLogger = MobileSdkLogger(LockingDeviceEventListeningUseCase::class.java)

    /**
     * Matches on the exact Class object, so a subclass of a listed event class is not recognised
     * and, like any other unlisted class, is logged and yields null.
     */
    private fun mapToInternalModel(eventClass: Class<out LockingDeviceEvent>): KClass<out EventModel>? =
        when (eventClass) {
            LockStateChange::class.java -> EventModel.LockOperationStateChange::class
            CertificateUpdateStateChange::class.java -> EventModel.LockCertificate::class
            FirmwareUpdateProgressChange::class.java -> EventModel.FirmwareUpdateProgress::class
            OverrideStateChange::class.java -> EventModel.LockOverrideStateChange::class
            ErrorStateChange::class.java -> EventModel.LockErrorStateChange::class
            HandleStateChange::class.java -> EventModel.LockHandleStateChange::class
            else -> {
                logger.warning("Could not map to internal event, unknown lock event `${eventClass.simpleName}`")
                null
            }
        }

    override fun listenToLockingDeviceEvents(events: List<Class<out LockingDeviceEvent>>,
                                             onEvent: Consumer<LockingDeviceEvent>) {
        logger.info("Starting to listen to locking device events: ${events.map { it.simpleName }}")

        // An empty list, or one holding only unknown classes, still calls the port, with an empty
        // list.
        val mappedEvents = events.mapNotNull { mapToInternalModel(it) }

        lockEventListening.listenToEvents(mappedEvents) {
            // mapToApiEvent returns null for internal events outside the six it converts; such
            // events are logged below and never reach onEvent.
            val event = mapToApiEvent(it)
            if (event != null) {
                onEvent.accept(event)
            } else {
                logger.error("Could not map SDK internal event to external locking device event. The event " +
                        "is probably not supposed to be consumed by integrators: `$it`")
            }
        }
    }
}
