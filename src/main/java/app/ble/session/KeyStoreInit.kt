/*
 * Supplies a KeyStore on demand by delegating to EncryptedPreferences.
 */
package app.ble.session

import java.security.KeyStore

object KeyStoreInit : Function0<KeyStore> {
    override fun invoke(): KeyStore = EncryptedPreferences.openKeyStore()
}
