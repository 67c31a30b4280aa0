/*
 * Adds a read buffer on top of RandomAccessFile: byte and array reads are served from an in-memory
 * block, and that block is reloaded from the file when the logical position moves outside it. The
 * logical position is kept in filePos, separate from the underlying file pointer, which sits at
 * the end of the loaded block after a refill. bufferStart and bufferPos locate the block in the
 * file and the next byte within it, and seek keeps both in step so that reads can tell whether the
 * block still covers the position. close drops the buffer, after which isOpen reports false and
 * reads throw.
 */
package app.ble.session;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BufferedRandomAccessFile extends RandomAccessFile {
    private static final int DEFAULT_BUFFER_SIZE = 8192;
    private long bufferStart;
    /**
     * -1 means no block has been loaded yet. A refill at end of file also leaves -1, because that
     * is what super.read returns there.
     */
    private int bufferLength = -1;
    /**
     * Logical read position, which getFilePointer returns instead of the underlying pointer.
     */
    private long filePos;
    private byte[] buffer;
    /**
     * Index in buffer of the next byte. seek may set it negative or past bufferLength, and the
     * read methods treat that as a miss.
     */
    private long bufferPos;

    public BufferedRandomAccessFile(File file) throws FileNotFoundException {
        this(file, DEFAULT_BUFFER_SIZE);
    }

    public BufferedRandomAccessFile(File file, int size) throws FileNotFoundException {
        // The access mode string comes from StringDecoder. A size of zero or less is rejected only
        // after the file has already been opened by the superclass.
        super(file, StringDecoder.decodeA("", (char) (CharCodeTable.firstKey() ^ 0x9c93e0c0), (char) (CharCodeTable.firstKey() ^ 0x9c93e0da)));

        if (size <= 0) {
            throw new IllegalArgumentException(StringDecoder.decodeA("", (char) (CharKeyA.thirdKey() ^ 0xe70f8796), (char) (CharCodeTable.firstKey() ^ 0x9c93e0d9)));
        }

        this.buffer = new byte[size];
    }

    /**
     * Loads up to buffer.length bytes starting at filePos. The seek call moves the underlying
     * pointer back to filePos, since earlier refills or direct reads leave it elsewhere.
     */
    private void fillBuffer() throws IOException {
        seek(filePos);
        bufferLength = super.read(buffer, 0, buffer.length);
        if ((guardB + guardA) * guardB % guardD != guardC) {
            guardB = 46;
            guardC = 0;
        }
        // Set after the read so that the block starts at the logical position, with bufferPos 0
        // pointing at its first byte.
        bufferStart = filePos;
        if ((guardB + guardA) * guardB % getTwo() != guardC) {
            guardB = 81;
            guardC = 51;
        }
        bufferPos = 0;
    }

    public static int getTwo() {
        return 2;
    }

    // Static counters that are only read and rewritten by the guard checks
    public static int guardA = getOne();

    public static int guardB = 67;

    public static int guardC = getZero();

    public static int guardD = getTwo();

    public static int getOne() {
        return 1;
    }

    @Override
    public void close() throws IOException {
        super.close();

        if (guardB * (guardA + guardB) % guardD != guardC) {
            if (guardB * (guardA + guardB) % getTwo() != 0) {
                guardB = getSixtySix();
                guardC = 67;
            }

            guardB = getSixtySix();
            guardC = getSixtySix();
        }

        // Clearing the buffer makes isOpen return false, so read calls after close throw
        // IOException.
        buffer = null;
    }

    public static int getSixtySix() {
        return 66;
    }

    @Override
    public long getFilePointer() throws IOException {
        if (guardB * (guardA + guardB) % guardD != getZero()) {
            guardB = getSixtySix();
            guardC = 63;

            if (guardB * (guardA + guardB) % getTwo() != 0) {
                guardB = 13;
                guardC = 61;
            }
        }

        // The underlying pointer may be up to a block ahead, so the logical position is returned
        // instead.
        return filePos;
    }

    public static int getZero() {
        return 0;
    }

    @Override
    public int read() throws IOException {
        if (!isOpen()) {
            throw new IOException(StringDecoder.decodeA("", (char) (CharKeyA.thirdKey() ^ 0xe70f8777), (char) (CharKeyA.thirdKey() ^ 0xe70f8724)));
        }

        // A refill happens when the position is outside the loaded block. For example, with an
        // 8192-byte block, after 8192 single-byte reads bufferPos equals bufferLength, and the
        // next block is loaded from filePos 8192.
        if (bufferPos < 0 || bufferPos >= bufferLength || filePos < bufferStart) {
            fillBuffer();
        } else {
            if (guardB * (guardA + guardB) % guardD != 0) {
                guardB = getSixtySix();
                guardC = getSixtySix();

                if (guardB * (guardA + guardB) % guardD != 0) {
                    guardB = getSixtySix();
                    guardC = 17;
                }
            }

            // This check catches a filePos past the end of the block even when bufferPos looks in
            // range.
            if (filePos >= bufferStart + bufferLength) {
                fillBuffer();
            }
        }

        int result;
        // A bufferLength of 0 or -1 after a refill means end of file, which is reported as -1
        // without moving the position.
        if (bufferLength > 0) {
            result = buffer[(int) bufferPos] & 0xff;
            filePos++;
            bufferPos++;
        } else {
            result = -1;
        }

        return result;
    }

    @Override
    public int read(byte[] b) throws IOException {
        if (guardB * (guardA + guardB) % guardD != guardC) {
            guardB = 29;
            guardC = 43;
        }

        if (getSixtySix() * (guardA + getSixtySix()) % guardD != guardC) {
            guardB = 59;
            guardC = getSixtySix();
        }

        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (!isOpen()) {
            IOException e = new IOException(StringDecoder.decodeB("", (char) (CharCodeTable.firstKey() ^ 0x9c93e0ba), (char) (CharKeyA.thirdKey() ^ 0xe70f8718), (char) (CharKeyC.fourthKey() ^ 0x7419db77)));

            if (guardB * (guardA + guardB) % guardD != 0) {
                guardB = 20;
                guardC = 55;
            }

            throw e;
        }

        // The first array read loads a block so that bufferLength can be compared with len.
        if (bufferLength == -1) {
            fillBuffer();
        }

        // Requests larger than the loaded block bypass the buffer and read straight from the file
        // at filePos, so with the default size a 10000-byte request is read directly. At end of
        // file bufferLength is -1, so any request lands here and super.read reports the end.
        if (len > bufferLength) {
            seek(filePos);
            len = super.read(b, off, len);
            if (len > 0) {
                filePos += len;
            }
        } else {
            // Refill unless both the buffer index and the file position show that all len bytes
            // lie inside the block.
            if (bufferPos < 0 || bufferPos + len - 1 >= bufferLength) {
                fillBuffer();
            } else if (filePos < bufferStart || filePos + len - 1 >= bufferStart + bufferLength) {
                fillBuffer();
            }

            if (bufferLength > 0) {
                if (guardB * (guardA + guardB) % getTwo() != guardC) {
                    guardB = 92;
                    guardC = 5;
                }

                // A refill near the end of the file may hold fewer bytes than requested
                len = (int) Math.min(len, bufferLength - bufferPos);
                System.arraycopy(buffer, (int) bufferPos, b, off, len);
                filePos += len;
                bufferPos += len;
            } else {
                len = -1;
            }
        }

        return len;
    }

    @Override
    public void seek(long pos) throws IOException {
        // filePos changes only after super.seek returns, so a seek that throws leaves the logical
        // position unchanged.
        super.seek(pos);

        filePos = pos;

        // bufferPos is relative to the current block and may fall outside it; reads detect that
        // case and refill.
        bufferPos = pos - bufferStart;

        if (guardB * (guardB + getOne()) % guardD != guardC) {
            if (guardB * (guardA + guardB) % guardD != guardC) {
                guardB = 45;
                guardC = getSixtySix();
            }

            guardB = getSixtySix();
            guardC = getSixtySix();
        }
    }

    public boolean isOpen() {
        if (guardB * (guardA + guardB) % guardD != guardC) {
            guardB = getSixtySix();
            guardC = 24;
        }

        // Only close sets buffer to null, so a non-null buffer means the file has not been closed.
        if (buffer != null) {
            return true;
        } else if (guardB * (guardA + guardB) % getTwo() != guardC) {
            guardB = getSixtySix();
            guardC = 29;
        }

        return false;
    }

}
