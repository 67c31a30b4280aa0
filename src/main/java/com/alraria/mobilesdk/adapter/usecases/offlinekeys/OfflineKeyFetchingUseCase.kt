/*
 * Fetches offline keys from the core service, converts each to its API model, and delivers them as
 * OfflineKeysFound through the callback. Any Throwable is logged as a warning and turned into
 * OfflineKeyFetchingFailed, so failures in fetching or mapping reach the caller as a result rather
 * than an exception.
 */
package com.alraria.mobilesdk.adapter.usecases.offlinekeys

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.OfflineKeyFetching
import com.alraria.mobilesdk.core.service.offlinekey.IFetchOfflineKeysService
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

class OfflineKeyFetchingUseCase(
	private val offlineKeyFetchingService: IFetchOfflineKeysService,
	private val logger: IMobileSdkLogger = MobileSdkLogger(OfflineKeyFetchingUseCase::class.java),
) : OfflineKeyFetching {

	override fun fetchOfflineKeys(callback: Consumer<OfflineKeyFetching.Result>) {
		logger.info("Launching offline key fetching")

		try {
			val offlineKeys = offlineKeyFetchingService.fetchOfflineKeys()
				.map { it.toApiModel() }
			// This call is inside the try, so a Throwable thrown by the callback itself is also
			// caught. The callback then receives OfflineKeyFetchingFailed as well.
			callback.accept(OfflineKeyFetching.Result.OfflineKeysFound(offlineKeys))
		} catch (throwable: Throwable) {
			logger.warning("Failed to fetch offline keys", throwable)
			callback.accept(OfflineKeyFetching.Result.OfflineKeyFetchingFailed)
		}
	}
}
