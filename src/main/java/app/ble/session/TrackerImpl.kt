/*
 * Advertises this device over BLE from the reader settings in config, with one advertisement per
 * configured channel. isActive arms the delayed task and starts connectable advertising on every
 * channel, and it also starts timed non-connectable advertising when the config is locked.
 * scanOnce cancels the task and stops both sets. The callback lists saved when advertising starts
 * are the only link that lets the stop methods reach the running advertisements. Each callback
 * reports its start result back to the base controller.
 */
package app.ble.session

import android.bluetooth.BluetoothManager
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context
import android.os.ParcelUuid

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.util.AdvertisementErrorCodeUtils
import com.assaabloy.mobilekeys.common.tools.HexUtils
import org.apache.commons.lang3.StringUtils

import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

import org.slf4j.LoggerFactory

class TrackerImpl(
        context: Context,
        appContext: TaskScheduler,
        readerInfo: ReaderInfo,
        parameters: ScanConfiguration,
        reader: BleStack
) : BleController(appContext, context, readerInfo, parameters, reader), EventListener<Any?> {

    companion object {
        private val logger = LoggerFactory.getLogger(TrackerImpl::class.java)
        /**
         * Ten minutes, which is 600000 ms, is the delay given to the scheduler.
         */
        private val cleanupDelayMillis = TimeUnit.MINUTES.toMillis(10)
    }

    /**
     * The task receives this instance, which is also the EventListener whose onEvent restarts a
     * running controller.
     */
    private val scheduler = DelayedTask(appContext, this, cleanupDelayMillis)

    private var advertiser: BluetoothLeAdvertiser? = null

    /**
     * Each list holds one callback per channel. These are the handles that stopAdvertising needs
     * later.
     */
    private var primaryCallbacks = emptyList<AdvertiseCallback>()
    private var secondaryCallbacks = emptyList<AdvertiseCallback>()

    override fun isActive(): Boolean {
        scheduler.schedule()
        startPrimaryAdvertising()
        // Secondary advertising runs only while the config is locked. The stop path always tries
        // to stop both sets.
        if (config.isLocked) {
            startSecondaryAdvertising()
        }
        return true
    }

    /**
     * Advertising stops here, and the method returns true in every case.
     */
    override fun scanOnce(): Boolean {
        scheduler.cancel()
        stopPrimaryAdvertising()
        stopSecondaryAdvertising()
        return true
    }

    override fun canScan(): Boolean {
        return BleSupportHelper.isBleEnabled(context, true)
    }

    override fun onEvent(event: Any?) {
        if (isRunning) {
            restart()
        }
    }

    /**
     * On success the base state is reset, and on failure the whole controller is reset.
     */
    inner class PrimaryCallback : AdvertiseCallback() {

        override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
            resetState()
            logger.debug("Advertising: success;")
        }

        override fun onStartFailure(errorCode: Int) {
            logger.error("Advertising: {};", AdvertisementErrorCodeUtils.asString(errorCode))
            resetController()
        }
    }

    /**
     * Here a successful start stops scanning, and a failed start pauses the controller instead.
     */
    inner class SecondaryCallback : AdvertiseCallback() {

        override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
            stopScanning()
            logger.debug("Advertising: success;")
        }

        override fun onStartFailure(errorCode: Int) {
            logger.error("Advertising: {};", AdvertisementErrorCodeUtils.asString(errorCode))
            pauseController()
        }
    }

    /* Support for primary advertisement */

    private fun startPrimaryAdvertising() {

        val readerInfo = config

        // The adapter is renamed only when the address is non-empty. The same condition decides
        // below whether the device name goes into the advertisement.
        if (readerInfo.address?.isNotEmpty() == true) {
            bluetoothManager.adapter.name = readerInfo.address
        }

        primaryCallbacks = readerInfo.channels.map {

            // The settings are rebuilt for each channel but are identical across channels, and
            // every advertisement is connectable.
            val settings = AdvertiseSettings.Builder()
                    .setAdvertiseMode(readerInfo.mode)
                    .setConnectable(true)
                    .setTxPowerLevel(readerInfo.retryCount)
                    .build()

            // The service UUID is derived from the label and the channel, so each channel
            // advertises a distinct UUID.
            val uuid = ConnectionParams.createServiceUuid(readerInfo.label, it.toInt())
            val dataBuilder = AdvertiseData.Builder()
                    .setIncludeDeviceName(!StringUtils.isEmpty(readerInfo.address))
                    .setIncludeTxPowerLevel(true)
                    .addServiceUuid(ParcelUuid(uuid))

            PrimaryCallback().also { callback ->
                if (readerInfo.isValid) {
                    val info = ConnectionParams.encodeCapabilities(readerInfo.openingTypes, readerInfo.version)
                    dataBuilder.addManufacturerData(readerInfo.flags, info)
                    val data = dataBuilder.build()
                    logger.debug("Advertising: {} {} {};", uuid, HexUtils.toHex(info), it)
                    // obtainAdvertiser either returns a non-null advertiser or throws, so the !!
                    // cannot fail here.
                    obtainAdvertiser()!!.startAdvertising(settings, data, callback)
                } else {
                    val data = dataBuilder.build()
                    val info = ConnectionParams.encodeAdvertisement(
                            readerInfo.openingTypes,
                            readerInfo.version,
                            readerInfo.priority,
                            readerInfo.timeout,
                            readerInfo.status,
                            readerInfo.isEnabled,
                            readerInfo.isSupported,
                            readerInfo.isValid,
                            readerInfo.isConnected,
                            readerInfo.counter,
                            readerInfo.length
                    )
                    logger.debug("Advertising: {} {} {};", uuid, HexUtils.toHex(info), it)
                    // Manufacturer data is sent as the scan response
                    val replyData = AdvertiseData.Builder()
                            .addManufacturerData(config.flags, info)
                            .build()
                    obtainAdvertiser()!!.startAdvertising(settings, data, replyData, callback)
                }
            }
        }

    }

    private fun stopPrimaryAdvertising() {
        // With an empty list, the advertiser is never looked up.
        primaryCallbacks.forEach { callback ->
            obtainAdvertiser()?.stopAdvertising(callback)
        }
        // The base controller is disabled even when no callbacks were registered.
        super.disableController()

    }

    /**
     * Lazily obtains the LE advertiser, failing if the adapter provides none
     */
    private fun obtainAdvertiser(): BluetoothLeAdvertiser? {
        // The first advertiser the adapter returns is cached. If the adapter has none, error
        // throws an IllegalStateException.
        advertiser = advertiser ?: bluetoothManager.adapter.bluetoothLeAdvertiser
            ?: error(DecoderRegistry.decodeText("", (CharKeyA.fourthKey() xor 0x7419dbb5).toChar(), (CharKeyC.thirdKey() xor 0xc711b73f.toInt()).toChar(), (ConstantsB.firstKey() xor 0x9c93e0dd.toInt()).toChar()))
        return advertiser
    }

    /* Support for secondary advertisement */

    private fun startSecondaryAdvertising() {
        val readerInfo = config

        // Unlike the primary path, the name is set even when the address is null or empty.
        bluetoothManager.adapter.name = readerInfo.address

        secondaryCallbacks = readerInfo.channels.map {
            // These advertisements are non-connectable, and each one ends on its own after 60000
            // ms.
            val settings = AdvertiseSettings.Builder()
                    .setAdvertiseMode(readerInfo.mode)
                    .setConnectable(false)
                    .setTimeout(60000)
                    .setTxPowerLevel(readerInfo.retryCount)
                    .build()
            val data = buildAdvertiseData(readerInfo, it.toInt())

            SecondaryCallback().also { callback ->
                obtainAdvertiser()!!.startAdvertising(settings, data, callback)
            }
        }

    }

    private fun stopSecondaryAdvertising() {
        secondaryCallbacks.forEach { callback ->
            obtainAdvertiser()?.stopAdvertising(callback)
        }
        // The base controller is released after the secondary callbacks are stopped.
        super.releaseController()
    }

    /* Support for both primary or secondary advertisements */

    /**
     * Creates Advertise Data object containing the required associated data
     * @param profile reader state used for creating data
     * @param channel reader channel used for creating data
     * @return built AdvertiseData
     */
    private fun buildAdvertiseData(profile: ReaderInfo, channel: Int): AdvertiseData {
        // The layout is 2 header bytes, the characteristic UUID, up to 4 model bytes and 1
        // trailing byte. A 128-bit UUID takes 16 bytes, so 2+16+4+1 fills 23. If the model decodes
        // to fewer than 4 bytes, array() still returns all 23 bytes, and the unused tail stays
        // zero.
        val data = ByteBuffer.allocate(23)

        data.put(0x02.toByte())
        data.put(0x15.toByte())

        // Calculate Characteristic 128 bit UUID
        val characteristicUuid = ConnectionParams.createCharacteristicUuid(profile.serial, channel)
        // Add Characteristic 128 bit UUID
        val characteristicUuidBytes = uuidToBytes(characteristicUuid)
        // The characteristic UUID comes from the serial and the channel.
        characteristicUuidBytes.forEach { byte -> data.put(byte) }

        // Add the first four bytes of the model
        val firstFourBytesModelSecret = HexUtils.toBytes(profile.model).take(4)
        firstFourBytesModelSecret.forEach { byte -> data.put(byte) }

        // Add manufacturer specific byte
        data.put(0xB5.toByte())

        // Building of Advertise Data
        return AdvertiseData.Builder()
                .addManufacturerData(76, data.array())
                .build()
    }


}
