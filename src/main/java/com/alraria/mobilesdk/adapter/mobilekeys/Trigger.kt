package com.alraria.mobilesdk.adapter.mobilekeys

import com.assaabloy.mobilekeys.api.ble.ManualOpeningTrigger

/**
 * The SDK's manual opening trigger: readers are opened only on request, through
 * LockConnectionTrigger.connectToReader.
 */
internal class Trigger : ManualOpeningTrigger()
