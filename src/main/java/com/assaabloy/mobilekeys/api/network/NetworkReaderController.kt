package com.assaabloy.mobilekeys.api.network

import android.net.Uri

/** Opens readers reached over the network. */
interface NetworkReaderController {
    fun networkConfiguration(): NetworkParameters

    fun openNetworkReader(readerUri: Uri)

    fun openNetworkReaderSynchronous(readerUri: Uri): Boolean
}
