/*
 * Holds a privacy data object as an 8-byte prefix plus a body, and encodes it under one fixed tag.
 * Parser and Parser2 both claim that tag but accept opposite length ranges, so any value under the
 * tag reaches exactly one of them. Parser splits lengths 9 to 72 into a PrivacyKeyBlob. Parser2
 * keeps every other length as a DataObjectRaw.
 */
package app.ble.session;

import com.assaabloy.seos.access.domain.AmrObjectPriority;
import com.assaabloy.seos.access.domain.DataObjectRaw;
import com.assaabloy.seos.access.domain.Parsable;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.domain.WritableSeosObject;

import java.util.Arrays;

public class PrivacyKeyBlob implements WritableSeosObject{
    /**
     * The parse step splits at this offset, so a parsed body is everything after the first 8
     * bytes.
     */
    public static final int PREFIX_LENGTH = 8;
    public static final SeosTag PRIVACY_DATA_TAG = new SeosTag(57159);
    public final byte[] prefix;
    public final byte[] body;

    public PrivacyKeyBlob(byte[] prefix, byte[] body) {
        this.prefix = prefix;
        this.body = body;
    }

    @Override
    public AmrObjectPriority amrObjectPriority() {
        return AmrObjectPriority.RESERVED_TAGS_PRIORITY;
    }

    @Override
    public byte[] seosData() {
        // The prefix and body are joined with no separator, so this gives back the parsed bytes
        // unchanged.
        return ByteBuilder.create()
                .writeBytes(prefix)
                .writeBytes(body)
                .toByteArray();
    }

    @Override
    public SeosTag seosTag() {
        return PRIVACY_DATA_TAG;
    }

    @Override
    public byte[] tlvEncode() {
        // The TLV tag comes from seosTag(), so the encoding always uses the privacy tag, whatever
        // the instance holds.
        return ByteBuilder.create()
                .writeTlv(seosTag().tag(), seosData())
                .toByteArray();
    }

    @Override
    public boolean writeEmpty() {
        return false;
    }

    public static class Parser
            implements Parsable<PrivacyKeyBlob> {

        public Parser() {
        }

        @Override
        public boolean canParse(SeosTag tag, SeosTag extendedHeader, byte[] data) {
            // The bounds are inclusive, giving a 1 to 64 byte body after the 8-byte prefix. For
            // example, 9 bytes gives an 8-byte prefix and a 1-byte body, while 8 or 73 bytes falls
            // to Parser2.
            return tag.equals(PRIVACY_DATA_TAG) && 9 <= data.length && data.length <= 72;
        }

        @Override
        public PrivacyKeyBlob parse(SeosTag tag, SeosTag extendedHeader, byte[] data) {
            byte[] prefix = Arrays.copyOfRange(data, 0, PREFIX_LENGTH);
            // When data is exactly 72 bytes, copyOfRange(data, 8, 72) gives a 64-byte body.
            byte[] body = Arrays.copyOfRange(data, PREFIX_LENGTH, data.length);
            return new PrivacyKeyBlob(prefix, body);
        }
    }

    public static class Parser2 implements Parsable<DataObjectRaw> {

        @Override
        public boolean canParse(SeosTag seosTag, SeosTag seosTag1, byte[] bytes) {
            // This is the exact complement of Parser.canParse for the same tag, so no length is
            // claimed by both parsers or by neither.
            return seosTag.equals(PRIVACY_DATA_TAG) && (bytes.length < 9 || bytes.length > 72);
        }

        @Override
        public DataObjectRaw parse(SeosTag seosTag, SeosTag seosTag1, byte[] bytes) {
            return new DataObjectRaw(seosTag, bytes);
        }
    }
}
