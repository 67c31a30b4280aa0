/*
 * Holds the key store's access data and converts it to and from a single TLV under tag 0x90. Its
 * value is a run of inner TLVs: an optional target OID (0x80), an optional card OID (0x81), a
 * two-byte counter (0x82), and for each key a name (0x83) followed by its value (0x84). getBytes
 * writes the fields in that order and parseMeta reads them back. parseMeta returns empty instead
 * of throwing on anything it cannot read. Equality and hashing both go through getBytes.
 */
package app.ble.session;

import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.internal.util.TlvReader;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The key store's access data, kept with the stored ADFs (a TLV with tag 90 ahead of them): the
 * OID a reader last authenticated to, the card's own OID, a counter and the key material by name.
 */
public final class SeosAccessData {
    private static final int TAG = 0x90;
    private static final int TARGET_OID_TAG = 0x80;
    private static final int CARD_OID_TAG = 0x81;
    private static final int COUNTER_TAG = 0x82;
    private static final int KEY_NAME_TAG = 0x83;
    private static final int KEY_VALUE_TAG = 0x84;

    private final ValueHolder<Oid> targetOids;
    private final ValueHolder<Oid> cardOids;
    private final int defaultType;
    private final Map<String, byte[]> keyMap;

    public SeosAccessData(ValueHolder<Oid> targetOids, ValueHolder<Oid> cardOids, int defaultType, Map<String, byte[]> keyMap) {
        this.targetOids = targetOids;
        this.cardOids = cardOids;
        this.defaultType = defaultType;
        // The LinkedHashMap copy keeps the caller's insertion order, and getBytes writes the keys
        // in that order. Later changes to the argument map don't show here.
        this.keyMap = Collections.unmodifiableMap(new LinkedHashMap<>(keyMap));
    }

    public ValueHolder<Oid> getTargetOids() {
        return targetOids;
    }

    public ValueHolder<Oid> getCardOids() {
        return cardOids;
    }

    public int getDefaultType() {
        return defaultType;
    }

    public Map<String, byte[]> getKeyMap() {
        return keyMap;
    }

    public byte[] getBytes() {
        ByteBuilder content = ByteBuilder.create();
        targetOids.ifPresent(oid -> content.writeTlv(TARGET_OID_TAG, oid.seosData()));
        cardOids.ifPresent(oid -> content.writeTlv(CARD_OID_TAG, oid.seosData()));
        // Only the low 16 bits are kept, big-endian. For example, 0x1234 is written as 12 34,
        // while 70000 (0x11170) is written as 11 70 and reads back as 4464.
        content.writeTlv(COUNTER_TAG, new byte[]{(byte) (defaultType >> 8), (byte) defaultType});
        // Each key writes its name directly before its value, which is the pairing parseMeta
        // depends on.
        for (Map.Entry<String, byte[]> entry : keyMap.entrySet()) {
            content.writeTlv(KEY_NAME_TAG, entry.getKey().getBytes(StandardCharsets.UTF_8));
            content.writeTlv(KEY_VALUE_TAG, entry.getValue());
        }
        return ByteBuilder.create().writeNested(TAG, content).toByteArray();
    }

    /** Reads what getBytes wrote; empty when the bytes are not access data. */
    public static ValueHolder<SeosAccessData> parseMeta(byte[] data) {
        try {
            TlvReader outer = new TlvReader(data);
            TlvReader.Element element = outer.next();
            // The bytes must hold exactly one element, and it must carry tag 0x90. Trailing data
            // after it also rejects the whole input.
            if (element.tag().tag() != TAG || outer.hasNext()) {
                return ValueHolder.empty();
            }
            ValueHolder<Oid> target = ValueHolder.empty();
            ValueHolder<Oid> card = ValueHolder.empty();
            int counter = 0;
            Map<String, byte[]> keys = new LinkedHashMap<>();
            String name = null;
            TlvReader reader = new TlvReader(element.value());
            while (reader.hasNext()) {
                TlvReader.Element field = reader.next();
                byte[] value = field.value();
                switch (field.tag().tag()) {
                    case TARGET_OID_TAG:
                        target = ValueHolder.of(new Oid(value));
                        break;
                    case CARD_OID_TAG:
                        card = ValueHolder.of(new Oid(value));
                        break;
                    case COUNTER_TAG:
                        // The first two bytes are read big-endian, so 01 02 gives 258. Any further
                        // bytes are ignored. A value shorter than two bytes throws, and the catch
                        // below turns that into empty.
                        counter = ((value[0] & 0xFF) << 8) | (value[1] & 0xFF);
                        break;
                    case KEY_NAME_TAG:
                        // A name only waits for the next value. If two names come in a row, the
                        // first is dropped, and a name with no value after it is lost silently.
                        name = new String(value, StandardCharsets.UTF_8);
                        break;
                    case KEY_VALUE_TAG:
                        // A value with no name pending makes the whole parse fail.
                        if (name == null) {
                            return ValueHolder.empty();
                        }
                        // A repeated name overwrites the earlier value but keeps its first
                        // position in the map.
                        keys.put(name, value);
                        name = null;
                        break;
                    // Any tag not written by getBytes rejects the input.
                    default:
                        return ValueHolder.empty();
                }
            }
            return ValueHolder.of(new SeosAccessData(target, card, counter, keys));
        } catch (RuntimeException e) {
            return ValueHolder.empty();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Because equality compares encodings, the key byte arrays are compared by content. The
        // same keys in a different order make two instances unequal.
        return o instanceof SeosAccessData && Arrays.equals(getBytes(), ((SeosAccessData) o).getBytes());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(getBytes());
    }
}
