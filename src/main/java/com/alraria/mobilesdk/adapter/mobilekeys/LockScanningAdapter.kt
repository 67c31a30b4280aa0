/*
 * Connects a reader-visibility listener to the lock-scanning ports. startScanning registers the
 * listener and then starts foreground scanning, and each reader event is handled in its own
 * coroutine on callbackScope. When a reader appears or updates, the advertised public key bytes
 * are built up per address in a cache; once four bytes are known, a LockModel goes to the
 * discovery callback and to the shared flow. When a reader disappears, a model is built from
 * cached or freshly parsed bytes, a failed connection attempt is reported, and the disappeared
 * callback runs. Cache entries survive stopScanning and are removed only by
 * clearCachedScannedLock.
 */
package com.alraria.mobilesdk.adapter.mobilekeys

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.os.Build

import com.alraria.mobilesdk.core.port.spi.AdvertisingLocksObservingPort
import com.alraria.mobilesdk.core.port.spi.CachedScannedLockClearingPort
import com.alraria.mobilesdk.core.port.spi.LockScanningPort
import com.alraria.mobilesdk.core.port.spi.StopScanningPort
import com.alraria.mobilesdk.core.port.spi.exception.LockScanningStartingException
import com.alraria.mobilesdk.domain.model.lock.LockModel
import com.alraria.mobilesdk.domain.model.lock.LockingDeviceAdvertisedPublicKeyBytes
import com.alraria.mobilesdk.domain.model.parser.ClaimedStateParser
import com.alraria.mobilesdk.domain.model.parser.PublicKeyParser
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityCallback
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityListener

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class LockScanningAdapter(
    private val callbackContext: ConnectionCallbackContext,
    private val connectionController: ReaderConnectionController,
    private val visibilityCallback: ReaderVisibilityCallback,
    private val callbackScope: CoroutineScope,
    private val androidApiLevel: Int = Build.VERSION.SDK_INT,
    private val logger: IMobileSdkLogger = MobileSdkLogger(LockScanningAdapter::class.java),
) : LockScanningPort, StopScanningPort, AdvertisingLocksObservingPort, CachedScannedLockClearingPort {

    private val claimedStateParser = ClaimedStateParser()
    private val publicKeyParser = PublicKeyParser()

    /**
     * Keyed by reader address, this holds the key bytes gathered so far, which may be partial.
     */
    private val cache = HashMap<String, ByteArray>()

    /**
     * This flow has no replay or buffer, so locks emitted while nobody collects are lost. While
     * collectors exist, emit suspends until they receive the value.
     */
    private val advertisingLocks = MutableSharedFlow<LockModel>()

    /**
     * Compares the injected level, which defaults to the device's SDK_INT, with API 31.
     */
    private fun isAndroid12OrHigher() = androidApiLevel >= Build.VERSION_CODES.S

    override fun clearCachedScannedLock(macAddress: String) {
        cache.remove(macAddress)
    }

    override fun observe(): Flow<LockModel> = advertisingLocks

    override fun startScanning(
        notification: Notification,
        lockDiscoveredCallback: (LockModel) -> Unit,
        lockDisappearedCallback: (LockModel) -> Unit,
    ) {
        // Stopping first removes any previously registered listener and halts the previous scan,
        // so only the new callbacks receive events.
        stopScanning()
        visibilityCallback.registerReceiver(
            object : ReaderVisibilityListener {
                override fun onReaderAppeared(reader: Reader) {
                    callbackScope.launch {
                        logger.info("Reader appeared: $reader")
                        updateReader(reader)
                    }
                }

                override fun onReaderDisappeared(reader: Reader) {
                    callbackScope.launch {
                        logger.info("Reader disappeared: $reader")
                        // If no bytes were ever cached, parsing starts from an empty array and the
                        // current scan response, so this model may carry fewer than four key
                        // bytes.
                        val publicKeyBytes = cache[reader.address()] ?: publicKeyParser.getBytes(byteArrayOf(), reader.optionalScanResponseData)
                        val lockModel = LockModel(
                            address = reader.address(),
                            isClaimed = claimedStateParser.isClaimed(reader.rssiConfiguration.applicationSpecific(), reader.optionalScanResponseData),
                            advertisedBytes = LockingDeviceAdvertisedPublicKeyBytes(publicKeyBytes),
                        )
                        // The connection context is told about this address before the disappeared
                        // callback runs.
                        callbackContext.handleFailedConnectionAttempt(lockModel.address)
                        lockDisappearedCallback(lockModel)
                    }
                }

                override fun onReaderUpdated(reader: Reader) {
                    callbackScope.launch {
                        updateReader(reader)
                    }
                }

                private suspend fun updateReader(reader: Reader) {
                    // A reader without a cache entry starts from an empty array.
                    var publicKeyBytes = cache[reader.address()] ?: byteArrayOf()

                    // Public key bytes are accumulated across advertisements until all 4 bytes are known.
                    if (publicKeyBytes.size != 4) {
                        publicKeyBytes = publicKeyParser.getBytes(publicKeyBytes, reader.optionalScanResponseData)
                        cache[reader.address()] = publicKeyBytes
                    }

                    // For example, if the first advertisement yields two bytes, they are cached
                    // and nothing is reported. A later one that completes four bytes reports the
                    // lock, and every update after that skips parsing and reuses the cached bytes.
                    if (publicKeyBytes.size == 4) {
                        val lockModel = LockModel(
                            address = reader.address(),
                            isClaimed = claimedStateParser.isClaimed(reader.rssiConfiguration.applicationSpecific(), reader.optionalScanResponseData),
                            advertisedBytes = LockingDeviceAdvertisedPublicKeyBytes(publicKeyBytes),
                        )
                        // The plain callback runs first. The emit that follows may suspend this
                        // coroutine until collectors take the lock.
                        lockDiscoveredCallback(lockModel)
                        advertisingLocks.emit(lockModel)
                    }
                }
            },
        )

        // Both branches start the same foreground scan. Only on API 31 and higher is
        // ForegroundServiceStartNotAllowedException, a class added in that API level, caught and
        // translated.
        if (isAndroid12OrHigher()) {
            startScanning(notification)
        } else {
            connectionController.startForegroundScanning(notification)
        }
    }

    /**
     * This does not clear the key cache.
     */
    override fun stopScanning() {
        visibilityCallback.unregisterReceiver()
        connectionController.stopScanning()
    }

    private fun startScanning(notification: Notification) {
        try {
            connectionController.startForegroundScanning(notification)
        } catch (exception: ForegroundServiceStartNotAllowedException) {
            // The platform exception is wrapped in the port's exception type, with the original
            // kept as the cause.
            throw LockScanningStartingException("Start scanning failed", exception)
        }
    }
}
