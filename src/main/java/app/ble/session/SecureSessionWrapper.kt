/*
 * Adapts a CommunicationChannel and a SeosAppletConnection, keyed by one session ID, to
 * SeosSecureSession. Outgoing bytes go through a SaltBytes command before the channel write, and
 * incoming channel bytes go through a SecretBytes command before they are returned. Public keys
 * come from an ObjectToken command, and open status comes from the connection's state for the
 * session ID. Closing only closes the channel.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.securesession.SecureSessionException
import com.assaabloy.mobilekeys.api.securesession.SeosSecureSession
import com.assaabloy.mobilekeys.communication.CommunicationChannel
import com.assaabloy.seos.access.util.SeosException

class SecureSessionWrapper(
    private val sessionCrypto: SeosAppletConnection,
    private val sessionId: SessionId,
    private val channel: CommunicationChannel
) : SeosSecureSession {

    override fun close() {
        channel.close()
    }

    override fun getPublicKeys(): SeosSecureSession.PublicKeyPair? {
        // A null command result yields null; otherwise both keys are wrapped in a
        // PublicKeyPairImpl.
        val keyMaterial = sessionCrypto.executeCommand(sessionId, SessionCommand.ObjectToken())
        return keyMaterial?.let {
            val selfKey = it.selfPublicKey()
            val otherKey = it.otherPublicKey()
            PublicKeyPairImpl(selfKey, otherKey)
        }
    }

    override fun isOpen(): Boolean {
        // A missing status counts as open; only CLOSED reports the session as closed.
        return when (sessionCrypto.getState(sessionId)) {
            // This is an Error, not a SecureSessionException, so callers that catch only that
            // exception will not see it.
            ConnectionStatus.ERROR -> throw Error(
                u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                    "",
                    (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e04f.toInt()).toChar(),
                    (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db7d).toChar()
                )
            )
            ConnectionStatus.CLOSED -> false
            else -> true
        }
    }

    override fun read(position: Long): ByteArray? {
        return try {
            val rawData = channel.read(position)
            // A null channel read returns null without running any command.
            rawData?.let { sessionCrypto.executeCommand(sessionId, SessionCommand.SecretBytes(it)) }
        } catch (ex: SeosException) {
            throw SecureSessionException(ex.message)
        }
    }

    override fun write(bytes: ByteArray) {
        val encodedData = sessionCrypto.executeCommand(sessionId, SessionCommand.SaltBytes(bytes))
        channel.write(encodedData)
    }

    /**
     * Hands back the same array references it was given.
     */
    class PublicKeyPairImpl(private val selfKey: ByteArray, private val otherKey: ByteArray) :
        SeosSecureSession.PublicKeyPair {

        override fun otherPublicKey(): ByteArray {
            return otherKey
        }

        override fun selfPublicKey(): ByteArray {
            return selfKey
        }
    }
}
