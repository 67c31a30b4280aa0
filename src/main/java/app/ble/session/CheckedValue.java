package app.ble.session;

import java.io.IOException;

/** An entry of a request, written as its type code followed by the subclass's fields. */
public abstract class CheckedValue {
    private final NodeType type;

    protected CheckedValue(NodeType type) {
        this.type = type;
    }

    public long getValue() {
        return type.ordinal();
    }

    public void writeTo(ValueOutputStream out) throws IOException {
        out.writeLong(getValue());
    }
}
