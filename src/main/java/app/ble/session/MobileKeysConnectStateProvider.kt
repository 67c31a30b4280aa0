/*
 * Decides whether the device counts as connected by comparing a stored value in
 * keysContext.storage with a count of endpoint properties. connectState first checks that value
 * against the -1 sentinel, then resolveState builds the property map from endpoint info, storage,
 * API configuration and the given properties, and counts it. On a match it saves the map's digest;
 * on either branch it removes a preferences entry, under a different decoded key per branch,
 * before returning. The preferences come from a private SharedPreferences file whose name is also
 * decoded at call time.
 */
package app.ble.session

import android.content.Context
import android.content.SharedPreferences
import com.assaabloy.mobilekeys.api.ApplicationProperty
import com.assaabloy.mobilekeys.api.internal.util.ApiException

class MobileKeysConnectStateProvider(
    private val context: Context,
    private val keysContext: MobileKeysContext,
    private val properties: List<ApplicationProperty>
) : ConnectStateProvider {

    @Throws(ApiException::class)
    override fun connectState(): ConnectStateProvider.ConnectState {
        val preferences = getPreferences(context)
        val storage = keysContext.storage

        // When lastUpdateTime is -1, resolveState is skipped, so no digest is saved and no
        // preference entry is removed.
        if (hasId(storage)) {
            return resolveState(preferences, keysContext.storage)
        } else {
            return ConnectStateProvider.ConnectState.NOT_CONNECTED
        }
    }

    private fun resolveState(preferences: SharedPreferences,
                             config: DeviceConfig): ConnectStateProvider.ConnectState {
        val info = keysContext.endpointInfo
        val storage = keysContext.storage
        val configuration = keysContext.apiConfiguration

        val map = EndpointPropertyBuilder.buildProperties(info, storage, configuration, *properties.toTypedArray())
        val l = EndpointPropertyCounter.count(map)

        // Only an exact match counts: lastUpdateTime 5 with a count of 5 gives CONNECTED, while a
        // count of 4 or 6 gives NOT_CONNECTED.
        if (config.lastUpdateTime == l) {
            val s = map.digestMap()
            keysContext.storage.saveDigest(s)
            // commit() writes synchronously, so the removal has finished before CONNECTED is
            // returned.
            preferences.edit().remove(StringDecoder.decodeB("",
                    (ThirdCharSeed.value() xor 0xc711b760.toInt()).toChar(),
                    (FirstCharSeed.value() xor 0x9c93e05c.toInt()).toChar(),
                    (FourthCharSeed.value() xor 0x7419db74).toChar())).commit()

            return ConnectStateProvider.ConnectState.CONNECTED
        } else {
            preferences.edit().remove(StringDecoder.decodeA("",
                    (SecondCharSeed.value() xor 0xe70f87c3.toInt()).toChar(),
                    (ThirdCharSeed.value() xor 0xc711b70f.toInt()).toChar())).commit()

            return ConnectStateProvider.ConnectState.NOT_CONNECTED
        }
    }

    private fun getPreferences(context: Context): SharedPreferences {
        val name = StringDecoder.decodeB("",
                (ThirdCharSeed.value() xor 0xc711b79f.toInt()).toChar(),
                (FourthCharSeed.value() xor 0x7419dbe3).toChar(),
                (ThirdCharSeed.value() xor 0xc711b701.toInt()).toChar())
        val mode = Context.MODE_PRIVATE

        return context.getSharedPreferences(name, mode)
    }

    /**
     * Only -1L means no stored value; any other number, including 0, counts as present.
     */
    private fun hasId(config: DeviceConfig): Boolean {
        return config.lastUpdateTime != -1L
    }
}
