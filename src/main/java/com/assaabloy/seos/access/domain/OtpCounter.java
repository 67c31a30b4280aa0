package com.assaabloy.seos.access.domain;

/** The OTP counter: an unsigned big-endian number. */
public class OtpCounter {
    private final long counter;

    public OtpCounter(byte[] data) {
        long c = 0;
        for (byte b : data) {
            c = (c << 8) | (b & 0xFF);
        }
        this.counter = c;
    }

    public long counter() {
        return counter;
    }
}
