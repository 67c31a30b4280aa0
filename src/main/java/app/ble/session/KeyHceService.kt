package app.ble.session

import android.nfc.cardemulation.HostApduService
import android.os.Bundle
import android.os.Handler
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger
import org.slf4j.LoggerFactory

open class KeyHceService : HostApduService(), ReaderCallbacks {

    private val handler = Handler()

    private val logger = LoggerFactory.getLogger(KeyHceService::class.java)

    private lateinit var apduProcessor: ApduProcessor
    private var deactivationReason = -1

    companion object {

        private const val RETRY_DELAY = 750L

        private val retryHandler by lazy {
            Handler()
        }

        private var transactionCount = 0
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDeactivated(reason: Int) {
        deactivationReason = reason
        onTransactionTimeout()
    }

    override fun processCommandApdu(commandApdu: ByteArray, extras: Bundle?): ByteArray? {

        if (canAttemptNfc()) {

            // A new transaction has to take the lock first and counts towards the number of
            // NFC transactions needed.
            if (!lock.isOwnedBy(this)) {

                // Another transaction holds the lock, so this command gets no response.
                if (!lock.acquire(this)) return null

                transactionCount++

                // Cancel any pending delayed close of the previous transaction.
                retryHandler.removeCallbacksAndMessages(null)

                // Get a new APDU Processor for this transaction.
                apduProcessor = createApduProcessor()
            }

            // Reset the timeout handler.
            this.handler.removeCallbacksAndMessages(null)

            // Process and respond to command APDU.
            val response = apduProcessor.process(commandApdu)

            // Reset the timeout handler, using the timeout from the NFC parameters.
            this.handler.postDelayed(::onTransactionTimeout, timeoutMillis)

            return response
        }

        return null
    }

    override fun processStatus(word: StatusWord): Any {
        val type = ReaderConnectionInfoType.fromStatusWord(word)
        return createInfoEvent(type)
    }

    override fun getTransport(): EventDispatcher = EventDispatcher.from(this)

    override fun getIdentifier(): String =
        StringDecoder.decode(
            "",
            (DecoderKey.value() xor 0x9c93e0af.toInt()).toChar(),
            (DecoderKey.value() xor 0x9c93e0db.toInt()).toChar()
        )

    override fun dispatch(channel: ConnectionChannel) {
        if (transactionCount == numberOfNfcTransactionsNeeded) {
            channel.close()
        }
    }

    override fun getState(): Any? =
        if (transactionCount == numberOfNfcTransactionsNeeded) createClosedEvent(
            deactivationReason
        ) else null

    override fun getLogger(): Logger = logger


    override fun getResult(): Any? = if (transactionCount == 1) createOpenedEvent() else null

    open fun createApduProcessor(): ApduProcessor = ProcessorFactory
        .create(mobileKeys, this, ProcessorTypes.NFC)

    private val timeoutMillis: Long
        get() = nfcParameters.timeout()
            .takeIf { it > 0 }
            ?.toLong() ?: Int.MAX_VALUE.toLong()

    private val channel: ConnectionChannel
        get() = ConnectionChannel((mobileKeys as MobileKeysImpl).getResult())

    internal fun closeTransaction() {
        channel.close()
        getTransport().dispatch(createClosedEvent(deactivationReason))
        transactionCount = 0

        if (backOff > RETRY_DELAY) {

            // Hold the lock for the rest of the back off, minus the retry delay already waited.
            if (lock.acquire(this)) {
                val remainingBackOff = backOff - RETRY_DELAY
                lock.release(this, remainingBackOff)
            }
        }
    }

    private val backOff: Long
        get() = nfcParameters.transactionBackOff()

    open val nfcParameters: NfcParameters
        get() = MobileKeysApi.getInstance()
            .readerConnectionController
            .nfcParameters

    private val attemptNfcWithScreenOff: Boolean
        get() = nfcParameters.attemptNfcWithScreenOff()

    private val numberOfNfcTransactionsNeeded: Int
        get() = nfcParameters.numberOfNfcTransactionsNeeded()

    open fun canAttemptNfc(): Boolean {
        return hasTransactions && isNfcAttemptEnabled &&
                (isScreenOn || attemptNfcWithScreenOff)
    }

    open val mobileKeys: MobileKeys
        get() = MobileKeysApi.getInstance().mobileKeys

    private val hasTransactions: Boolean
        get() = try {
            mobileKeys.endpointInfo.isPersonalized && mobileKeys.listMobileKeys().isNotEmpty()
        } catch (e: Exception) {
            false
        }

    private val lock: KeyController
        get() = (mobileKeys as MobileKeysImpl).keyStore

    /**
     * No back off until the required number of NFC transactions has been reached.
     */
    private val effectiveBackOff
        get() = if (transactionCount < numberOfNfcTransactionsNeeded) 0L else backOff

    private val isNfcAttemptEnabled
        get() = nfcParameters.attemptNfcPredicate().attemptNfc()

    private val isScreenOn: Boolean get() = DeviceUtils.isDeviceInteractive(applicationContext)

    private fun onTransactionTimeout() {

        if (lock.release(this, effectiveBackOff)) {

            // Stop any further attempts.
            handler.removeCallbacksAndMessages(null)
            apduProcessor.close()

            if (transactionCount == numberOfNfcTransactionsNeeded) {

                // All needed transactions are done, reset the count.
                transactionCount = 0
            } else {

                // Close the transaction after the retry delay unless a new transaction starts first.
                retryHandler.postDelayed(::closeTransaction, RETRY_DELAY)
            }
        }
    }

}
