/*
 * Exposes a keyset's raw key bytes and derives a diversified keyset through a KeyWrapper.
 */
package app.ble.session;

import com.assaabloy.seos.access.domain.SymmetricKeysetObject;

import java.util.List;

public interface Diversifiable<K extends SymmetricKeysetObject<?>> {

	List<byte[]> keyBytes();

	K diversify(KeyWrapper keyWrapper);

}
