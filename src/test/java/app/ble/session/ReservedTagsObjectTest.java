/*
 * Round-trips the reserved-tags object through tlvEncode and an input stream that has the custom
 * parsers registered. It also checks how decoding treats the privacy-data element and malformed
 * input. The reserved-tags element is read as ordered inner objects, and an empty optional one is
 * left out of the encoding. A privacy-data element becomes a key blob only when it is blob-sized.
 * A fault inside a complete outer element comes back as a wrong-data status, while an outer
 * element cut short fails the stream with an IOException.
 */
package app.ble.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.domain.DataObjectRaw;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.io.IOException;

import org.junit.Test;

/** The reserved-tags and privacy-data objects written by their own encoders and read back through the Seos stream. */
public class ReservedTagsObjectTest {
    /**
     * Each stream gets all three parsers before reading, so the reserved-tags and privacy-data
     * tags decode into their own types. The casts in the tests depend on this.
     */
    private static SeosInputStream streamOf(byte[] tlv) {
        SeosInputStream stream = new SeosInputStream(tlv);
        stream.addCustomDataParser(new ReservedTagsObject.Parser());
        stream.addCustomDataParser(new PrivacyKeyBlob.Parser());
        stream.addCustomDataParser(new PrivacyKeyBlob.Parser2());
        return stream;
    }

    @Test
    public void reservedTagsObjectReadsBackWhatItWrote() throws IOException {
        ReservedTagsObject written = new ReservedTagsObject(
                new ReservedTagsObject.WrappedObject(new DataObjectRaw(new SeosTag(0x80), HexUtils.toBytes("0102"))),
                new ReservedTagsObject.WrappedObject(new DataObjectRaw(new SeosTag(0x91), HexUtils.toBytes("03"))),
                ValueHolder.empty(),
                ValueHolder.of(new ReservedTagsObject.WrappedObject(new DataObjectRaw(new SeosTag(0x83), HexUtils.toBytes("0405")))));

        byte[] tlv = written.tlvEncode();
        // FF47 with length 0B covers 80 02 0102, 91 01 03 and 83 02 0405, which is 4 + 3 + 4 = 11
        // bytes. The empty first list writes nothing.
        assertArrayEquals(HexUtils.toBytes("FF470B8002010291010383020405"), tlv);

        SeosInputStream stream = streamOf(tlv);
        ReservedTagsObject read = (ReservedTagsObject) stream.readObject();
        assertArrayEquals(HexUtils.toBytes("0102"), read.firstObject.data());
        assertTrue(read.secondObject.hasEmptyFlag());
        assertFalse(read.firstList.isPresent());
        assertEquals(0x83, read.secondList.get().tag2());
        // Re-encoding the decoded object's data must give the same bytes as the written one.
        assertArrayEquals(written.seosData(), read.seosData());
        // The stream held exactly one element, so a further read returns null.
        assertNull(stream.readObject());
    }

    @Test
    public void privacyDataOfBlobSizeIsABlobAndOtherwiseRaw() throws IOException {
        PrivacyKeyBlob blob = new PrivacyKeyBlob(HexUtils.toBytes("0001020304050607"), HexUtils.toBytes("AABB"));
        SeosObject read = streamOf(blob.tlvEncode()).readObject();
        assertArrayEquals(HexUtils.toBytes("AABB"), ((PrivacyKeyBlob) read).body);

        // DF47 with two value bytes is not blob-sized, so it stays a raw object that keeps the
        // privacy-data tag.
        SeosObject shortOne = streamOf(HexUtils.toBytes("DF470201FF")).readObject();
        assertTrue(shortOne instanceof DataObjectRaw);
        assertEquals(PrivacyKeyBlob.PRIVACY_DATA_TAG, shortOne.seosTag());
    }

    @Test
    public void truncatedInnerObjectIsWrongData() {
        // FF47 holds 80 02 01 (one value byte of two).
        SeosInputStream stream = streamOf(HexUtils.toBytes("FF4703800201"));
        ApduStatusException e = assertThrows(ApduStatusException.class, stream::readObject);
        assertEquals(StatusWord.WRONG_DATA, e.getStatusWord());
    }

    @Test
    public void objectsOutOfOrderAreWrongData() {
        // The second object comes first.
        SeosInputStream stream = streamOf(HexUtils.toBytes("FF4706810101800101"));
        ApduStatusException e = assertThrows(ApduStatusException.class, stream::readObject);
        assertEquals(StatusWord.WRONG_DATA, e.getStatusWord());
    }

    @Test
    public void truncatedOuterElementFailsTheStream() {
        // Length 05 claims five bytes but only three follow. The outer element itself is
        // incomplete, so reading fails with IOException rather than a status word.
        assertThrows(IOException.class, () -> streamOf(HexUtils.toBytes("FF4705800101")).readObject());
    }
}
