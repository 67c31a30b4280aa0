/*
 * Reads a whole firmware stream into memory as an immutable byte array and exposes its raw data
 * and size. Header and block count come from a FirmwareImage that is built on first use and then
 * cached. Read failures and empty input raise the unchecked FirmwareFileException.
 */
package com.assaabloy.cliq.sdk.ble.key.firmwareupgrade;

import com.assaabloy.stg.android.util.ImmutableByteArray;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * This request image does:
 * <ol>
 * <li> Loads the complete firmware image into memory
 * </ol>
 */
class FirmwareFile {
    
    private final Logger logger = new Logger(this, "BleCliqKeyFirmwareFile");

    static class FirmwareFileException extends RuntimeException {
        private static final long serialVersionUID = 3394674593365944982L;

        FirmwareFileException(String message) { super(message); }
        FirmwareFileException(Throwable t) { super(t); }
    }

    private final ImmutableByteArray data;
    private final int size;
    private FirmwareImage image;

    FirmwareFile(InputStream inputStream) {
        this(readFile(inputStream));
    }

    private static byte[] readFile(InputStream inputStream) {
        
        // Reads into a fixed initial buffer; what happens next depends on whether the stream ran
        // out before that buffer filled.
        byte[] buffer = new byte[393216];
        try {
            int size = readInto(inputStream, buffer, 393216);
            // An empty stream is rejected, so data is never zero-length.
            if (size == 0) {
                final String message = String.format("Read no bytes from %s. Empty file?", "CliqBLEOAD_2_5_0.bin");
                Logger.error("BleCliqKeyFirmwareFile", message);
                throw new FirmwareFileException(message);
            } else if (size < 393216) {
                // Trims the buffer to the bytes actually read, so size and data.length match the
                // content.
                buffer = Arrays.copyOf(buffer, size);
            } else {
                // Input stream not exhausted yet: keep reading and grow the buffer
                final byte[] chunk = new byte[65536];
                int length;
                // A stream of exactly the initial size reaches -1 here at once and keeps the full
                // buffer. Longer input grows the array by up to one 65536-byte chunk per read.
                while ((length = inputStream.read(chunk, 0, chunk.length)) != -1) {
                    final int newSize = size + length;
                    buffer = Arrays.copyOf(buffer, newSize);
                    System.arraycopy(chunk, 0, buffer, size, length);
                    size = newSize;
                }
            }
        } catch (IOException e) {
            Logger.error("BleCliqKeyFirmwareFile", String.format("File load failed: %s", "CliqBLEOAD_2_5_0.bin"), e);
            throw new FirmwareFileException(e);
        }
        return buffer;
    }
    
    FirmwareImage getImage() {
        // Built lazily on the first call to getImage, getHeader or getBlockCount, then reused.
        if (image == null) {
            image = createImage();
        }
        return image;
    }

    ImmutableByteArray getHeader() { return getImage().getHeader(); }
    
    int getBlockCount() { return getImage().getBlockCount(); }
    
    ImmutableByteArray getData() {
        return data;
    }
    
    int getSize() {
        return size;
    }
    
    private FirmwareFile(byte[] data) {
        this.data = new ImmutableByteArray(data);
        this.size = data.length;
    }
    
    private static int readInto(InputStream inputStream, byte[] buffer,
            int length) throws IOException {
        int size = 0;
        int bytesRead;
        // A single read may return fewer bytes than asked for, so this loops until the buffer is
        // full or the stream ends. It returns the count read so far, which is 0 for an empty
        // stream.
        while (size < length) {
            int bytesToRead = length - size;
            bytesRead = inputStream.read(buffer, size, bytesToRead);
            if (bytesRead == -1) {
                return size;
            }
            size = size + bytesRead;
        }
        return size;
    }

    private FirmwareImage createImage() {
        // The image is built over the same data array with a fixed vector size of 4.
        final int vectorSize = 4;
        return new FirmwareImage(data, vectorSize);
    }
    
}
