package com.assaabloy.cliq.sdk.ble.communication;

import com.assaabloy.stg.android.util.ImmutableByteArray;

/**
 * Reads the response characteristic and writes the command characteristic of a key or PD.
 */
public interface BleCliqCommunicationReaderWriter {
    boolean readCliqData();

    boolean writeCliqData(ImmutableByteArray data);
}
