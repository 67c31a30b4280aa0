/*
 * Stores in SharedPreferences the last key built from a prefix and an int, and reports whether a
 * new int gives a different key. The names of the stored entries come from DecoderRegistry on each
 * call.
 */
package app.ble.session;

import android.content.SharedPreferences;

public class PreferenceKeyIndex {

    private final String keyPrefix;
    private final SharedPreferences preferences;
    /**
     * Computed once, when the class loads. With CharKeyC.thirdKey() at 0, the first char argument
     * is (char) 0xe70f8713, which keeps the low 16 bits, 0x8713.
     */
    private static final String DEFAULT_VALUE = DecoderRegistry.decodeText("",
            (char) (CharKeyC.thirdKey() ^ 0xe70f8713),
            (char) (ConstantsB.firstKey() ^ 0x9c93e00f),
            (char) (CharKeyD.secondKey() ^ 0xc711b701));

    public PreferenceKeyIndex(String key,
                              SharedPreferences preferences) {
        this.keyPrefix = key;
        this.preferences = preferences;
    }

    private String buildKey(int localKey) {
        // With the prefix "slot" and 7, this gives "slot7".
        return this.keyPrefix + "" + localKey;
    }

    public boolean updateIfChanged(int key) {
        final String keyB = this.preferences.getString(DecoderRegistry.decodeWith("",
                (char) (CharKeyC.thirdKey() ^ 0xe70f8749),
                (char) (CharKeyC.thirdKey() ^ 0xe70f872b)), "");
        final String curKey = this.buildKey(key);
        // A built key always ends in at least one digit, so it never equals the "" default. The
        // first call with nothing stored therefore returns true and writes the key.
        boolean res = !keyB.equals(curKey);
        if (res) {
            final SharedPreferences.Editor edit = this.preferences.edit();
            edit.putString(DecoderRegistry.decodeWith("",
                    (char) (CharKeyD.secondKey() ^ 0xc711b779),
                    (char) (ConstantsB.firstKey() ^ 0x9c93e0d0)), curKey);
            // commit() writes synchronously, before this method returns.
            edit.commit();
        }
        return res;
    }
}
