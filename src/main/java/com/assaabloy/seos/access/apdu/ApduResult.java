/*
 * Splits a raw response APDU into its data and its trailing two-byte status word, and rebuilds the
 * raw form from them. Data arrays are cloned on the way in and on the way out.
 */
package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.internal.util.HexUtils;

import java.util.Arrays;

/** A response APDU: data followed by the status word. */
public class ApduResult {
    private final byte[] data;
    private final StatusWord status;

    public ApduResult(byte[] response) {
        // With fewer than two bytes the data is empty and the status is UNKNOWN. For example, 01
        // 02 90 00 gives data 01 02 and status 9000.
        this(response.length >= 2 ? Arrays.copyOf(response, response.length - 2) : new byte[0],
                StatusWord.parse(response));
    }

    public ApduResult(byte[] data, StatusWord status) {
        this.data = data == null ? new byte[0] : data.clone();
        this.status = status;
    }

    public StatusWord status() {
        return status;
    }

    public byte[] data() {
        return data.clone();
    }

    public boolean hasData() {
        return data.length > 0;
    }

    public byte[] toBytes() {
        byte[] out = Arrays.copyOf(data, data.length + 2);
        out[data.length] = status.sw1();
        out[data.length + 1] = status.sw2();
        return out;
    }

    @Override
    public String toString() {
        return HexUtils.toHex(toBytes());
    }
}
