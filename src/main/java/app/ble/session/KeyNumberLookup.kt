/*
 * Finds the key numbers for an OID by passing it straight to the KeyRegistry.
 */
package app.ble.session

import com.assaabloy.seos.access.domain.KeyNumber
import com.assaabloy.seos.access.domain.Oid

class KeyNumberLookup(private val registry: KeyRegistry) {

    fun findKeyNumbers(oid: Oid): List<KeyNumber> {
        return registry.listKeyNumbers(oid)
    }
}
