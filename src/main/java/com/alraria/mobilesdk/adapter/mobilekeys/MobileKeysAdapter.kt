package com.alraria.mobilesdk.adapter.mobilekeys

import android.content.Context
import com.alraria.mobilesdk.adapter.mobilekeys.firmware.BluetoothHandoverAdapter
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.mobilekeys.api.ble.ReaderScanningParams
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.common.tools.HexUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Adapter to set up the SDK.
 *
 * @param applicationContext Application context.
 * @param mobileKeysApi API to SDK core methods to be encapsulated.
 * @param bluetoothHandover Bluetooth handover for SDK lock connection establishment.
 * @param lockConnectionTrigger Trigger to check if a lock is available.
 * @param coroutineDispatcher Dispatcher which offers coroutine execution methods.
 * @param apiConfigurationBuilder Builder to assemble configuration for API usage.
 * @param logger Interface for SDK specific logging.
 */
class MobileKeysAdapter (
    private val applicationContext: Context,
    private val mobileKeysApi: MobileKeysApi,
    private val bluetoothHandover: BluetoothHandoverAdapter,
    private val lockConnectionTrigger: LockConnectionTrigger,
    private val coroutineDispatcher: CoroutineDispatcher,
    private val apiConfigurationBuilder: ApiConfiguration.Builder = ApiConfiguration.Builder(),
    private val logger: IMobileSdkLogger = MobileSdkLogger(MobileKeysAdapter::class.java)
) {
    private fun createApiConfiguration(configuration: MobileKeysConfiguration): ApiConfiguration {
        // The builder is a constructor property shared across calls, so each call overwrites the
        // same builder before build().
        return apiConfigurationBuilder
            .setApplicationId(configuration.packageId)
            .setApplicationDescription(configuration.packageVersion)
            .setCsrAttributes(
                HexUtils.toBytes(
                    "303506092A864886F70D01090E3128302630140603551D20040D300B300906072A85708" +
                            "11E6902300E0603551D0F0101FF040403020388"
                )
            )
            .build()
    }

    private fun createScanConfiguration(configuration: MobileKeysConfiguration): ScanConfiguration {
        // The only trigger registered is lockConnectionTrigger.trigger, and Bluetooth handover is
        // delegated to bluetoothHandover.
        return ScanConfiguration.Builder(
            listOf(lockConnectionTrigger.getTrigger()),
            0x00FF_FFFF,
            0x0400
        ).setBleHandover(bluetoothHandover)
            .setReaderScanningParams(ReaderScanningParams().apply {
                this.setScanCleanupInterval(configuration.discoveryConfiguration.scanCleanupInterval.toInt())
                this.setScanTimeout(configuration.discoveryConfiguration.scanTimeout)
            })
            .setConnectingToReaderStopsScanning(false)
            .build().apply {
                // These connection settings are applied to the built configuration's
                // readerConnectionParams, after build() rather than through the builder.
                this.readerConnectionParams.negotiateMtu = true
                this.readerConnectionParams.apduFragmentTimeout = 5_000
            }
    }

    /**
     * Must run after mobileKeysApi.initialize; both initialize paths call it last.
     */
    private fun finalizeMobileKeysApi() {
        mobileKeysApi.mobileKeys.applicationStartup(object : MobileKeysCallback {
            override fun handleMobileKeysTransactionCompleted() {
                logger.debug("MobileKeys startup completed")
            }

            // Startup failure does not abort initialization; the isInitialized check below decides
            // the outcome.
            override fun handleMobileKeysTransactionFailed(ex: MobileKeysException) {
                // Log warning. This is not a critical error.
                logger.warning("MobileKeys startup failed", ex)
            }
        })
        // A failed startup callback is only logged, so this check is what makes initialization
        // fail, by throwing MobileKeysInitializationException when the core reports it is not
        // initialized.
        if (! mobileKeysApi.isInitialized) {
            throw MobileKeysInitializationException()
        }
    }

    /**
     * Initialize the Mobile Keys SDK.
     *
     * This method will be removed in future releases.
     * Use [MobileKeysAdapter.initializeAsync] instead.
     *
     * @param configuration Object containing information to configure the SDK core.
     * @throws MobileKeysInitializationException Raised in case the SDK core could not be initialized.
     */
    @Deprecated(message = "This function will be removed in the future. Use initializeAsync instead.")
    fun initialize(
        configuration: MobileKeysConfiguration,
    ) {
        // Unlike initializeAsync, this blocks the calling thread for the whole core initialization
        // and startup.
        mobileKeysApi.initialize(
            applicationContext,
            createApiConfiguration(configuration),
            createScanConfiguration(configuration)
        )
        finalizeMobileKeysApi()
    }

    /**
     * Initialize the Mobile Keys SDK.
     *
     * Use this method instead of the [MobileKeysAdapter.initialize] method.
     *
     * @param configuration Object containing information to configure the SDK core.
     * @throws MobileKeysInitializationException Raised in case the SDK core could not be initialized.
     */
    suspend fun initializeAsync(
        configuration: MobileKeysConfiguration,
    ) {
        val apiConfig = createApiConfiguration(configuration)
        val scanConfig = createScanConfiguration(configuration)
        // Only the core initialize call runs on the injected dispatcher. Both configurations are
        // built before the switch, and finalizeMobileKeysApi runs after it on the caller's
        // context.
        withContext(coroutineDispatcher) {
            mobileKeysApi.initialize(
                applicationContext,
                apiConfig,
                scanConfig
            )
        }
        finalizeMobileKeysApi()
    }
}
