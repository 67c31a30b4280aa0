/*
 * Lets the core toggle whether a GATT connection closes on handover.
 */
package com.alraria.mobilesdk.core.port.spi

interface CloseGattOnHandoverSettingPort {

  fun setCloseGattOnHandover(value: Boolean)
}
