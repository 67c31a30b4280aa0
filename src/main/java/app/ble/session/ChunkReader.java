/*
 * Streams a file through a 4096-byte buffer, carrying the last maxPatternLength bytes of each
 * chunk to the front of the next one, so a pattern split across two reads still appears whole when
 * matches scans the valid bytes. Separately, static helpers run a multi-pattern Knuth–Morris–Pratt
 * search over a RandomAccessFile, one byte at a time. buildTables makes the per-pattern failure
 * tables that findAll and findFirst take as input. findAll collects the indexes of patterns found,
 * while findFirst returns the index of the first one to complete.
 */
package app.ble.session;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ChunkReader implements Closeable {
    private final InputStream input;
    private final byte[] buffer;
    /**
     * Number of trailing bytes carried over between fills.
     */
    private final int overlap;
    /**
     * Running count of bytes read; it is only checked for zero, to detect the first fill.
     */
    private long position;
    /**
     * Count of valid bytes at the front of buffer.
     */
    private int length;

    public ChunkReader(File file, int maxPatternLength) throws FileNotFoundException {
        input = new FileInputStream(file);
        final int bufferSize = 4096; // 4 KiB chunk
        buffer = new byte[bufferSize];
        overlap = maxPatternLength;
        position = 0;
    }

    public static Set<Integer> findAll(RandomAccessFile raf, ByteArrayKey[] patterns, int[][] failure, long fileLength) throws IOException {
        Set<Integer> result = new HashSet<>();
        int[] j = new int[patterns.length]; // match index for each pattern

        for (long i = 0; i < fileLength; i++) {
            // Reads from the file's current pointer, so callers must position it first.
            int b = raf.read();

            for (int k = 0; k < patterns.length; k++) {
                byte[] pat = patterns[k].bytes;
                while (j[k] > 0 && b != (pat[j[k]] & 0xFF)) j[k] = failure[k][j[k] - 1];
                if (b == (pat[j[k]] & 0xFF)) j[k]++;
                if (j[k] == pat.length) {
                    result.add(k);
                    // The result is a set, so only whether a pattern occurs matters, not how
                    // often.
                    j[k] = 0; // start over after a full match
                }
            }
        }
        return result;
    }

    public static int[][] buildTables(ByteArrayKey[] patterns) {
        // Failure table for the search; a mismatch falls back to the next shorter prefix
        int[][] failure = new int[patterns.length][];
        for (int i = 0; i < patterns.length; i++) {
            byte[] p = patterns[i].bytes;
            int[] f = new int[p.length];
            // For the pattern ABAB the table is 0,0,1,2: at j=2, A matches p[0] and k becomes 1,
            // and at j=3, B matches p[1] and k becomes 2.
            for (int j = 1, k = 0; j < p.length; j++) {
                while (k > 0 && p[j] != p[k]) k = f[k - 1];
                if (p[j] == p[k]) k++;
                f[j] = k;
            }
            failure[i] = f;
        }
        return failure;
    }

    public static int findFirst(RandomAccessFile raf, ByteArrayKey[] patterns, int[][] failure, long fileLength) throws IOException {
        int[] j = new int[patterns.length]; // match index for each pattern

        for (long i = 0; i < fileLength; i++) {
            int b = raf.read();

            for (int k = 0; k < patterns.length; k++) {
                byte[] pat = patterns[k].bytes;
                while (j[k] > 0 && b != (pat[j[k]] & 0xFF)) j[k] = failure[k][j[k] - 1];
                if (b == (pat[j[k]] & 0xFF)) j[k]++;
                // When several patterns complete on the same byte, the lowest index wins.
                if (j[k] == pat.length) return k; // first match found
            }
        }
        return -1; // no match
    }

    private static boolean contains(byte[] data, byte[] pattern) {
        // Simple substring search
        int m = pattern.length, n = data.length;
        for (int i = 0; i <= n - m; i++) {
            int j = 0;
            while (data[i + j] == pattern[j]) {
                j++;
                if (j == m) return true;
            }
        }
        return false;
    }

    public boolean matches(byte[] key) {
        // Copying only length bytes keeps stale data from earlier chunks out of the search.
        return contains(Arrays.copyOf(buffer, length), key);
    }

    public boolean fill() throws IOException {
        // The first fill has nothing to carry over.
        if (position == 0) {
            int bytesRead = input.read(buffer, 0, buffer.length);
            position += bytesRead;
            length = Math.max(bytesRead, 0);
            return bytesRead > 0;
        } else {
            // Shift last `overlap` bytes to the beginning
            int keep = Math.min(overlap, length);
            System.arraycopy(buffer, length - keep, buffer, 0, keep);
            // With 4096 bytes and an overlap of 8, bytes 4088 to 4095 move to 0 to 7, and up to
            // 4088 new bytes land from offset 8. An overlap above the valid data keeps all of it.
            int bytesRead = input.read(buffer, keep, buffer.length - keep);
            position += bytesRead;
            // read returns -1 at end of stream, so the max keeps length at just the kept bytes.
            length = keep + Math.max(bytesRead, 0);
            // This returns false once no new bytes arrive, even though the kept bytes are still in
            // the buffer.
            return bytesRead > 0;
        }
    }

    @Override
    public void close() throws IOException {
        input.close();
    }
}
