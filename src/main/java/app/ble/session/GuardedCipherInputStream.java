package app.ble.session;

import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/** A stream that reads the data of another stream through an initialised cipher. */
public class GuardedCipherInputStream extends CipherInputStream {
    public GuardedCipherInputStream(InputStream in, Cipher cipher) {
        super(in, cipher);
    }
}
