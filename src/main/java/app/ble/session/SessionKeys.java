/*
 * Turns session setup data into a SecureChannel backed by SecureMessagingSession, either from a
 * finished establishment result or from algorithms plus session nonces.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;

public final class SessionKeys {

  private SessionKeys() {
  }

  /**
   * The four derived keys and the send sequence counter are passed positionally, so their order
   * must match the SecureMessagingSession constructor's parameters.
   */
  public static SecureChannel from(final SessionEstablishmentResult sessionEstablishmentResult) {
    return new SecureMessagingSession(
        sessionEstablishmentResult.encryptionAlgorithm(),
        sessionEstablishmentResult.derivationResult().encryptionKey(),
        sessionEstablishmentResult.derivationResult().macKey(),
        sessionEstablishmentResult.derivationResult().kekEncryptionKey(),
        sessionEstablishmentResult.derivationResult().kekMacKey(),
        sessionEstablishmentResult.sendSequenceCounter()
    );
  }

  /**
   * All key work from the nonces happens inside SecureMessagingSession.create.
   */
  public static SecureChannel create(final EncryptionAlgorithm encryptionAlgorithm, final HashAlgorithm hashAlgorithm, final SessionNonces sessionKeySource) {
    return SecureMessagingSession.create(encryptionAlgorithm, hashAlgorithm, sessionKeySource);
  }
}
