/*
 * Defers opening the network reader for one URI until invoked.
 */
package app.ble.session

import android.net.Uri

internal class NetworkReaderOpener(private val reader: NetworkReaderImpl, private val uri: Uri) : (() -> Unit) {
    override fun invoke() {
        reader.openNetworkReaderSynchronous(uri)
    }
}
