/*
 * Reports whether the device's active network has been validated as having internet access. It
 * queries the platform ConnectivityManager and treats a permission failure as no access.
 */
package com.alraria.mobilesdk.adapter.android

import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.annotation.RequiresPermission
import com.alraria.mobilesdk.core.port.spi.network.IsConnectedToNetworkPort
import com.alraria.mobilesdk.logger.MobileSdkLogger

class NetworkConnectivityAdapter(
    private val context: Context,
) : IsConnectedToNetworkPort {
    private val logger = MobileSdkLogger(NetworkConnectivityAdapter::class.java)

    @RequiresPermission(ACCESS_NETWORK_STATE)
    override fun hasAccessToPublicInternet(): Boolean {
        // The !! assertion throws NullPointerException if the system service is unavailable.
        val connectivityManager =
            context.getSystemService(ConnectivityManager::class.java)!!

        /*
         * `activeNetwork` and `getNetworkCapabilities` may return null; in that case no
         * validated internet access is reported.
         */
        return try {
            connectivityManager.activeNetwork
                ?.let(connectivityManager::getNetworkCapabilities)
                ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                ?: false
        } catch (e: SecurityException) {
            logger.warning("Could not check network connectivity", e)
            false
        }
    }
}
