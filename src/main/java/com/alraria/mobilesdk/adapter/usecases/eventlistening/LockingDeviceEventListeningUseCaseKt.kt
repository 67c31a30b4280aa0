@file:JvmName("LockingDeviceEventListeningUseCaseKt")

package com.alraria.mobilesdk.adapter.usecases.eventlistening

import com.alraria.mobilesdk.api.model.event.LockingDeviceEvent
import com.alraria.mobilesdk.domain.model.EventModel

/**
 * Map internal MobileSDK events to their external model.
 */
fun mapToApiEvent(event: EventModel): LockingDeviceEvent? = when(event) {
    is EventModel.LockCertificate -> event.toApiModel()
    is EventModel.FirmwareUpdateProgress -> event.toApiModel()
    is EventModel.LockOperationStateChange -> event.toApiModel()
    is EventModel.LockOverrideStateChange -> event.toApiModel()
    is EventModel.LockErrorStateChange -> event.toApiModel()
    is EventModel.LockHandleStateChange -> event.toApiModel()

    is EventModel -> null
}
