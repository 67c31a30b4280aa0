package app.ble.session;

import com.assaabloy.seos.access.apdu.StatusWord;

/** A response already known when the command is handled: data and status word as given. */
public class ApduResponseState implements AkeResponse {
    private final byte[] data;
    private final StatusWord status;

    public ApduResponseState() {
        this(SecretBytesProvider.EMPTY_BYTES);
    }

    public ApduResponseState(byte[] data) {
        this(data, StatusWord.NO_ERROR);
    }

    public ApduResponseState(byte[] data, StatusWord status) {
        this.data = data;
        this.status = status;
    }

    @Override
    public ApduResponse open(AkeRequest request, boolean secured) {
        return new ApduResponse(status, data);
    }
}
