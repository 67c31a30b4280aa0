/*
 * Pairs a given public and private key and returns each as stored from the overridden
 * EccKeyPairImpl getters; both fields are final, so the pair never changes after construction.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EccKeyPairImpl;
import com.assaabloy.seos.access.crypto.EccPrivateKey;
import com.assaabloy.seos.access.crypto.EccPublicKey;

public class StoredEccKeyPair extends EccKeyPairImpl {

  private final EccPublicKey publicKey;
  private final EccPrivateKey privateKey;

  public StoredEccKeyPair(EccPublicKey publicKey, EccPrivateKey privateKey) {
    this.publicKey = publicKey;
    this.privateKey = privateKey;
  }

  @Override
  public EccPrivateKey getPrivateKey() {
    return privateKey;
  }

  @Override
  public EccPublicKey getPublicKey() {
    return publicKey;
  }
}
