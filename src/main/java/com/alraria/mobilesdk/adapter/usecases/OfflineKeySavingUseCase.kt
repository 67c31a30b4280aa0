/*
 * Parses an offline key payload into a domain model, saves it through the offline key service and
 * reports the result synchronously through the callback. Both steps run through execute, which
 * logs the step name and wraps any throwable in OfflineKeySavingException. The single catch in
 * saveOfflineKey therefore turns a failure of either step into SavingFailed carrying that message.
 */
package com.alraria.mobilesdk.adapter.usecases

import androidx.core.util.Consumer

import com.alraria.mobilesdk.api.OfflineKeySaving
import com.alraria.mobilesdk.api.model.OfflineKeyPayload
import com.alraria.mobilesdk.api.model.OfflineKeyRawValue
import com.alraria.mobilesdk.core.port.spi.exception.InternalException
import com.alraria.mobilesdk.core.service.offlinekey.ISaveOfflineKeyService
import com.alraria.mobilesdk.domain.model.OfflineKeyModel
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

internal class OfflineKeySavingUseCase(private val offlineKeySaving: ISaveOfflineKeyService) :
    OfflineKeySaving {

    private val logger: IMobileSdkLogger = MobileSdkLogger(OfflineKeySavingUseCase::class.java)

    override fun saveOfflineKey(
        offlineKeyPayload: OfflineKeyPayload,
        callback: Consumer<OfflineKeySaving.Result>
    ) {
        logger.info("Start offline key saving")

        try {
            // Parsing comes first, so a payload that cannot be parsed is never handed to the
            // service.
            val offlineKeyModel = parseOfflineKeyModel(offlineKeyPayload = offlineKeyPayload)

            val savedOfflineKey = execute("Save offline key") {
                offlineKeySaving.saveOfflineKey(offlineKeyModel)
            }

            callback.accept(OfflineKeySaving.Result.Saved(savedOfflineKey.toApiModel()))
        } catch (e: OfflineKeySavingException) {
            // The message names the step that failed, for example "Failed to parse offline key
            // from raw data".
            callback.accept(OfflineKeySaving.Result.SavingFailed(e.message))
        }
    }

    private fun parseOfflineKeyModel(offlineKeyPayload: OfflineKeyPayload) =
        execute("Parse offline key from raw data") {
            when(offlineKeyPayload) {
                is OfflineKeyRawValue -> OfflineKeyModel.fromRawData(offlineKeyPayload.rawValue)
            }
        }

    /**
     * Catches Throwable, so errors as well as exceptions from either step become an
     * OfflineKeySavingException. For example, "Save offline key" yields the message "Failed to
     * save offline key".
     */
    private fun <T> execute(operationName: String, operation: () -> T): T =
        try {
            logger.info(operationName)
            operation()
        } catch (e: Throwable) {
            val message = "Failed to ${operationName.lowercase()}"
            logger.warning(message, e)
            throw OfflineKeySavingException(message, e)
        }

    /**
     * Overriding message as a non-null String lets SavingFailed receive it without a null check.
     */
    class OfflineKeySavingException(override val message: String, cause: Throwable) :
        InternalException(message, cause)

    companion object
}
