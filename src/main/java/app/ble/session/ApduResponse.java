package app.ble.session;

import com.assaabloy.seos.access.apdu.StatusWord;

/**
 * APDU response consisting of a data payload and a status word.
 */
public class ApduResponse {

    private final StatusWord status;
    private final byte[] data;

    /**
     * Creates a response that only contains a status word.
     *
     * @param status status word
     */
    public ApduResponse(StatusWord status) {
        // Every status-only response shares ParamFactory.EMPTY_BYTES as its data array.
        this(status, ParamFactory.EMPTY_BYTES);
    }

    /**
     * Creates a response including data and status word.
     *
     * @param status status word
     * @param data response data
     */
    public ApduResponse(StatusWord status, byte[] data) {
        this.status = status;
        // The array is stored as given, so later changes by the caller show through getData.
        this.data = data;
    }

    /**
     * @return response data without status word
     */
    public byte[] getData() {
        return data;
    }

    /**
     * @return status word of response
     */
    public StatusWord getStatus() {
        return status;
    }
}
