package app.ble.session

import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.Session
import com.assaabloy.seos.access.SessionException
import com.assaabloy.seos.access.SessionParameters
import com.assaabloy.seos.access.domain.KeyNumber
import com.assaabloy.seos.access.domain.Oid

class SeosAccessDelegate(
    private var delegate: KeyRegistry,
    private val connectionSource2: DeviceConnection,
) : KeyRegistry {

    override fun startReaderSession(challenge: ByteArray, uiFeedback: Boolean): ReaderSession {
        connectionSource2.reset()
        return delegate.startReaderSession(challenge, uiFeedback)
    }


    override fun getConnection(): SecureElementHandle {
        return delegate.getConnection()
    }

    override fun uninstall(parameters: AsynchronousUninstallParameters?): SecureElementConnection.UninstallResult {
        connectionSource2.reset()
        return delegate.uninstall(parameters);
    }


    override fun transmit(command: ByteArray?) {
        return delegate.transmit(command)
    }

    override fun receive(): ByteArray {
        return delegate.receive()
    }

    fun currentDelegate(): KeyRegistry {
        return delegate
    }

    override fun installKey(key: ByteArray) {
        return delegate.installKey(key)
    }

    fun <T : KeyRegistry> replaceDelegate(transform: (SecureElementHandle) -> T) {
        delegate = transform(delegate.getConnection())
    }

    @Throws(SessionException::class)
    override fun openSession(parameters: SessionParameters): Session {
        connectionSource2.reset();
        return delegate.openSession(parameters);
    }

    override fun setDeviceName(deviceName: String) {
        return delegate.setDeviceName(deviceName);
    }

    override fun listKeyNumbers(identityOid: Oid): List<KeyNumber> {
        return delegate.listKeyNumbers(identityOid);
    }

    override fun openChannel(destiationKeyNumber: ScriptCommand): ResultItem {
        connectionSource2.reset()
        return delegate.openChannel(destiationKeyNumber)
    }


    override fun isConnected(): Boolean {
        return delegate.isConnected()
    }
}
