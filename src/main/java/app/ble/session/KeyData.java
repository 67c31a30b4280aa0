package app.ble.session;

import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.internal.util.Tlv;
import com.assaabloy.seos.access.internal.util.TlvReader;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data of an authentication command or response: TLV elements by tag, kept in their order.
 * Tag values are chosen for this build (0x7C is the ISO 7816-4 authentication template); the
 * original ones are not known.
 */
public class KeyData {
    public static final SeosTag AUTH_TEMPLATE_TAG = new SeosTag(0x7C);
    public static final SeosTag KEY_TAG = new SeosTag(0x80);
    public static final SeosTag TAG_A = new SeosTag(0x81);
    public static final SeosTag TAG_B = new SeosTag(0x82);

    private final Map<SeosTag, byte[]> elements = new LinkedHashMap<>();

    private KeyData() {
    }

    public KeyData(SeosTag tag, byte[] value) {
        elements.put(tag, value.clone());
    }

    /** The elements of the data, one after the other. */
    public static KeyData parse(byte[] data) {
        KeyData keyData = new KeyData();
        TlvReader reader = new TlvReader(data);
        while (reader.hasNext()) {
            TlvReader.Element element = reader.next();
            keyData.elements.put(element.tag(), element.value());
        }
        return keyData;
    }

    public boolean hasTag(SeosTag tag) {
        return elements.containsKey(tag);
    }

    /** The value of the tag, or null when the data has none. */
    public byte[] getData(SeosTag tag) {
        byte[] value = elements.get(tag);
        return value == null ? null : value.clone();
    }

    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<SeosTag, byte[]> element : elements.entrySet()) {
            byte[] tlv = Tlv.encode(element.getKey(), element.getValue());
            out.write(tlv, 0, tlv.length);
        }
        return out.toByteArray();
    }
}
