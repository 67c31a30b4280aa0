package app.ble.session

import android.os.Build

/** Device conditions the encrypted preferences adapt to. */
class Suppliers {
    /** Android 6 key-store ciphers take data in small chunks only. */
    fun dataPredicate(): Boolean = Build.VERSION.SDK_INT <= Build.VERSION_CODES.M
}
