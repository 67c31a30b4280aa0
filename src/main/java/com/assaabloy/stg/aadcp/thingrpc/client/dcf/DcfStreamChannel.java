/*
 * Frames messages over a pair of byte streams, with a 4-byte little-endian length prefix on each.
 * read() reads the prefix, rejects non-positive lengths, then loops until the whole body has
 * arrived. write() prefixes every buffer separately and sends them all in one flush.
 */
package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

import com.assaabloy.stg.aadcp.thingrpc.common.BadPeer;
import com.assaabloy.stg.aadcp.thingrpc.common.ByteChannel;
import com.assaabloy.stg.aadcp.thingrpc.common.ComException;
import com.assaabloy.stg.aadcp.thingrpc.common.cut.Bytes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link ByteChannel} using an {@link InputStream} and {@link OutputStream}.
 * Both streams are closed by {@link #close()}.
 */
public class DcfStreamChannel implements ByteChannel {
    private static final int MESSAGE_LENGTH_SIZE = 4;

    private final InputStream in;
    private final OutputStream out;

    public DcfStreamChannel(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    @Override
    public byte[] read() {
        try {
            byte[] buffer = read(MESSAGE_LENGTH_SIZE);
            // Example: prefix bytes 0x10 0x00 0x00 0x00 give length 16, so exactly 16 more bytes
            // are read.
            int messageLength = Bytes.bytesToIntLE(buffer, 0);
            if (messageLength <= 0) {
                throw new BadPeer("Invalid message length: " + messageLength);
            }
            else {
                return read(messageLength);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // On interrupt, the flag is set again and an empty array returned, the same signal
            // DcfUdpChannel gives after its socket closes.
            return new byte[0];
        }
    }

    private byte[] read(int bytesToRead) throws InterruptedException {
        byte[] buffer = new byte[bytesToRead];
        int position = 0;
        // InputStream.read may return fewer bytes than asked, so position and remaining count
        // advance until the buffer is full; the interrupt check runs before each attempt, not
        // during a blocked read.
        while (bytesToRead > 0) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            int bytesRead = read(buffer, position, bytesToRead);
            // -1 here means the stream ended before the full prefix or body arrived.
            if (bytesRead == -1) {
                throw new ComException("Reached end of stream");
            } else {
                position += bytesRead;
                bytesToRead -= bytesRead;
            }
        }
        return buffer;
    }

    private int read(byte[] b, int off, int len) {
        try {
            return in.read(b, off, len);
        } catch (IOException e) {
            throw new ComException("Read failed", e);
        }
    }

    @Override
    public void write(boolean eom, byte[]... buffers) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Each buffer becomes its own frame, so write(false, a, b) sends two messages rather
            // than one joined message.
            for (byte[] buffer : buffers) {
                byte[] length = new byte[MESSAGE_LENGTH_SIZE];
                Bytes.intToBytesLE(buffer.length, length, 0);
                stream.write(length);
                stream.write(buffer);
            }

            byte[] message = stream.toByteArray();
            out.write(message);
            out.flush();
        } catch (IOException e) {
            throw new ComException("Write failed", e);
        }
    }

    @Override
    public void close() {
        try {
            closeStreams();
        } catch (IOException e) {
            throw new ComException("Failed to close stream", e);
        }
    }

    private void closeStreams() throws IOException {
        // The finally block closes the output stream even when closing the input throws.
        try {
            in.close();
        } finally {
            out.close();
        }
    }
}
