package app.ble.session

import android.net.Uri

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.mobilekeys.api.network.NetworkReaderController

/**
 * [NetworkReaderController] that opens readers addressed by a [Uri] using the given
 * [NetworkParameters].
 */
internal class NetworkReaderImpl(
    private val networkParameters: NetworkParameters,
    private val readerInfo: ReaderInfo
) : NetworkReaderController {

    override fun networkConfiguration(): NetworkParameters = networkParameters

    override fun openNetworkReader(readerUri: Uri) {
        AsyncRunner.runInBackground {
            openNetworkReaderSynchronous(readerUri)
        }
    }

    override fun openNetworkReaderSynchronous(readerUri: Uri): Boolean {
        val mobileKeys: MobileKeys = MobileKeysApi.getInstance().mobileKeys
        // The reader is identified by host, path and port of its URI.
        return mobileKeys.transfer(
            ReaderConnectionEvent("${readerUri.host}${readerUri.path}${readerUri.port}", readerInfo),
            SocketSeosResource(networkParameters, readerUri),
            ProcessorFactory.SEOS
        )
    }
}
