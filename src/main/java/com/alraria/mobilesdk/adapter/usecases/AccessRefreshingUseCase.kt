/*
 * Exposes access refreshing to SDK callers. A refresh request launches a coroutine in the injected
 * scope, asks the fetching facade for accesses, and translates the facade's result into the public
 * result type before passing it to the caller's callback. Both success and failure carry the
 * mapped access list, so callers receive whatever accesses the facade reports even when fetching
 * fails.
 */
package com.alraria.mobilesdk.adapter.usecases

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.AccessRefreshing
import com.alraria.mobilesdk.core.service.accessfetching.IAccessFetchingFacade
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AccessRefreshingUseCase constructor(
    private val accessFetchingFacade: IAccessFetchingFacade,
    private val coroutineScope: CoroutineScope
) : AccessRefreshing {

    private val logger: IMobileSdkLogger = MobileSdkLogger(AccessRefreshingUseCase::class.java)

    override fun refreshAccesses(callback: Consumer<AccessRefreshing.Result>) {
        logger.info("Starting to refresh accesses")
        coroutineScope.launch {
            val internalCallback =
                Consumer<IAccessFetchingFacade.Result> { result ->
                    val accesses = result.accesses.map { accessModel -> accessModel.toAccess() }
                    when (result) {
                        is IAccessFetchingFacade.Result.Success -> callback.accept(
                            AccessRefreshing.Result.Success(
                                accesses
                            )
                        )
                        is IAccessFetchingFacade.Result.Failure -> callback.accept(
                            AccessRefreshing.Result.Failure(
                                accesses,
                                "Internal access refreshing failure"
                            )
                        )
                    }
                }
            accessFetchingFacade.fetchAccesses(internalCallback)
        }
    }
}
