/*
 * Declares the app-facing control of reader connections. It exposes the scan, NFC and network
 * settings in force and the connection and scanning state. It starts and stops scans, optionally
 * in the foreground with a notification. It lists, counts and opens readers over BLE or by network
 * URL, and switches HCE and NFC network openings on and off.
 */
package com.assaabloy.mobilekeys.api

import android.app.Notification
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.network.NetworkParameters

interface ReaderConnectionController {
    val scanConfiguration: ScanConfiguration
    val nfcParameters: NfcParameters
    val networkParameters: NetworkParameters
    val isConnected: Boolean
    val isScanning: Boolean

    fun startScanning()

    fun startForegroundScanning(notification: Notification?)

    fun stopScanning()

    fun listReaders(): List<Reader>

    fun countReaders(): Int

    fun openReader(reader: Reader, openingType: OpeningType)

    fun openNetworkReader(networkReaderUrl: String)

    fun enableHce()

    fun disableHce()

    fun enableNetworkOpeningsViaNfc()

    fun disableNetworkOpeningsViaNfc()
}
