package app.ble.session;

import com.assaabloy.seos.access.domain.AuthenticationKeysetFlags;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.KeysetFlags;
import com.assaabloy.seos.access.domain.KeysetObject;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.core.util.BiFunction;

public final class KeysetFactory {
  private KeysetFactory() {}

  public static boolean isUsableForChannel(SessionMode sessionMode, KeysetObject<?> keysetObject) {
    KeysetFlags flags = keysetObject.getKeyFlags();

    if (flags.isKeyDisabled()) {
      return false;
    }

    return (flags.isContactEnabled() && sessionMode == SessionMode.CONTACT)
        || (flags.isContactlessEnabled() && sessionMode == SessionMode.CONTACTLESS);
  }

  public static boolean isPseudoRandomSeedValid(KeysetObject<?> keysetObject) {
    KeysetFlags flags = keysetObject.getKeyFlags();
    if (flags instanceof AuthenticationKeysetFlags) {
      AuthenticationKeysetFlags akeFlags = (AuthenticationKeysetFlags) flags;
      return !akeFlags.isPseudoRandomMode() || akeFlags.pseudoRandomSeed() != -1;
    }
    return true;
  }

  public static <K extends KeysetObject<?>> Selection<K> selectKey(
      AkeRequest request,
      KeyNumber keyNumber,
      boolean fallbackToSeosTable,
      BiFunction<AccessApplication, KeyNumber, ValueHolder<K>> keyLookup,
      K dummyKey) {

    AccessApplication table = request.getLookupResult();

    // Use the active OID entry when the lookup result is not a default Seos application
    if (!(table instanceof SeosAccessApplication) && fallbackToSeosTable) {
      table = request.getActiveOidEntry();
    }

    K keyObject = keyLookup
        .apply(table, keyNumber)
        .filter(key -> isUsableForChannel(request.getConfig(), key) && isPseudoRandomSeedValid(key))
        .orElse(dummyKey);

    return new Selection<>(table, keyObject);
  }

  public static <K extends KeysetObject<AuthenticationKeysetFlags>> void appendKeyInfo(
      AkeRequest request,
      SessionResult sessionResult,
      AccessApplication table,
      K keyObject,
      boolean complete_auth,
      boolean keyHit) {

    boolean tableMatchesOid = request.matchesOid(table);
    boolean tableOidKnownToReader = complete_auth;

    if (!tableMatchesOid && !tableOidKnownToReader && request.getConfig() == SessionMode.CONTACTLESS
        && !keyObject.getKeyFlags().isLastAuthenticationInfoDisabled()) {
      SeosAccessData reqAccessData = request.getAccessData();
      short newCounter = (short) (reqAccessData.getDefaultType() + (keyHit ? 1 : 0));
      ValueHolder<Oid> newOid = reqAccessData.getTargetOids();

      // On a key hit the counter is incremented and the OID is replaced by the table's;
      // otherwise the current OID is kept.
      if (keyHit) {
        newOid = ValueHolder.of(table.oid());
      }

      sessionResult.setAccessData(new SeosAccessData(
          newOid,
          reqAccessData.getCardOids(),
          newCounter,
          reqAccessData.getKeyMap()));
    }
  }

  public static final class Selection<K> {
    public final AccessApplication application;
    public final K keyset;

    public Selection(AccessApplication application, K keyset) {
      this.application = application;
      this.keyset = keyset;
    }
  }

  /** What a command needs of the session: CHECK an authenticated reader, FIRST a session not invalidated. */
  public enum Mode { CHECK, FIRST }

  public static void verify(AkeRequest request, Mode mode) {
    if (mode == Mode.CHECK && !request.isAuthenticated()) {
      throw CryptoErrors.securityStatusNotSatisfied("");
    }
    if (mode == Mode.FIRST && request.isInvalidated()) {
      throw CryptoErrors.conditionsNotSatisfied("");
    }
  }
}
