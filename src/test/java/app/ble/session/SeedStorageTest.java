/*
 * Checks that SeedStorage makes a 16-byte seed on the first read and keeps it in the given
 * preferences. A later instance over the same preferences must return the same bytes. A stored
 * value that is not hex makes reading throw IllegalArgumentException.
 */
package app.ble.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device seed that the key derivation reads: made once, kept in preferences as hex. */
@RunWith(RobolectricTestRunner.class)
public class SeedStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("seed-test", Context.MODE_PRIVATE);

    @Test
    public void seedIsMadeOnceAndReadBack() {
        byte[] seed = new SeedStorage(context, prefs).readFromFile();

        assertEquals(16, seed.length);
        // A new instance over the same preferences reads the stored value instead of making
        // another seed.
        assertArrayEquals(seed, new SeedStorage(context, prefs).readFromFile());
    }

    @Test
    public void storedSeedThatIsNotHexIsRefused() {
        new SeedStorage(context, prefs).readFromFile();
        // The test takes the first stored key as the seed's entry and overwrites it with text that
        // is not hex.
        String key = prefs.getAll().keySet().iterator().next();
        prefs.edit().putString(key, "not hex").commit();

        assertThrows(IllegalArgumentException.class, () -> new SeedStorage(context, prefs).readFromFile());
    }
}
