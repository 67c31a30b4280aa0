package app.ble.session;

import java.util.List;

/** A keyset of the older format whose key bytes are diversified one key at a time. */
public interface LegacyKeysetObject<T> {
    T diversify(KeyDiversifier keyDiversifier);

    List<byte[]> getKeyBytes();
}
