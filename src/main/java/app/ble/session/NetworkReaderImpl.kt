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
    private val readerInfo: EventDispatcher
) : NetworkReaderController {

    override fun networkConfiguration(): NetworkParameters = networkParameters

    override fun openNetworkReader(readerUri: Uri) {
        executeAsync(NetworkReaderOpener(this, readerUri), {}, {})
    }

    override fun openNetworkReaderSynchronous(readerUri: Uri): Boolean {
        val mobileKeys: MobileKeys = MobileKeysApi.getInstance().mobileKeys
        // The reader is identified by host, path and port of its URI.
        return ProcessorFactory.transfer(
            mobileKeys,
            ConnectionEventFactory("${readerUri.host}${readerUri.path}${readerUri.port}", readerInfo),
            SocketSeosResource(networkParameters, readerUri),
            ProcessorTypes.DEFAULT
        )
    }
}
