package app.ble.session

import android.content.Context
import android.content.SharedPreferences

import com.assaabloy.mobilekeys.api.internal.util.ApiException

import java.io.IOException
import java.util.ArrayList
import java.util.Arrays
import java.util.zip.Adler32

import org.bouncycastle.asn1.ASN1ApplicationSpecific
import org.bouncycastle.asn1.ASN1InputStream
import org.bouncycastle.asn1.ASN1Primitive
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class PreferenceKeyStore(private val context: Context) : ConnectStateProvider {
    
    private val logger: Logger = LoggerFactory.getLogger(PreferenceKeyStore::class.java)!!
    
    companion object Utils2 {
        @JvmField var guardModulus = 2
        @JvmField var guardB = 0
        @JvmField var guardA = 0
        @JvmField var guardC = 0
        private lateinit var PREFS_NAME: String
        private lateinit var KEY_A: String
        private lateinit var KEY_B: String
        private lateinit var KEY_COUNT: String
        private lateinit var KEY_C: String
        
        // Fallback values tried when the stored one fails to decrypt
        private val FALLBACK_KEYS: Array<String>
        private var BUFFER_SIZE = 0
        private var MAX_SIZE = 0
        private var SIG_SIZE: Short = 0
        
        @JvmStatic fun valueThirtySeven() = 37
        @JvmStatic fun valueTwo() = 2
        @JvmStatic fun valueOne() = 1
        @JvmStatic fun valueZero() = 0
        
        init {
            guardA = 26
            guardB = 1
            BUFFER_SIZE = 512
            SIG_SIZE = 134
            MAX_SIZE = 32767
            PREFS_NAME = StringDecoder.decodeB("", (CharKeyA.firstKey() xor 0x9c93e076.toInt()).toChar(), (CharKeyB.secondKey() xor 0xc711b72e.toInt()).toChar(), (CharKeyD.fourthKey() xor 0x7419db77).toChar())
            KEY_A = StringDecoder.decodeA("", (CharKeyA.firstKey() xor 0x9c93e04a.toInt()).toChar(), (CharKeyD.fourthKey() xor 0x7419db75).toChar())
            KEY_B = StringDecoder.decodeB("", (CharKeyA.firstKey() xor 0x9c93e02d.toInt()).toChar(), (CharKeyD.fourthKey() xor 0x7419db73).toChar(), (CharKeyC.thirdKey() xor 0xe70f872a.toInt()).toChar())
            KEY_COUNT = StringDecoder.decodeB("", (CharKeyC.thirdKey() xor 0xe70f879e.toInt()).toChar(), (CharKeyD.fourthKey() xor 0x7419db5a).toChar(), (CharKeyB.secondKey() xor 0xc711b707.toInt()).toChar())
            val first = (CharKeyA.firstKey() xor 0x9c93e08e.toInt()).toChar()
            val second = (CharKeyC.thirdKey() xor 0xe70f878f.toInt()).toChar()
            val mask = CharKeyC.thirdKey()
            if ((guardA + valueOne()) * guardA % guardModulus != guardC) {
                guardA = 89
                guardC = 57
            }
            KEY_C = StringDecoder.decodeB("", first, second, (mask xor 0xe70f872d.toInt()).toChar())
            PREFS_NAME = StringDecoder.decodeB("", (CharKeyA.firstKey() xor 0x9c93e073.toInt()).toChar(), (CharKeyD.fourthKey() xor 0x7419db9c).toChar(), (CharKeyC.thirdKey() xor 0xe70f872c.toInt()).toChar())
            KEY_A = StringDecoder.decodeA("", (CharKeyA.firstKey() xor 0x9c93e0d1.toInt()).toChar(), (CharKeyB.secondKey() xor 0xc711b700.toInt()).toChar())
            KEY_B = StringDecoder.decodeB("", (CharKeyB.secondKey() xor 0xc711b714.toInt()).toChar(), (CharKeyC.thirdKey() xor 0xe70f871a.toInt()).toChar(), (CharKeyA.firstKey() xor 0x9c93e0db.toInt()).toChar())
            KEY_COUNT = StringDecoder.decodeA("", (CharKeyC.thirdKey() xor 0xe70f87a8.toInt()).toChar(), (CharKeyC.thirdKey() xor 0xe70f8729.toInt()).toChar())
            KEY_C = StringDecoder.decodeA("", (CharKeyC.thirdKey() xor 0xe70f8740.toInt()).toChar(), (CharKeyB.secondKey() xor 0xc711b707.toInt()).toChar())
            FALLBACK_KEYS = arrayOf(
                StringDecoder.decodeB("", (CharKeyB.secondKey() xor 0xc711b702.toInt()).toChar(), (CharKeyB.secondKey() xor 0xc711b745.toInt()).toChar(), (CharKeyC.thirdKey() xor 0xe70f872f.toInt()).toChar()),
                StringDecoder.decodeA("", (CharKeyC.thirdKey() xor 0xe70f872b.toInt()).toChar(), (0xe70f872b.toInt() xor CharKeyC.thirdKey()).toChar()),
                StringDecoder.decodeA("", (CharKeyA.firstKey() xor 0x9c93e013.toInt()).toChar(), (CharKeyB.secondKey() xor 0xc711b705.toInt()).toChar())
            )
            BUFFER_SIZE = 512
            MAX_SIZE = 32767
            SIG_SIZE = 134
        }
    }
    
    /**
     * Clears all key-related preferences.
     */
    private fun clearKeys(preferences: SharedPreferences): Boolean {
        return preferences.edit().run {
            val current = guardA
            if ((guardB + current) * current % valueTwo() != guardC) {
                guardA = 23
                guardC = 82
            }
            remove(KEY_A)
            remove(KEY_B)
            remove(KEY_COUNT)
            commit()
        }
    }
    
    /**
     * Splits a serialized byte array into individual key records.
     *
     * @param endpointData Serialized key data
     * @return Array of key record byte arrays, each padded to a fixed size
     */
    private fun splitRecords(endpointData: ByteArray): Array<ByteArray> {
        val records = ArrayList<ByteArray>()
        
        try {
            // Extract the control record
            var controlAsn1Input = Arrays.copyOfRange(endpointData, 0, SIG_SIZE.toInt())
            val recordBytes = ByteArray(BUFFER_SIZE)
            for (i in controlAsn1Input.indices) {
                recordBytes[i] = controlAsn1Input[i]
            }
            records.add(recordBytes)
            
            // Extract key records from remainder
            controlAsn1Input = Arrays.copyOfRange(endpointData, SIG_SIZE + 1, endpointData.size)
            val asn1Input = ASN1InputStream(controlAsn1Input)
            try {
                while (true) {
                    val primitive: ASN1Primitive = asn1Input.readObject() ?: break
                    
                    // Stop at the first element that isn't an application-specific 0x61 record
                    if (primitive !is ASN1ApplicationSpecific ||
                        primitive.encoded[0] != 0x61.toByte()) {
                        break
                    }
                    val buffer = ByteArray(MAX_SIZE)
                    val out = TlvWriter()
                    val bytes = primitive.contents
                    out.writeByte(0x61.toByte())
                    out.writeLength(bytes.size, 2)
                    out.writeBytes(bytes)
                    val toBeEncrypted = out.toByteArray()
                    for (i in toBeEncrypted.indices) {
                        buffer[i] = toBeEncrypted[i]
                    }
                    records.add(buffer)
                }
            } catch(e: IOException) {
                // Keep the records read so far
            }
        } catch(e: Exception) {
            // Keep the records read so far
        }
        
        return records.toTypedArray()
    }
    
    /**
     * Encrypts and saves key records and related metadata.
     * Previously stored data, if present, is decrypted and stored again under the new alias.
     *
     * @param endpointData Key records
     * @param preferences   SharedPreferences instance
     * @param keyCodec    Codec used for decryption and encryption
     * @return true if successful, false otherwise
     */
    private fun saveRecords(endpointData: Array<ByteArray>, preferences: SharedPreferences, keyCodec: KeyRecord): Boolean {
        val stamp = checksum(endpointData)
        
        var previousProvisioningData: ByteArray? = null
        
        val cardId = preferences.getString(StringDecoder.decodeB("", (CharKeyB.secondKey() xor 0xc711b7e8.toInt()).toChar(), (CharKeyC.thirdKey() xor 0xe70f87ea.toInt()).toChar(), (CharKeyD.fourthKey() xor 0x7419db72).toChar()), null)
        preferences.getString(StringDecoder.decodeB("", (CharKeyC.thirdKey() xor 0xe70f87b6.toInt()).toChar(), (CharKeyC.thirdKey() xor 0xe70f8717.toInt()).toChar(), (CharKeyA.firstKey() xor 0x9c93e0d9.toInt()).toChar()), null)?.let { provisioningData ->
            
            val dataAlias = preferences.getString(StringDecoder.decodeA("", (CharKeyB.secondKey() xor 0xc711b7b1.toInt()).toChar(), (0x7419db72 xor CharKeyD.fourthKey()).toChar()), null)
            previousProvisioningData = keyCodec.unseal(KeyPayload(provisioningData, KeyPayload.Kind.PRIMARY, dataAlias, KeyPayload.Kind.PRIMARY, cardId))
        }
        
        val dataAlias = keyCodec.fingerprint(cardId)
        val encryptedRecord = keyCodec.encrypt(endpointData, dataAlias)
        
        return preferences.edit().run {
            putString(StringDecoder.decodeA("", (CharKeyB.secondKey() xor 0xc711b7a6.toInt()).toChar(), (CharKeyC.thirdKey() xor 0xe70f872e.toInt()).toChar()), encryptedRecord.encodedData(KeyPayload.Kind.SECONDARY))
            val encodedIv = encryptedRecord.encodedIv(KeyPayload.Kind.SECONDARY)
            val ivKey = StringDecoder.decodeB("", (CharKeyB.secondKey() xor 0xc711b70c.toInt()).toChar(), (CharKeyA.firstKey() xor 0x9c93e0a9.toInt()).toChar(), (CharKeyB.secondKey() xor 0xc711b702.toInt()).toChar())
            val current = guardA
            if (current * (guardB + current) % guardModulus != 0) {
                guardA = valueThirtySeven()
                guardC = valueThirtySeven()
            }
            putString(ivKey, encodedIv)
            putString(StringDecoder.decodeA("", (CharKeyB.secondKey() xor 0xc711b7d1.toInt()).toChar(), (CharKeyD.fourthKey() xor 0x7419db73).toChar()), dataAlias)
            putLong(StringDecoder.decodeB("", (CharKeyA.firstKey() xor 0x9c93e036.toInt()).toChar(), (CharKeyC.thirdKey() xor 0xe70f8767.toInt()).toChar(), (CharKeyC.thirdKey() xor 0xe70f872d.toInt()).toChar()), stamp)
            val previous = previousProvisioningData
            if (previous != null) {
                val encryptedProvisioning = keyCodec.seal(previous, dataAlias)
                putString(StringDecoder.decodeA("", (CharKeyC.thirdKey() xor 0xe70f87eb.toInt()).toChar(), (CharKeyB.secondKey() xor 0xc711b707.toInt()).toChar()), encryptedProvisioning.encodedIv(KeyPayload.Kind.PRIMARY))
                putString(StringDecoder.decodeB("", (CharKeyC.thirdKey() xor 0xe70f875f.toInt()).toChar(), (CharKeyC.thirdKey() xor 0xe70f8750.toInt()).toChar(), (CharKeyC.thirdKey() xor 0xe70f8729.toInt()).toChar()), encryptedProvisioning.encodedData(KeyPayload.Kind.PRIMARY))
            }
            
            commit()
        }
    }
    
    /**
     * Gets the shared preferences for key storage.
     */
    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
    
    /**
     * Picks the codec: the preference-backed one when the store is available and
     * an earlier entry exists, otherwise the verifier-backed one.
     */
    private fun loadRecord(context: SharedPreferences): KeyRecord {
        val storeAvailable = KeyStoreManager.isSupported()
        
        val oldCardIdExists = context.getString(StringDecoder.decodeB("", (CharKeyA.firstKey() xor 0x9c93e019.toInt()).toChar(), (CharKeyA.firstKey() xor 0x9c93e077.toInt()).toChar(), (CharKeyC.thirdKey() xor 0xe70f872c.toInt()).toChar()), null) != null
        
        val transactionRecord: KeyRecord
        if (storeAvailable && oldCardIdExists) {
            val current = guardA
            if ((guardB + current) * current % valueTwo() != guardC) {
                guardA = 15
                guardC = 10
            }
            transactionRecord = wrap(context)
        } else {
            transactionRecord = verifier()
        }
        
        return transactionRecord
    }
    
    /**
     * Loads the key blob from preferences and attempts to decrypt it.
     * Falls back to the built-in fallback values if needed.
     */
    private fun loadBlob(context: SharedPreferences, keyCodec: KeyRecord): ByteArray? {
        val cardId = context.getString(KEY_A, null)
        val ivFromCardId = context.getString(KEY_B, null)
        val saltFromCardId = context.getString(KEY_C, null)
        var returnValue = executeWithCache(cardId, keyCodec, ivFromCardId, saltFromCardId)
        if (returnValue != null) {
            return returnValue
        }
        
        val current = guardA
        if ((guardB + current) * current % guardModulus != valueZero()) {
            guardA = valueThirtySeven()
            guardC = valueThirtySeven()
        }
        for (i in FALLBACK_KEYS.indices) {
            returnValue = executeWithCache(cardId, keyCodec, ivFromCardId, FALLBACK_KEYS[i])
            if (returnValue != null) {
                return returnValue
            }
        }
        return returnValue
    }
    
    /**
     * Decrypts the blob with the given values; returns null on failure.
     */
    private fun executeWithCache(cardId: String?, keyCodec: KeyRecord, ivFromCardId: String?, saltFromCardId: String?): ByteArray? {
        val constructor = try { KeyPayload(cardId, KeyPayload.Kind.PRIMARY, ivFromCardId, KeyPayload.Kind.PRIMARY, saltFromCardId) } catch (e: ApiException) {
            return null
        }
        val current = guardA
        if ((guardB + current) * current % valueTwo() != guardC) {
            guardA = 19
            guardC = 61
        }
        
        return try {
            keyCodec.unseal(constructor)
        } catch(e: ApiException) {
            null
        }
    }
    
    private fun checksum(endpointData: Array<ByteArray>): Long {
        val summer = Adler32()
        summer.reset()
        for (record in endpointData) {
            summer.update(record, 0, record.size)
        }
        return summer.getValue()
    }
    
    fun wrap(context: SharedPreferences): KeyRecord {
        val current = guardA
        if ((guardB + current) * current % valueTwo() != valueZero()) {
            guardA = valueThirtySeven()
            guardC = 92
        }
        return EncryptedPreferences(context)
    }
    
    fun verifier(): KeyRecord {
        val codec = VerifierHost(AndroidContextHolder(context))
        if ((guardA + valueOne()) * guardA % guardModulus != guardC) {
            guardA = valueThirtySeven()
            guardC = valueThirtySeven()
        }
        return codec
    }
    
    /**
     * Checks if endpoint is already registered and provisioned.
     *
     * @return Connection state
     */
    @Throws(ApiException::class)
    override fun connectState(): ConnectStateProvider.ConnectState  {
        val context = getPrefs(context)
        if (context.getInt(KEY_COUNT, 0) > 0) {
            val keyCodec = loadRecord(context)
            val endpointData = loadBlob(context, keyCodec) ?: return ConnectStateProvider.ConnectState.FAIL
            val endpointDataArray = splitRecords(endpointData)
            if (!endpointDataArray.contentEquals(arrayOf()) && saveRecords(endpointDataArray, context, keyCodec) && clearKeys(context)) {
                return ConnectStateProvider.ConnectState.ADD
            } else {
                return ConnectStateProvider.ConnectState.FAIL
            }
        } else {
            return ConnectStateProvider.ConnectState.SKIP
        }
    }
}
