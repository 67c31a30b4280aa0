/*
 * A CheckedValue that also carries a string and is written as the inherited long value followed by
 * that string.
 */
package app.ble.session;

import java.io.IOException;

public class StringField extends CheckedValue {
    private final String value2;
    public static int TAG_SIZE = 2;
    public static int TAG_LENGTH = 22;
    public static int TAG_FLAG = 1;
    public static int TAG_EXTRA = 0;

    public StringField(NodeType tag, String value2) {
        super(tag);
        this.value2 = value2;
    }

    @Override
    public void writeTo(ValueOutputStream valueOutputStream) throws IOException {
        // The order matters: a reader must take the long first and then the string.
        valueOutputStream.writeLong(getValue());
        valueOutputStream.writeString(this.value2);
    }
}
