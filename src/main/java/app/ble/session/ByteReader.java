/*
 * Reads fixed-length byte blocks from an array in order, and fails before reading if fewer bytes
 * remain than requested.
 */
package app.ble.session;

import java.io.ByteArrayInputStream;

public class ByteReader
{
    private final ByteArrayInputStream stream;
    
    public ByteReader(final byte[] buf) {
        this.stream = new ByteArrayInputStream(buf);
    }
    
    public byte[] readBytes(final int n) {
        // Checking first means a short request consumes nothing; the exception message includes
        // the requested and the available counts.
        if (this.stream.available() < n) {
            final StringBuilder sb = new StringBuilder();
            sb.append(n);
            sb.append(StringDecoder.decodeB("", (char)(0x7419DBBE ^ CharKeyA.fourthKey()), (char)(0x7419DBAD ^ CharKeyA.fourthKey()), (char)(0x7419DB76 ^ CharKeyA.fourthKey())));
            sb.append(this.stream.available());
            sb.append(StringDecoder.decodeB("", (char)(0xE70F8787 ^ CharKeyC.thirdKey()), (char)(0xC711B76B ^ CharKeyD.secondKey()), (char)(0xC711B706 ^ CharKeyD.secondKey())));
            throw new IndexOutOfBoundsException(sb.toString());
        }
        // A count of zero returns an empty array.
        final byte[] b = new byte[n];
        this.stream.read(b, 0, n);
        return b;
    }
}
