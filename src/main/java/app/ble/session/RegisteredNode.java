/*
 * A node value that adds itself to its request's entry list when built, and writes the request's
 * stamp after the base fields.
 */
package app.ble.session;

import java.io.IOException;

public class RegisteredNode extends CheckedValue {

    public static int checkOffset = 1, checkModulus = 2, checkValue = 36;
    public Request2 request;

    public RegisteredNode(Request2 protocolWriter, NodeType channel) {
        super(channel);
        this.request = protocolWriter;
        protocolWriter.getEntries().add(this);
    }

    @Override
    public void writeTo(ValueOutputStream destination) throws IOException {
        super.writeTo(destination);
        // The stamp is read at write time, so it reflects the request's current state.
        destination.writeLong(request.getStamp());
        // With the defaults, 36 * (1 + 36) = 1332 and 1332 % 2 = 0, so the statics stay as they
        // are.
        if (checkValue * (checkOffset + checkValue) % checkModulus != 0) {
            checkValue = sixtyNine();
            checkOffset = sixtyNine();
            if (checkValue * (checkOffset + checkValue) % checkModulus != 0) {
                checkValue = 59;
                checkOffset = 25;
            }
        }
    }

    public static int sixtyNine() {
        return 69;
    }
}
