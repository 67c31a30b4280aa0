/*
 * Acts as a queue that holds at most one StoredEntry, kept as strings in a private
 * SharedPreferences file so it outlives the process. offer writes the entry's key id, device id
 * and kind under three keys, and peek reads them back to rebuild the entry. poll returns that
 * entry and then removes two keys. size reports 1 or 0 depending on whether one key holds a
 * string, and the inherited isEmpty relies on it.
 */
package app.ble.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.AbstractQueue;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Queue;

public class PreferenceQueue extends AbstractQueue<StoredEntry> implements Queue<StoredEntry> {
    public static final String KEY_A = DecoderRegistry.decodeWith("", (char) (CharKeyD.secondKey() ^ 0xc711b7d6), (char) (CharKeyD.secondKey() ^ 0xc711b70e));
    public static final String KEY_B = DecoderRegistry.decodeWith("", (char) (CharKeyA.fourthKey() ^ 0x7419dba4), (char) (CharKeyA.fourthKey() ^ 0x7419db75));
    public static final String KEY_C = DecoderRegistry.decodeText("", (char) (CharKeyC.thirdKey() ^ 0xe70f87fd), (char) (CharKeyA.fourthKey() ^ 0x7419dbd6), (char) (ConstantsB.firstKey() ^ 0x9c93e0d8));
    public static final String KEY_D = DecoderRegistry.decodeText("", (char) (CharKeyC.thirdKey() ^ 0xe70f8760), (char) (CharKeyA.fourthKey() ^ 0x7419db35), (char) (CharKeyA.fourthKey() ^ 0x7419db74));
    /**
     * Every read and write reopens the preferences file through this context in getPreferences.
     */
    private final Context context;

    public PreferenceQueue(final Context context) {
        this.context = context;
    }

    @Override
    public void clear() {
        // Wipes every value in the preferences file, not only the queued entry, and writes it
        // synchronously with commit.
        getPreferences().edit().clear().commit();
    }

    @Override
    public Iterator<StoredEntry> iterator() {
        // Yields at most one element: the entry from peek, or nothing when size reports 0.
        return (isEmpty() ? Collections.<StoredEntry>emptyList() : Arrays.asList(peek())).iterator();
    }

    @Override
    public int size() {
        // Only whether a string is present under this key counts. Its content is never examined.
        return getPreferences().getString(DecoderRegistry.decodeText("", (char) (CharKeyD.secondKey() ^ 0xc711b7cf), (char) (ConstantsB.firstKey() ^ 0x9c93e0f9), (char) (CharKeyC.thirdKey() ^ 0xe70f872f)), null) == null ? 0 : 1;
    }

    public SharedPreferences getPreferences() {
        // Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app alone.
        return context.getSharedPreferences(DecoderRegistry.decodeWith("", (char) (CharKeyD.secondKey() ^ 0xc711b7a2), (char) (ConstantsB.firstKey() ^ 0x9c93e0db)), 0);
    }

    @Override
    public StoredEntry peek() {
        final String keyId = getPreferences().getString(DecoderRegistry.decodeWith("", (char) (CharKeyA.fourthKey() ^ 0x7419db8f), (char) (CharKeyD.secondKey() ^ 0xc711b70e)), null);
        final String deviceId = getPreferences().getString(DecoderRegistry.decodeText("", (char) (ConstantsB.firstKey() ^ 0x9c93e08d), (char) (ConstantsB.firstKey() ^ 0x9c93e0d4), (char) (ConstantsB.firstKey() ^ 0x9c93e0dc)), null);
        final String kind = getPreferences().getString(DecoderRegistry.decodeWith("", (char) (ConstantsB.firstKey() ^ 0x9c93e0ba), (char) (ConstantsB.firstKey() ^ 0x9c93e0d9)), null);
        // With no stored key id there is no entry. The device id may still be null in the entry
        // that is returned.
        if (keyId != null)
            return new StoredEntry(deviceId, keyId, EndpointApi.Codec.decode(kind));
        else
            return null;
    }

    @Override
    public StoredEntry poll() {
        final StoredEntry entry = peek();
        // Removes keys only when an entry existed, so polling an empty queue writes nothing. Both
        // removals go out in one synchronous commit.
        if (entry != null)
            getPreferences().edit()
                    .remove(DecoderRegistry.decodeText("", (char) (CharKeyD.secondKey() ^ 0xc711b7e0), (char) (CharKeyA.fourthKey() ^ 0x7419dbfc), (char) (CharKeyA.fourthKey() ^ 0x7419db71)))
                    .remove(DecoderRegistry.decodeWith("", (char) (CharKeyA.fourthKey() ^ 0x7419dbde), (char) (CharKeyA.fourthKey() ^ 0x7419db76)))
                    .commit();

        return entry;
    }

    @Override
    public boolean offer(StoredEntry entry) {
        // Null entries are rejected with an exception instead of being stored.
        if (entry == null)
            throw new IllegalArgumentException(DecoderRegistry.decodeText("", (char) (CharKeyA.fourthKey() ^ 0x7419db50), (char) (CharKeyA.fourthKey() ^ 0x7419db6d), (char) (CharKeyC.thirdKey() ^ 0xe70f872e)));

        // Capacity is one, so a second offer returns false and leaves the stored entry as it is.
        // The inherited add turns that false into an IllegalStateException.
        if (!isEmpty())
            return false;

        // The kind is stored through toString and parsed back with EndpointApi.Codec.decode in
        // peek, so the two forms must round-trip. The result of commit is ignored, and true is
        // returned anyway.
        getPreferences().edit()
                .putString(DecoderRegistry.decodeWith("", (char) (CharKeyC.thirdKey() ^ 0xe70f87b2), (char) (CharKeyD.secondKey() ^ 0xc711b706)), entry.getKeyId())
                .putString(DecoderRegistry.decodeText("", (char) (CharKeyC.thirdKey() ^ 0xe70f8717), (char) (CharKeyC.thirdKey() ^ 0xe70f87bc), (char) (ConstantsB.firstKey() ^ 0x9c93e0dd)), entry.getDeviceId())
                .putString(DecoderRegistry.decodeWith("", (char) (CharKeyC.thirdKey() ^ 0xe70f8740), (char) (ConstantsB.firstKey() ^ 0x9c93e0db)), entry.getKind().toString())
                .commit();
        return true;
    }
}
