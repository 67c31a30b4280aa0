/*
 * Supplies a fixed BLE advertising and connection setup through AdvertiseConfig and
 * ConnectionOptions, where only the channel list comes from the constructor and every other value
 * is a constant or a string decoded on each call. createAdvertisement reads several of these
 * getters back into a ConnectionParams and pairs it with a fresh random UUID, so its content
 * follows whatever the getters return.
 */
package app.ble.session

import android.bluetooth.BluetoothDevice
import com.assaabloy.mobilekeys.api.ble.OpeningType
import java.util.UUID

class BleSessionConfig(private val channels: List<Int>) : AdvertiseConfig, ConnectionOptions {
    override fun getChannels(): List<Int> = channels
    /**
     * Rebuilt on every call by xoring each key value with a constant to get chars for
     * StringDecoder; nothing is cached.
     */
    override fun getLabel(): String = StringDecoder.decodeShortText(
        "",
        (Key9C93.value() xor 0x9c93e0f8.toInt()).toChar(),
        (KeyC711.value() xor 0xc711b703.toInt()).toChar()
    )
    override fun getDescription(): String = StringDecoder.decodeShortText(
        "",
        (Key7419.value() xor 0x7419db38).toChar(),
        (Key9C93.value() xor 0x9c93e0dc.toInt()).toChar()
    )
    override fun getVersion(): Int = -39
    override fun getLength(): Int = 2

    override fun shouldNegotiateMtu(): Boolean = true
    override fun autoConnect(): Boolean = false
    override fun getTimeout(): Int = -65
    override fun getRetryCount(): Int = 2
    override fun getConnectionPriority(): Int = 0
    override fun transportFlags(): Int = BluetoothDevice.TRANSPORT_AUTO
    override fun physicalFlags(): Int = 0

    override fun getAddress(): String? = null
    override fun getSerial(): String? = null
    override fun getMode(): Int = 0
    override fun getPriority(): Int = -65
    override fun getFlags(): Int = 302
    override fun getModel(): String? = null
    override fun getStatus(): Int = -75
    /**
     * A new set holding only PROXIMITY is built on each call.
     */
    override fun getOpeningTypes(): Set<OpeningType> = setOf(OpeningType.PROXIMITY)

    override fun getKeyId(): String = StringDecoder.decodeText(
        "",
        (KeyC711.value() xor 0xc711b7b7.toInt()).toChar(),
        (Key9C93.value() xor 0x9c93e0ce.toInt()).toChar(),
        (KeyE70F.value() xor 0xe70f8728.toInt()).toChar()
    )
    override fun isValid(): Boolean = true
    override fun isEnabled(): Boolean = true
    override fun getTimestamp(): Long = 1000
    override fun getCounter(): Int = 0
    override fun isSupported(): Boolean = false
    override fun isConnected(): Boolean = false
    override fun getConnectionTimeout(): Int = 2000
    override fun getApduTimeout(): Int = 500
    override fun getApduFragmentTimeout(): Int = 100
    override fun isLocked(): Boolean = false
    override fun getEotPayload(): ByteArray = ByteArray(0)
    override fun getDisconnectionTimeout(): Int = 5000

    fun createAdvertisement(): AdvertisementData {
        // Version, priority, timeout and status come from the getters above in that order, giving
        // -39, -65, -65 and -75; the five flags stay false and the four nullable slots null.
        val params = ConnectionParams(
            1,
            getVersion(),
            getPriority(),
            getTimeout(),
            getStatus(),
            false,
            false,
            false,
            false,
            false,
            null,
            null,
            null,
            null,
            getOpeningTypes()
        )

        // Each call draws a new random UUID, so repeated advertisements differ in id.
        val id = UUID.randomUUID()
        return AdvertisementData(id, params, "", 0)
    }
}
