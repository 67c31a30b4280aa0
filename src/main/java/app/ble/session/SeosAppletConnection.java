package app.ble.session;

import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.util.SeosException;
import com.assaabloy.seos.core.util.Function;

import java.util.HashMap;

/** SeosAppletConnection manages secure SEOS sessions, one per {@link SessionId}. */
public class SeosAppletConnection {
  private static final String logTag =
      StringCipher.decodeWithTwoKeys(
          "",
          (char) (DecoderSeed.value() ^ 0x7419dbe2),
          (char) (DecoderMask.value() ^ 0xc711b707));

  private final byte[] aidBytes;
  private final byte[] keyBytes;
  private final SecureSessionChannel config;
  private final SymmetricKey symmetricKey;
  private final ProtocolLogger logger;
  private final boolean useExtendedLength;
  private final boolean verifyResponses;
  private final HashMap<SessionId, AkeRequest> sessions = new HashMap<>();

  private final SessionKeyDeriver lock = new RecordParser();
  private AccessApplication application;
  private ValueHolder<byte[]> pendingData = ValueHolder.empty();
  private String deviceName =
      StringCipher.decodeWithThreeKeys(
          "",
          (char) (DecoderSeed.value() ^ 0x7419db59),
          (char) (DecoderSalt.value() ^ 0x9c93e039),
          (char) (DecoderMask.value() ^ 0xc711b706));
  private byte[] keyId = new byte[] {};

  public SeosAppletConnection(
      final byte[] aid,
      final byte[] attachment,
      final SecureSessionChannel keys,
      final SymmetricKey key,
      final ProtocolLogger log,
      final boolean extendedLen,
      final boolean verify) {
    this.aidBytes = aid;
    this.keyBytes = attachment;
    this.config = keys;
    this.symmetricKey = key;
    this.logger = log;
    this.useExtendedLength = extendedLen;
    this.verifyResponses = verify;
    this.setConfig(null); // installs a fresh default app config
    this.loadClasses();
  }

  private void loadClasses() {
    // forces class initialisation ahead of first use; absent classes are skipped
    preloadClass(RandomSource.class);
    preloadClass(SecureApduProcessor.class);

    if (this.config.getKeys() == KeyDeriver.CIPHER_FACTORY) {
      preloadClass(EccGeneratedKeyPair.class);
    } else if (this.config.getKeys() == KeyDeriver.BC_FACTORY) {
      preloadClass(BcEccPrivateKey.class);
    }
  }

  private byte[] applyOrAbort(
      final AkeRequest session,
      final Function<byte[], byte[]> procedure,
      final byte[] data) {
    try {
      return procedure.apply(data);
    } catch (Exception e) {
      // hard failure; the session will always be terminated
      session.resetSession();
      session.setMode(ConnectionStatus.ERROR);
      throw new SeosException(
          StringCipher.decodeWithThreeKeys(
              "",
              (char) (DecoderMask.value() ^ 0xc711b710),
              (char) (DecoderShift.value() ^ 0xe70f877c),
              (char) (DecoderMask.value() ^ 0xc711b704)),
          e);
    }
  }

  private ValueHolder<AkeRequest> getSession(final SessionId id) {
    return ValueHolder.ofNullable(sessions.get(id));
  }

  private AkeRequest getOrCreateSession(final SessionId id) {
    final ValueHolder<AkeRequest> session = getSession(id);
    return session.isPresent() ? session.get() : newRequest(SessionMode.STANDARD);
  }

  private byte[] encrypt(final AkeRequest session, final byte[] data) {
    return applyOrAbort(session, session.getHandler()::encrypt, data);
  }

  private byte[] decrypt(final AkeRequest session, final byte[] data) {
    return applyOrAbort(session, session.getHandler()::decrypt, data);
  }

  private static void preloadClass(final Class<?> clazz) {
    try {
      Class.forName(clazz.getName());
    } catch (ClassNotFoundException e) {
      /* ignored */
    }
  }

  /**
   * Fetches the session for the given id and completes the given command as defined by the
   * token type.
   *
   * @param id the active {@link SessionId} for the incoming command
   * @param command the {@link SessionCommand} to complete
   * @param <T> the result type of the operation
   * @return the outcome of the operation
   * @throws IllegalStateException if the session is not ready or the token type is unknown
   */
  @SuppressWarnings("unchecked")
  public synchronized <T> T executeCommand(final SessionId id, final SessionCommand<T> command) {
    final var session = getOrCreateSession(id);

    // unless ready, reject all cmd's
    if (session.getState() != ConnectionStatus.BIDIRECTIONAL) {
      throw new IllegalStateException(
          StringCipher.decodeWithTwoKeys(
              "",
              (char) (DecoderSalt.value() ^ 0x9c93e08a),
              (char) (DecoderSalt.value() ^ 0x9c93e0dc)));
    }

    final Object result;
    if (command instanceof SessionCommand.SecretBytes) {
      result = decrypt(session, ((SessionCommand.SecretBytes) command).getSecret());
    } else if (command instanceof SessionCommand.SaltBytes) {
      result = encrypt(session, ((SessionCommand.SaltBytes) command).getSalt());
    } else if (command instanceof SessionCommand.ObjectToken) {
      result = session.getHandler().getKeyPairResult().orElse(null);
    } else {
      if (!(command instanceof SessionCommand.ReferenceToken)) {
        throw new IllegalStateException(
            StringCipher.decodeWithTwoKeys(
                "",
                (char) (DecoderSalt.value() ^ 0x9c93e08b),
                (char) (DecoderShift.value() ^ 0xe70f872d)));
      }
      result = closeSession(id);
    }
    return (T) result;
  }

