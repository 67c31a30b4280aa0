package app.ble.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.internal.util.HexUtils;

import org.junit.Test;

import java.util.Arrays;

/** The NIST SP 800-108 counter-mode KDF (CMAC) that session and diversified keys come from. */
public class Nist800108KdfTest {
    private static final byte[] MASTER = HexUtils.toBytes("404142434445464748494A4B4C4D4E4F");
    private static final byte[] LABEL_ENC = HexUtils.toBytes("000000000000000000000004000080");
    private static final byte[] LABEL_MAC = HexUtils.toBytes("000000000000000000000006000080");
    private static final byte[] CONTEXT = HexUtils.toBytes("A1A2A3A4A5A6A7A8B1B2B3B4B5B6B7B8");

    private final SymmetricKey master = KeyDeriver.CIPHER_FACTORY.createSymmetricKey(EncryptionAlgorithm.AES_128, MASTER);

    @Test
    public void theSameInputGivesTheSameKeyAndLabelsGiveDifferentKeys() {
        byte[] enc = Nist800108Kdf.cmacKdf(master, LABEL_ENC, 1, CONTEXT);
        byte[] again = Nist800108Kdf.cmacKdf(
                KeyDeriver.CIPHER_FACTORY.createSymmetricKey(EncryptionAlgorithm.AES_128, MASTER), LABEL_ENC, 1, CONTEXT);
        byte[] mac = Nist800108Kdf.cmacKdf(master, LABEL_MAC, 1, CONTEXT);

        assertEquals(16, enc.length);
        assertArrayEquals(enc, again);
        assertFalse(Arrays.equals(enc, mac));
        assertFalse(Arrays.equals(enc, Nist800108Kdf.cmacKdf(master, LABEL_ENC, 1, Arrays.copyOf(CONTEXT, 15))));
    }

    /** A derived key is the CMAC of label || counter || context under the master key. */
    @Test
    public void aDerivedKeyIsTheCmacOfItsInput() {
        SymmetricKey derived = master.deriveNIST_800_108(LABEL_ENC, 1, CONTEXT);
        byte[] input = ByteArrayUtils.concat(LABEL_ENC, new byte[]{1}, CONTEXT);
        assertArrayEquals(master.cmac(input), derived.getBytes());
        assertEquals(EncryptionAlgorithm.AES_128, derived.algorithm());
    }

    /** Both key factories derive the same key, so either can run a session's key derivation. */
    @Test
    public void theBcAndCipherFactoriesDeriveTheSameKey() {
        SymmetricKey bcMaster = KeyDeriver.BC_FACTORY.createSymmetricKey(EncryptionAlgorithm.AES_128, MASTER);
        assertArrayEquals(bcMaster.deriveNIST_800_108(LABEL_MAC, 1, CONTEXT).getBytes(),
                master.deriveNIST_800_108(LABEL_MAC, 1, CONTEXT).getBytes());
    }
}
