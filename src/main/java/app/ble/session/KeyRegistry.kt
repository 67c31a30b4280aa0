package app.ble.session

import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.Session
import com.assaabloy.seos.access.SessionException
import com.assaabloy.seos.access.SessionParameters
import com.assaabloy.seos.access.domain.KeyNumber
import com.assaabloy.seos.access.domain.Oid

/**
 * Abstraction over a Secure Element for querying and managing installed keys.
 */
interface KeyRegistry {
    /**
     * Lists the key numbers available for the given [appId].
     *
     * @param appId The application OID to query.
     * @return A list of [KeyNumber]s for the application; empty by default.
     */
    fun listKeyNumbers(appId: Oid): List<KeyNumber> = emptyList()

    fun getConnection(): SecureElementHandle

    fun uninstall(params: AsynchronousUninstallParameters?): SecureElementConnection.UninstallResult

    fun transmit(data: ByteArray?)

    fun isConnected(): Boolean

    fun installKey(key: ByteArray)

    @Throws(SessionException::class)
    fun openSession(parameters: SessionParameters): Session

    fun startReaderSession(params: ByteArray, displayProgress: Boolean): ReaderSession

    fun setDeviceName(name: String)

    fun receive(): ByteArray

    fun openChannel(script: ScriptCommand): ResultItem
}