  /**
   * Returns the state of the session for a given {@link SessionId}, if any is defined.
   *
   * @param id the active {@link SessionId} to check
   * @return the session's {@link SessionState}; "none", if unknown
   */
  public synchronized ConnectionStatus getState(final SessionId id) {
    return getSession(id).map(AkeRequest::getState).orElse(ConnectionStatus.NONE);
  }

  /**
   * Runs the AKE step of the session for the given command and transmits the response. Failures
   * are logged and answered with an error status word.
   *
   * @param id the active {@link SessionId} for the incoming payload
   * @param command the {@link ApduCommand2} to be processed
   * @return the {@link ApduResult} to forward over the service channel
   */
  public synchronized ApduResult processApdu(final SessionId id, final ApduCommand2 command) {
    final var session = getOrCreateSession(id);
    AkeResponse response;

    // prepare the ake...
    try {
      response = session.prepareSession(command).handle(session);
    } catch (ApduStatusException e) {
      logger.error(
          logTag,
          StringCipher.decodeWithTwoKeys(
                  "",
                  (char) (DecoderSalt.value() ^ 0x9c93e004),
                  (char) (DecoderSalt.value() ^ 0x9c93e0dc))
              + e.getMessage());
      response = new ApduResponseState(SecretBytesProvider.EMPTY_BYTES, e.getStatusWord());
    } catch (SecureMessagingException e) {
      logger.error(logTag, e.getMessage());
      response = new ApduResponseState(SecretBytesProvider.EMPTY_BYTES, e.statusWord());
    } catch (Exception e) {
      logger.errorWithCause(
          logTag,
          StringCipher.decodeWithTwoKeys(
              "",
              (char) (DecoderSalt.value() ^ 0x9c93e0f6),
              (char) (DecoderShift.value() ^ 0xe70f872f)),
          e);
      response = new ApduResponseState(SecretBytesProvider.EMPTY_BYTES, StatusWord.UNKNOWN);
    }

    // ...transmit outbound response; or fail internal error status
    try {
      return session.transmit(response, command.isSecured(), command.getLe());
    } catch (Exception e) {
      logger.errorWithCause(
          logTag,
          StringCipher.decodeWithTwoKeys(
              "",
              (char) (DecoderShift.value() ^ 0xe70f877a),
              (char) (DecoderMask.value() ^ 0xc711b707)),
          e);
      return new ApduResult(SecretBytesProvider.EMPTY_BYTES, StatusWord.UNKNOWN);
    }
  }

  /**
   * Sets the device name passed to sessions created afterwards.
   *
   * @param name the name to use for the device
   */
  public void setDeviceName(String name) {
    this.deviceName = name;
  }

  /**
   * Removes the session of the given {@link SessionId}, if any, and reports the outcome.
   *
   * @param id the unique device id, corresponding to the target session
   * @return a {@link ResultFlag} for the removed session; or null if there was none
   */
  public synchronized ResultFlag closeSession(final SessionId id) {
    final var session = sessions.remove(id);
    return session == null ? null : new ResultFlag(session.isInvalidated());
  }

  /**
   * Parses raw command bytes and processes them for the session of the given id.
   *
   * @param id the {@link SessionId} corresponding to the active session
   * @param command the raw command bytes
   * @return the encoded {@link ApduResult}, or the WRONG_DATA status if parsing failed
   */
  public byte[] handleIncoming(final SessionId id, final byte[] command) {
    // sanitize inbound payload, process, then return apdu result
    final var maybeResponse = lock.deriveKeyMap(command);
    if (!maybeResponse.isRight()) {
      return StatusWord.WRONG_DATA.toBytes();
    }
    return processApdu(id, maybeResponse.getRight()).toBytes();
  }

  /**
   * Creates a new session and returns the unique {@link SessionId} it is stored under.
   *
   * @param mode the {@link SessionMode} for the new session
   * @return a unique {@link SessionId} for the newly created session
   */
  public synchronized SessionId createSession(final SessionMode mode) {
    final var id = new SessionId();
    sessions.put(id, newRequest(mode));
    return id;
  }

  private AkeRequest newRequest(final SessionMode mode) {
    return new AkeRequest(
            aidBytes,
            keyBytes,
            mode,
            config,
            application,
            this.symmetricKey,
            useExtendedLength,
            verifyResponses,
            deviceName,
            keyId);
  }

  /**
   * Replaces the current {@link AccessApplication}. Without data a default application is
   * derived from the configured keys; otherwise it is built from the given bytes.
   *
   * @param attachment optional application data; may be null
   */
  public void setConfig(final byte[] attachment) {
    final var credentials = this.config.getKeys();
    if (attachment == null) {
      pendingData = ValueHolder.empty();
      application =
          useExtendedLength
              ? new SeosAccessApplication(
                  credentials, SeosAccessApplication.deriveExtended(credentials))
              : new SeosAccessApplication(
                  credentials, SeosAccessApplication.derivePlain(credentials));
    } else {
      pendingData = ValueHolder.of(attachment.clone());
      application = SeosAccessApplication.fromBytes(credentials, attachment);
    }
  }

  /**
   * Serializes the given command, runs it through {@link #handleIncoming(SessionId, byte[])}
   * and parses the response.
   *
   * @param id the active {@link SessionId} for the incoming payload
   * @param command the command to be executed
   * @param <T> the result type of the command
   * @return the parsed response
   */
  public <T> T transmit(final SessionId id, final Command<T> command) {
    final byte[] data = handleIncoming(id, command.createCommand(null).toBytes());
    return command.parseResponse(new ApduResult(data));
  }

  /**
   * Sets the key id passed to sessions created afterwards.
   *
   * @param id the key identifier to use
   */
  public void setKeyId(byte[] id) {
    this.keyId = id;
  }
}
