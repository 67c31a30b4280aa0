package app.ble.session;

import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.internal.util.TlvReader;

import java.util.ArrayList;
import java.util.List;

/** The data elements of an authentication command: its TLVs, or the children of its 0x7C template. */
public class SecureApdu extends TagDataMap {
    public static final SeosTag CHALLENGE_ALT_TAG = KeyData.TAG_A;
    public static final SeosTag AUTH_DATA_TAG = KeyData.TAG_B;
    public static final SeosTag AUTH_ALT_DATA_TAG = KeyData.KEY_TAG;

    public SecureApdu(List<TagEntry> entries) {
        super(entries);
    }

    public static SecureApdu parse(byte[] data) {
        List<TagEntry> entries = new ArrayList<>();
        TlvReader reader = new TlvReader(data);
        while (reader.hasNext()) {
            TlvReader.Element element = reader.next();
            if (element.tag().equals(KeyData.AUTH_TEMPLATE_TAG)) {
                reader = new TlvReader(element.value());
            } else {
                entries.add(new TagEntry(element.tag(), element.value()));
            }
        }
        return new SecureApdu(entries);
    }
}
