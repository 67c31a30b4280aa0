package app.ble.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.domain.AccessAdf;
import com.assaabloy.seos.access.domain.AuthenticationKeysetFlags;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.WritableSeosObject;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

/** Authentication keysets written by their encoder and read back by their parser through the Seos stream. */
public class AuthenticationKeysetTest {
    private static final byte[] KEY_1 = HexUtils.toBytes("000102030405060708090A0B0C0D0E0F");
    private static final byte[] KEY_2 = HexUtils.toBytes("101112131415161718191A1B1C1D1E1F");
    private static final byte[] EXTRA = new byte[16];
    // Authentication type, contact and contactless enabled; no options; counter 3.
    private static final byte[] FLAGS = HexUtils.toBytes("060003");

    private static SeosInputStream streamOf(byte[] tlv) {
        SeosInputStream stream = new SeosInputStream(tlv);
        stream.addCustomDataParser(new AuthenticationKeyset.Parser(ValueHolder.empty(), KeyDeriver.BC_FACTORY, KeyHandleFactory.defaultInstance));
        return stream;
    }

    private static AuthenticationKeyset keyset() {
        return new AuthenticationKeyset(KeyNumber.KEY_1, AuthenticationKeysetFlags.fromKeysetData(FLAGS), EncryptionAlgorithm.AES_128,
                KEY_1, KEY_2, ValueHolder.empty(), ValueHolder.empty(), EXTRA, KeyDeriver.BC_FACTORY, KeyHandleFactory.defaultInstance);
    }

    @Test
    public void writtenKeysetParsesBackToTheSameFields() throws IOException {
        AuthenticationKeyset read = (AuthenticationKeyset) streamOf(keyset().tlvEncode()).readObject();

        assertEquals(KeyNumber.KEY_1, read.getKeyNumber());
        assertEquals(3, read.getCounter());
        assertTrue(read.getKeyFlags().isContactlessEnabled());
        assertArrayEquals(KEY_1, read.firstRawKey().getBytes());
        assertArrayEquals(KEY_2, read.secondRawKey().getBytes());
        assertArrayEquals(keyset().seosData(), read.seosData());
    }

    @Test
    public void counterStepsUpAndResets() {
        AuthenticationKeyset next = keyset().withCounter(false);
        assertEquals(4, next.getCounter());
        assertEquals(0, next.withCounter(true).getCounter());
    }

    @Test
    public void keysOfTheWrongLengthAreWrongData() {
        byte[] data = ByteArrayUtils.concat(FLAGS, KEY_1, KEY_2, KEY_1, EXTRA);
        byte[] tlv = ByteArrayUtils.concat(KeyNumber.KEY_1.seosTag().toBytes(), new byte[]{(byte) data.length}, data);

        ApduStatusException e = assertThrows(ApduStatusException.class, () -> streamOf(tlv).readObject());
        assertEquals(StatusWord.WRONG_DATA, e.getStatusWord());
    }

    @Test
    public void adfServesTheKeysetOnlyUnderItsKeyType() {
        AccessAdf adf = new AccessAdf(Arrays.<WritableSeosObject>asList(new Oid(HexUtils.toBytes("2A03")), keyset()));

        assertEquals(KEY_1.length, adf.authenticationKey(KeyNumber.KEY_1).get().keyBytes().get(0).length);
        assertTrue(!adf.privacyKey(KeyNumber.KEY_1).isPresent());
        assertNull(adf.authenticationKey(KeyNumber.KEY_2).orElse(null));
    }
}
