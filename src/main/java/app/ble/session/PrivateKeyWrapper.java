/*
 * Declares three key operations, each returning its result in a ValueHolder: unwrapping a
 * symmetric key for an algorithm, parsing an encoded ECC private key, and deriving a symmetric key
 * from raw bytes. DEFAULT implements all three to return empty holders.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EccPrivateKey;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;

public interface PrivateKeyWrapper {

	ValueHolder<SymmetricKey> unwrapKey(EncryptionAlgorithm algorithm, byte[] wrapped);

	ValueHolder<EccPrivateKey> parsePrivateKey(byte[] encoded);

	ValueHolder<SymmetricKey> deriveKey(byte[] key);

	// No-op implementation: every lookup yields an empty holder.
	public static final PrivateKeyWrapper DEFAULT = new PrivateKeyWrapper() {
		
		@Override
		public ValueHolder<SymmetricKey> unwrapKey(EncryptionAlgorithm algorithm, byte[] wrapped) {
			return ValueHolder.empty();
		}

		@Override
		public ValueHolder<EccPrivateKey> parsePrivateKey(byte[] encoded) {
			return ValueHolder.empty();
		}

		@Override
		public ValueHolder<SymmetricKey> deriveKey(byte[] key) {
			return ValueHolder.empty();
		}
	};

}
