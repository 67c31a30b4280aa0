/*
 * Holds binary values keyed by Seos tag. A map can start from a single tag and value, or from a
 * list of TagEntry pairs. Incoming arrays are copied, and getData hands out a copy. The entries
 * map itself is public and mutable, so subclasses and other code can change it directly.
 */
package app.ble.session;

import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.internal.util.ArrayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TagDataMap {
    public final Map<SeosTag, byte[]> entries = new HashMap();

    public static class TagEntry {
        private final byte[] data;
        private final SeosTag tag;

        public TagEntry(SeosTag seosTag, byte[] bArr) {
            this.tag = seosTag;
            // The copy is made here, which is why the list constructor can store getData's array
            // without copying it again.
            this.data = ArrayUtils.copy(bArr);
        }

        public static byte[] getData(TagEntry tagEntry) {
            return tagEntry.data;
        }

        public static SeosTag getTag(TagEntry tagEntry) {
            return tagEntry.tag;
        }
    }

    public TagDataMap(SeosTag seosTag, byte[] bArr) {
        this.entries.put(seosTag, ArrayUtils.copy(bArr));
    }

    /**
     * Entries are inserted in list order, so if a tag appears twice the later entry's data
     * replaces the earlier one's.
     */
    public TagDataMap(List<TagEntry> list) {
        for (TagEntry tagEntry : list) {
            this.entries.put(TagEntry.getTag(tagEntry), TagEntry.getData(tagEntry));
        }
    }

    public boolean hasTag(SeosTag seosTag) {
        return this.entries.containsKey(seosTag);
    }

    /**
     * Returns a copy so that callers cannot alter the stored bytes.
     */
    public byte[] getData(SeosTag seosTag) {
        return ArrayUtils.copy(this.entries.get(seosTag));
    }
}
