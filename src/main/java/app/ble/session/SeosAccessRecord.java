/*
 * Models an access record made of two optional OIDs, a version number and a map from string keys
 * to byte values, and converts it to and from nested TLV bytes. parse reads a root object tagged
 * 0x90, walks its children by tag and builds an instance. encode writes the same children back
 * under that root tag. Instances are immutable: withEntry and withEntries return new records that
 * keep the OIDs and version. Parse failures come back as an empty holder rather than an exception.
 */
package app.ble.session;

import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class SeosAccessRecord {
    private final ValueHolder<Oid> firstOid;
    private final ValueHolder<Oid> secondOid;
    private final int               version;
    /**
     * Read-only copy made in the constructor, so later changes to the caller's map do not show
     * through.
     */
    private final Map<String, ByteSlice> entries;

    /**
     * Tags of the key and value items that alternate inside the entries block.
     */
    private static final int KEY_TAG = 0x01;
    private static final int VALUE_TAG = 0x02;
    /**
     * Tags of the children inside the root object; parse rejects a child with any other tag.
     */
    private static final int ENTRIES_TAG = 0xA0;
    private static final int VERSION_TAG = 0x82;
    private static final int FIRST_OID_TAG = 0x80;
    private static final int SECOND_OID_TAG = 0x81;
    public static final int ROOT_TAG = 0x90;

    public SeosAccessRecord(ValueHolder<Oid> firstOid, ValueHolder<Oid> secondOid, int version, Map<String, ByteSlice> entries) {
        this.firstOid = firstOid;
        this.secondOid = secondOid;
        this.version = version;
        this.entries = Collections.unmodifiableMap(new HashMap<>(entries));
    }

    /**
     * Reads alternating key and value items until the data runs out, decoding each key as UTF-8.
     * If any item is missing or has the wrong tag, all pairs read so far are dropped and an empty
     * map is returned instead of a failure. A repeated key keeps its last value, and empty data
     * gives an empty map.
     */
    private static Map<String, ByteSlice> parseEntries(byte[] data) {
        Map<String, ByteSlice> entries = new HashMap<>();
        int offset = 0;
        while (true) {
            int len = data.length;
            if (offset >= len) break;

            ValueHolder<TlvParser.Element2> keyElement = TlvParser.parseElement(data, offset);
            if (!keyElement.isPresent() || keyElement.get().tag != KEY_TAG) {
                return Collections.emptyMap();
            }

            TlvParser.Element2 keyElem = keyElement.get();
            // The value item must begin exactly where the key item ends.
            int valueOffset = keyElem.end;
            String key = new String(data, keyElem.offset, keyElem.length, StandardCharsets.UTF_8);

            ValueHolder<TlvParser.Element2> valueElement = TlvParser.parseElement(data, valueOffset);
            if (!valueElement.isPresent() || valueElement.get().tag != VALUE_TAG) {
               return Collections.emptyMap();
            }

            TlvParser.Element2 valueElem = valueElement.get();
            offset = valueElem.end;
            byte[] value = valueElem.extractValue(data);
            entries.put(key, new ByteSlice(value));
        }
        return Collections.unmodifiableMap(entries);
    }

    /**
     * Empty data, a first object that is not an Oid, or a read error each give an empty holder.
     * Empty bytes are what encodeOid writes for an absent OID, so the absence survives a round
     * trip.
     */
    private static ValueHolder<Oid> parseOid(byte[] data) {
        try {
            if (data.length == 0) {
                return ValueHolder.empty();
            }
            try (SeosInputStream reader = new SeosInputStream(data)) {
                SeosObject oidObject = reader.readObject();
                return oidObject instanceof Oid ? ValueHolder.of((Oid) oidObject) : ValueHolder.empty();
            }
        } catch (IOException e) {
            return ValueHolder.empty();
        }
    }

    /**
     * An absent OID is written as zero bytes, which produces a TLV item of length zero.
     */
    private byte[] encodeOid(ValueHolder<Oid> optOid) {
        return optOid.map(o -> o.tlvEncode()).orElse(SecretBytesProvider.EMPTY_BYTES);
    }


    /**
     * Returns empty when the first object is missing or not tagged 0x90, when any child has an
     * unknown tag, or on a read error. Children that are absent keep their defaults: no OIDs,
     * version 0 and no entries. A repeated child tag overwrites the earlier value.
     */
    public static ValueHolder<SeosAccessRecord> parse(byte[] data) {
        try (SeosInputStream reader = new SeosInputStream(data, DataObject.Verifier.AllowEverything)) {
            SeosObject first = reader.readObject();
            // Any bytes after the root object are never read.
            if (first == null || first.seosTag().tag() != ROOT_TAG) {
                return ValueHolder.empty();
            }
            try (SeosInputStream reader2 = new SeosInputStream(first.seosData(), DataObject.Verifier.AllowEverything)) {
                ValueHolder<Oid> firstOid = ValueHolder.empty();
                ValueHolder<Oid> secondOid = ValueHolder.empty();
                int version = 0;
                Map<String, ByteSlice> entries = Collections.emptyMap();
                while (true) {
                    SeosObject seosObject = reader2.readObject();
                    // A null object marks the end of the root's content, and this is the only
                    // place a record is built.
                    if (seosObject == null) {
                        return ValueHolder.of(new SeosAccessRecord(firstOid, secondOid, version, entries));
                    }
                    switch (seosObject.seosTag().tag()) {
                        case ENTRIES_TAG:
                            entries = parseEntries(seosObject.seosData());
                            break;
                        case FIRST_OID_TAG:
                            firstOid = parseOid(seosObject.seosData());
                            break;
                        case SECOND_OID_TAG:
                            secondOid = parseOid(seosObject.seosData());
                            break;
                        case VERSION_TAG:
                            version = ByteArrayUtils.readInt(seosObject.seosData());
                            break;
                        default:
                            return ValueHolder.empty();
                    }
                }
            }
        } catch (IOException e) {
            return ValueHolder.empty();
        }
    }


    /**
     * Writes both OID items and the version even when the OIDs are absent, but leaves out the
     * entries item when the map is empty. parse treats a missing entries item as an empty map, so
     * both shapes read back the same. The version is cast to short before writing, which keeps
     * only its low 16 bits; for example, 70000 is written as 4464.
     */
    public byte[] encode() {
        byte[] firstOidBytes = encodeOid(firstOid);
        byte[] secondOidBytes = encodeOid(secondOid);
        byte[] versionBytes = ByteArrayUtils.shortToBytes((short) version);
        TlvWriter writer = TlvWriter.create()
                .writeTlv(FIRST_OID_TAG, firstOidBytes)
                .writeTlv(SECOND_OID_TAG, secondOidBytes)
                .writeTlv(VERSION_TAG, versionBytes);
        if (entries.size() > 0) {
            writer.writeTlv(ENTRIES_TAG, encodeEntries(this.entries));
        }
        return TlvWriter.create()
                .writeNested(ROOT_TAG,writer)
                .toByteArray();
    }

    /**
     * Writes each pair as a key item followed by a value item, in the map's iteration order.
     */
    private static byte[] encodeEntries(Map<String, ByteSlice> entries) {
        TlvWriter writer = TlvWriter.create();
        for (Map.Entry<String, ByteSlice> entry : entries.entrySet()) {
            writer.writeTlv(KEY_TAG, entry.getKey().getBytes(StandardCharsets.UTF_8));
            writer.writeTlv(VALUE_TAG, entry.getValue().copyBytes());
        }
        return writer.toByteArray();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SeosAccessRecord that = (SeosAccessRecord) o;
        if (version != that.version) return false;
        if (!firstOid.equals(that.firstOid)) return false;
        if (!secondOid.equals(that.secondOid)) return false;
        if (!entries.equals(that.entries)) return false;
        return secondOid.equals(that.secondOid);
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, so equal records get equal hashes.
        int    result = firstOid.hashCode();
        result = 31 * result + secondOid.hashCode();
        result = 31 * result + version;
        return 31 * result + entries.hashCode();
    }

    public Map<String, ByteSlice> getEntries() {
        return entries;
    }

    public int getVersion() {
        return version;
    }

    public ValueHolder<Oid> getFirstOid() {
        return firstOid;
    }

    public ValueHolder<Oid> getSecondOid() {
        return this.secondOid;
    }

    /**
     * Returns a new record with the key added or replaced, leaving this record unchanged.
     */
    public SeosAccessRecord withEntry(String key, byte[] value) {
        Map<String, ByteSlice> newEntries = new HashMap<>(entries);
        newEntries.put(key, new ByteSlice(value));
        return new SeosAccessRecord(firstOid, secondOid, version, newEntries);
    }

    /**
     * Replaces the whole entry map while keeping the OIDs and version.
     */
    public SeosAccessRecord withEntries(Map<String, ByteSlice> newEntries) {
        Map<String, ByteSlice> entries = new HashMap<>(newEntries);
        return new SeosAccessRecord(firstOid, secondOid, version, entries);
    }

    /**
     * Returns an empty holder for an unknown key, and otherwise the stored value's bytes as
     * produced by copyBytes.
     */
    public ValueHolder<byte[]> getEntry(String key) {
        return ValueHolder.ofNullable(entries.get(key)).map(ByteSlice::copyBytes);
    }

}
