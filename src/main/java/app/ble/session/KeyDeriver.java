/*
 * Builds symmetric keys and elliptic-curve keys from raw bytes, and generates key pairs, through
 * two interchangeable implementations. BC_FACTORY returns the library's Bc-named types, while
 * CIPHER_FACTORY returns CipherSymmetricKey and local wrapper types. Callers pick one constant and
 * use the same interface either way.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EccKeyPair;
import com.assaabloy.seos.access.crypto.EccPrivateKey;
import com.assaabloy.seos.access.crypto.EccPublicKey;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.KeyUtilsExported;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.crypto.SymmetricKeyBc;

public interface KeyDeriver {

	SymmetricKey createSymmetricKey(EncryptionAlgorithm algorithm, byte[] key);
	EccPrivateKey createEccPrivateKey(byte[] privateKey);

	SymmetricKey createAesKey(byte[] key);

	EccPublicKey createEccPublicKey(byte[] X962EncodedPublicKey);
	EccKeyPair generateEccKeyPair();

	/**
	 * Neither factory has fields, so one shared instance of each serves every caller.
	 */
	KeyDeriver BC_FACTORY = new BcFactory();
	KeyDeriver CIPHER_FACTORY = new CipherFactory();

	class BcFactory implements KeyDeriver {
		@Override
		public SymmetricKey createSymmetricKey(EncryptionAlgorithm algorithm, byte[] key) {
			return new SymmetricKeyBc(algorithm, key);
		}

		@Override
		public EccPrivateKey createEccPrivateKey(byte[] privateKey) {
			return new BcEccPrivateKey(privateKey);
		}

		@Override
		public EccPublicKey createEccPublicKey(byte[] X962EncodedPublicKey) {
			return KeyUtilsExported.toEccPublicKeyBc(X962EncodedPublicKey);
		}

		@Override
		public EccKeyPair generateEccKeyPair() {
			return KeyUtilsExported.generateKeyPairBc();
		}

		@Override
		public SymmetricKey createAesKey(byte[] key) {
			return new BcSymmetricKeyFromBytes(key);
		}
	}

	class CipherFactory implements KeyDeriver {
		@Override
		public SymmetricKey createSymmetricKey(EncryptionAlgorithm algorithm, byte[] key) {
			// The key spec takes the algorithm's own name.
			return new CipherSymmetricKey(algorithm, key);
		}

		@Override
		public EccPrivateKey createEccPrivateKey(byte[] privateKey) {
			return new EccPrivateKeyWrapper(privateKey);
		}

		@Override
		public EccPublicKey createEccPublicKey(byte[] X962EncodedPublicKey) {
            return new EccPublicKeyWrapper(X962EncodedPublicKey);
		}

		@Override
		public EccKeyPair generateEccKeyPair() {
			return new EccGeneratedKeyPair();
		}

		@Override
		public SymmetricKey createAesKey(byte[] keyBytes) {
			// Always AES-128 whatever the byte length, with the key-spec name passed explicitly
			// rather than taken from the algorithm.
			return new CipherSymmetricKey(
					EncryptionAlgorithm.AES_128,
					StringDecoder.decodeWith("", (char)(CharKeyA.thirdKey() ^ 0xe70f87db), (char)(CharKeyA.thirdKey() ^ 0xe70f872e)),
					keyBytes);
		}
	}
}
