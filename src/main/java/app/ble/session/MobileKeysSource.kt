package app.ble.session

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.assaabloy.mobilekeys.communication.CommunicationChannel
import com.assaabloy.seos.access.ApduConnection
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.SeosApduFactory
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.seos.access.util.SeosConstants

import java.io.Closeable

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Wraps a MobileKeys SDK instance as a reader session: incoming command APDUs are reassembled, processed by the
 * MobileKeys reader session and answered with the resulting response APDU.
 *
 * @param mobileKeys The MobileKeys instance whose reader session processes the commands.
 * @param credentials Passed along when an unparsable command is reported and to readers created from this one.
 *
 * @see SecureSessionFactory
 * @see BleSecureSession
 */
class MobileKeysSource(
    private val mobileKeys: MobileKeys,
    private val credentials: ProcessorTypes,
) : SecureSessionFactory, BleSecureSession, Closeable {
    private val logger: Logger = LoggerFactory.getLogger(MobileKeysSource::class.java)!!

    // Reassembles incoming command APDUs.
    private val apduBuffer = RecordParser()

    // Reader session opened by openSession()
    private var session: ReaderSession? = null

    // only allow opening the session once
    private var sessionOpened = false

    // Channel handed over through setCommunicationChannel()
    private var channel: CommunicationChannel? = null

    override fun isPaired() = session?.isSessionOpen ?: false

    private fun closeSession() {
        session?.close()
        // Schedule a readback once the session is closed
        mobileKeys.scheduleReadback()
    }

    override fun close() {
        closeSession()
    }

    override fun isAuthenticated(): Boolean {
        return session.let {
            when (it) {
                is ApduConnection -> {
                    it.isBidirectional
                }

                else -> false
            }
        }
    }

    @Throws(ApduException::class)
    fun openSession() {
        if (sessionOpened) return
        try {
            session = mobileKeys.openReaderSession()
            sessionOpened = true
        } catch (mke: MobileKeysException) {
            throw ApduException(
                u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
                    "",
                    (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b731.toInt()).toChar(),
                    (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f87cd.toInt()).toChar(),
                    (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db72).toChar()
                ),
                mke,
                StatusWord.UNKNOWN
            )
        } catch (re: RuntimeException) {
            throw ApduException(
                u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                    "",
                    (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b711.toInt()).toChar(),
                    (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db74).toChar()
                ),
                re,
                StatusWord.UNKNOWN
            )
        }
    }


    @Throws(ApduException::class)
    fun transmit(data: ByteArray): ApduResponse {
        logger.debug(
            u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                "",
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f87d2.toInt()).toChar(),
                (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db75).toChar()
            ) + HexUtils.toHex(data)
        )
        val session = session ?: throw ApduException(
            u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                "",
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f87c6.toInt()).toChar(),
                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f8728.toInt()).toChar()
            ),
            StatusWord.FILE_NOT_FOUND
        )

        val reassembledApduResult = apduBuffer.deriveKeyMap(data)
        when {
            !reassembledApduResult.isRight -> {
                // the command could not be parsed: report the failure and answer with WRONG_LENGTH
                HexUtils.toHex(data)
                (mobileKeys as MobileKeysImpl).result.report(
                    FailureParams(
                        credentials,
                        IllegalArgumentException(
                            u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
                                "",
                                (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419dbc5).toChar(),
                                (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f87cb.toInt()).toChar(),
                                (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db77).toChar()
                            ) + reassembledApduResult.left
                        )
                    )
                )
                return ApduResponse(StatusWord.WRONG_LENGTH.toBytes(), StatusWord.WRONG_LENGTH)
            }

            else -> {
                val apdu = reassembledApduResult.right
                val result = if (apdu.ins == 0xA4.toByte()) {
                    // SELECT: a Seos AID selects the Seos applet, any other valid AID is selected as given
                    val param = apdu.payload
                    val targetAid = if (SeosApduHelper.isSeosAid(param)) {
                        SeosConstants.getSeosAppletAid()
                    } else {
                        if (SeosApduHelper.isValidAid(param)) {
                            param
                        } else {
                            HexUtils.toHex(param)
                            return ApduResponse(StatusWord.FILE_NOT_FOUND.toBytes(), StatusWord.FILE_NOT_FOUND)
                        }
                    }
                    var selectResult = session.process(SeosApduFactory.selectAidCommand(targetAid))
                    if (selectResult.status() == StatusWord.NO_ERROR) {
                        selectResult = SeosApduHelper.getSelectAidResponse(param)
                    }
                    selectResult
                } else {
                    // otherwise pass the apdu to the reader session as-is.
                    val response = session.process(apdu.tag)
                    ApduResult(response)
                }

                // Report the exchange while the session is open on a bidirectional channel
                if (isPaired() && isAuthenticated()) {
                    credentialStore.report(SuccessParams())
                    credentialStore.onSuccess(ErrorKeys.Callback2.fallbackEvent)
                }
                logger.debug(
                    u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
                        "",
                        (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db00).toChar(),
                        (u3acu3d3u3acu3acu3acu3acu3ac.ЀЀЀ0400ЀЀ0400() xor 0xe70f8760.toInt()).toChar(),
                        (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db70).toChar()
                    ) + result.toString()
                )
                return ApduResponse(result.toBytes(), result.status())
            }
        }
    }

    class ApduResponse(
        val data: ByteArray,
        val status: StatusWord
    )

    override fun getDeviceAddress(): String? = null

    override fun createSession(): BleSecureSession {
        return MobileKeysSource(mobileKeys, credentials)
    }

    val credentialStore: EventSink
        get() = (mobileKeys as MobileKeysImpl).result

    override fun isReady(): Boolean {
        return !isPaired() && sessionOpened
    }

    override fun getNonce(): ByteArray? {
        // If the reader session cannot be opened, throw so that the session is not started.
        try {
            openSession()

            // Once the session is opened, hand the channel to it as well
            channel?.let { c ->
                session?.setCommunicationChannel(c)
            }
        } catch (apdue: ApduException) {
            throw RetryableException(apdue.message)
        }
        return null
    }

    override fun getVersion(): Int = 0

    /**
     * Sends the command and rethrows APDU failures as [RetryableException].
     */
    override fun encrypt(command: ByteArray): ByteArray {
        return try {
            transmit(command).data
        } catch (apduException: ApduException) {
            throw RetryableException(apduException.message)
        }
    }

    override fun setChannel(communicationCommunicationChannel: CommunicationChannel) {
        channel = communicationCommunicationChannel
    }
}
