package app.ble.session

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.mobilekeys.communication.CommunicationChannel
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord

/**
 * READER SESSION THAT PASSES APDUS TO A LAZILY CREATED SOURCE AND
 * REPORTS ANY STATUS WORD OTHER THAN NO_ERROR THROUGH THE CALLBACKS.
 */
class ApduProcessor(
    keys: MobileKeys,
    private val callbacks: ReaderCallbacks,
    internal val processorTypes: ProcessorTypes
) : ReaderSession {

    // UTILIZES A DELEGATED LAZY SOURCE TO ENSURE THE UNDERLYING TRANSMISSION CHANNEL IS ONLY 
    // ESTABLISHED AT THE TIME OF THE FIRST INTERACTION.
    private val source: MobileKeysSource by lazy {
        MobileKeysSource(keys, processorTypes)
    }

    private val connectionChannel = ConnectionChannel((keys as MobileKeysImpl).getResult())

    init {
        // IF A RESULT IS ALREADY PENDING, OPEN THE CONNECTION CHANNEL AND SEND IT.
        callbacks.getResult()?.let {
            connectionChannel.open()
            callbacks.getTransport().send(it)
        }
    }

    override fun close() {
        callbacks.reset()
        source.close()
        
        callbacks.getState()?.let {
            callbacks.dispatch(connectionChannel)
            callbacks.getTransport().send(it)
        }
    }

    override fun isSessionOpen() = source.isPaired()

    override fun requiresSelectAid() = false

    /**
     * CONVERTS THE COMMAND TO BYTES AND WRAPS THE RESPONSE BYTES IN AN APDU RESULT.
     */
    override fun process(command: ApduCommand): ApduResult {
        val responseApdu = process(command.toBytes())
        return ApduResult(responseApdu)
    }

    /**
     * TRANSMITS THE RAW COMMAND BYTES THROUGH THE SOURCE.
     * ON FAILURE THE STATUS WORD BYTES ARE RETURNED INSTEAD OF A RESPONSE.
     */
    override fun process(commandApdu: ByteArray): ByteArray {
        return try {
            val result = source.transmit(commandApdu)
            result.status.takeIf { it != StatusWord.NO_ERROR }?.let { sw ->
                callbacks.processStatus(sw)?.let { status ->
                    callbacks.getTransport().send(status)
                }
            }
            result.data
        } catch (e: Exception) {
            // ONLY AN APDU EXCEPTION CARRIES A STATUS WORD; OTHERWISE FILE_NOT_FOUND IS RETURNED
            // AND UNKNOWN IS REPORTED.
            val statusWord = (e as? ApduException)?.statusWord
            val errorBytes = (statusWord ?: StatusWord.FILE_NOT_FOUND).toBytes()

            callbacks.reset()
            
            callbacks.processStatus(statusWord ?: StatusWord.UNKNOWN)?.let { state ->
                callbacks.getTransport().send(state)
            }
            errorBytes
        }
    }

    override fun setCommunicationChannel(communicationChannel: CommunicationChannel?) {
        communicationChannel?.let { source.setChannel(it) }
    }

}
