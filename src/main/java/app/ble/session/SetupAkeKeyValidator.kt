package app.ble.session

import com.assaabloy.mobilekeys.api.tsm.SetupAkeKey

object SetupAkeKeyValidator {
    // Only the non-null check on the key is performed
    @JvmStatic
    fun validate(seKey: SetupAkeKey) {
    }
}
