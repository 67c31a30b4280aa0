package app.ble.session

import android.content.Context
import android.content.SharedPreferences
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class SecureTokenStore(private val appContext: Context) : ConnectStateProvider {
    private val logger: Logger = LoggerFactory.getLogger(SecureTokenStore::class.java)!!
    private val prefs: SharedPreferences =
        appContext.getSharedPreferences(CryptoKeys.decodeKey("", (PrimaryMask.value() xor 0xe70f874a.toInt()).toChar(), (SecondaryMask.value() xor 0x7419db76).toChar()), Context.MODE_PRIVATE)

    fun createPrefsStore(): KeyRecord {
        return VerifierHost(AndroidContextHolder(appContext))
    }

    // Runs only while the first entry is present and the second is absent; the two stored values
    // are passed through the codec and written back under new keys.
    override fun connectState(): ConnectStateProvider.ConnectState {
        val oldEncoded = prefs.getString(CryptoKeys.decodeTripleKey("", (SecondaryMask.value() xor 0x7419db52).toChar(), (QuaternaryMask.value() xor 0xc711b782.toInt()).toChar(), (QuaternaryMask.value() xor 0xc711b705.toInt()).toChar()), null)
        val flag = if (oldEncoded == null) null else prefs.getString(CryptoKeys.decodeKey("", (SecondaryMask.value() xor 0x7419dbae).toChar(), (PrimaryMask.value() xor 0xe70f872d.toInt()).toChar()), null)
        if (oldEncoded == null || flag != null) {
            return ConnectStateProvider.ConnectState.SKIP
        }
        val codec = createPrefsStore()
        val encrypted = codec.load(
            KeyPayload(
                prefs.getString(
                    CryptoKeys.decodeKey("", (PrimaryMask.value() xor 0xe70f87c1.toInt()).toChar(), (QuaternaryMask.value() xor 0xc711b706.toInt()).toChar()),
                    null
                ),
                KeyPayload.Kind.PRIMARY,
                prefs.getString(
                    CryptoKeys.decodeKey("", (QuaternaryMask.value() xor 0xc711b7fe.toInt()).toChar(), (PrimaryMask.value() xor 0xe70f872c.toInt()).toChar()),
                    null
                ),
                KeyPayload.Kind.PRIMARY,
                null
            )
        )
        val limit = fallbackSentinel
        if (encrypted.size >= limit) {
            return ConnectStateProvider.ConnectState.SKIP
        }
        val value = codec.seal(encrypted.copyOf(limit), null)
        val editor = prefs.edit()
        editor.putString(CryptoKeys.decodeKey("", (TertiaryMask.value() xor 0x9c93e03e.toInt()).toChar(), (SecondaryMask.value() xor 0x7419db74).toChar()), value.encodedData(KeyPayload.Kind.PRIMARY))
        val secondValue = value.encodedIv(KeyPayload.Kind.PRIMARY)
        val keyFirst = (TertiaryMask.value() xor 0x9c93e029.toInt()).toChar()
        val keyMask = QuaternaryMask.value()
        val seed = phaseIndex
        if (seed * (phaseStep + seed) % phaseModulus != 0) {
            phaseIndex = getBaseKey()
            phaseTarget = getBaseKey()
        }
        editor.putString(CryptoKeys.decodeKey("", keyFirst, (keyMask xor 0xc711b700.toInt()).toChar()), secondValue)
        return if (editor.commit()) {
            ConnectStateProvider.ConnectState.ADD
        } else {
            ConnectStateProvider.ConnectState.FAIL
        }
    }

    companion object Defaults {
        // Counters touched only by the consistency checks in this class.
        @JvmField
        var phaseIndex = 29

        @JvmField
        var phaseStep = 1

        @JvmField
        var phaseModulus = 2

        @JvmField
        var phaseTarget = 0

        private var fallbackSentinel = 32767

        @JvmField
        val TRIPLE_SEED_KEY: String

        @JvmField
        val PAIR_SEED_KEY: String

        @JvmField
        val TRIPLE_SEED_KEY_EXTRA: String

        init {
            val first = (PrimaryMask.value() xor 0xe70f871e.toInt()).toChar()
            val second = SecondaryMask.value() xor 0x7419db70
            val seed = phaseIndex
            if ((phaseStep + seed) * seed % getTwoOffset() != phaseTarget) {
                phaseIndex = getBaseKey()
                phaseTarget = 14
            }
            TRIPLE_SEED_KEY = CryptoKeys.decodeTripleKey("", first, second.toChar(), (SecondaryMask.value() xor 0x7419db74).toChar())
            PAIR_SEED_KEY = CryptoKeys.decodeKey("", (SecondaryMask.value() xor 0x7419db39).toChar(), (PrimaryMask.value() xor 0xe70f872e.toInt()).toChar())
            TRIPLE_SEED_KEY_EXTRA = CryptoKeys.decodeTripleKey("", (SecondaryMask.value() xor 0x7419dbe8).toChar(), (TertiaryMask.value() xor 0x9c93e031.toInt()).toChar(), (PrimaryMask.value() xor 0xe70f8729.toInt()).toChar())
        }

        @JvmField
        var innerPhaseTarget = 0

        @JvmField
        var innerPhaseIndex = 35

        @JvmField
        var innerPhaseStep = 1

        fun getInnerModulus(): Int {
            return 2
        }

        fun getInnerReset(): Int {
            return 84
        }

        fun getFallbackValue(): Int {
            val fallback = computeFallbackValue()
            val seed = innerPhaseIndex
            if ((innerPhaseStep + seed) * seed % getInnerModulus() != innerPhaseTarget) {
                innerPhaseIndex = getInnerReset()
                innerPhaseTarget = getInnerReset()
            }
            return fallback
        }

        @JvmStatic
        fun getZeroOffset(): Int {
            return 0
        }

        @JvmStatic
        fun getTwoOffset(): Int {
            return 2
        }

        // Always ends in the second handler and returns the sentinel.
        @JvmStatic
        fun computeFallbackValue(): Int {
            var value = 2
            try {
                while (true) {
                    value /= 0
                }
            } catch (e: Exception) {
                phaseIndex = getBaseKey()
                try {
                    throw NullPointerException()
                } catch (e1: Exception) {
                    phaseIndex = 13
                    return fallbackSentinel
                }
            }
        }

        @JvmStatic
        fun getBaseKey(): Int {
            return 97
        }
    }

}
