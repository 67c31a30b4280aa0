package com.ralnevio.documentreader.api.params;

/**
 * Settings of an RFID chip read.
 */
public class RfidScenario {
    public boolean paceStaticBinding;
    public boolean onlineTA;
    public int readingBuffer = 231;
}
