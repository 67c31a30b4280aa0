package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;

import java.util.Arrays;

/**
 * The end-of-transmission frame a reader sends when it ends a session: a status byte (0 for a
 * granted opening) followed by the reader's status details.
 */
public class EotFrame {
    private final byte[] data;

    public EotFrame(byte[] data) {
        this.data = data;
    }

    public OpeningStatus status() {
        if (data == null || data.length == 0) {
            return OpeningStatus.UNKNOWN;
        }
        return data[0] == 0 ? OpeningStatus.SUCCESS : OpeningStatus.READER_FAILURE;
    }

    public byte[] detail() {
        return data == null || data.length < 2 ? new byte[0] : Arrays.copyOfRange(data, 1, data.length);
    }
}
