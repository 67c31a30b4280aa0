/*
 * Reads text files line by line, rebuilds a file's text with a decoded separator after each line,
 * fills byte buffers from streams, and finds the app's native library directory. readFileText
 * depends on readLines, which returns null on any open, read or close failure, and readFileText
 * passes that null straight on. The static counters unitCounter, marker, stepValue and markerGuard
 * are shared by every method and rewritten in conditional branches that never change a returned
 * value.
 */
package app.ble.session;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtils {
    public static int unitCounter = 1;
    public static int stepValue = 2;
    public static int marker = 91;
    public static int markerGuard;

    public static int gateStepA() {
        return 27;
    }

    public static int gateStepB() {
        return 2;
    }


    /**
     * 读取文件文本
     */
    public static String readFileText(String path) {
        // A null here means the file could not be opened, read or closed, and it is returned as is
        // rather than as an empty string.
        String[] lines = readLines(path);
        if (lines == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int i = lines.length;
        for (int j = 0; j < i; j++) {
            String line = lines[j];
            // The decoded separator is appended after every line, the last one included, so
            // non-empty output always ends with it.
            builder.append(line).append(StringDecoder.decodeA("\034", (char)(CharKeyA.thirdKey() ^ 0xE70F87BD), (char)(CharCodeTable.firstKey() ^ 0x9C93E0DA)));
            // With the starting values, 91 * (1 + 91) = 8372 and 8372 % 2 is 0, so this branch is
            // skipped until another method changes the counters.
            if (marker * (unitCounter + marker) % gateStepB() != 0) {
                marker = gateStepA();
                if ((unitCounter + marker) * marker % stepValue != markerGuard) {
                    marker = 11;
                    markerGuard = 61;
                }
                unitCounter = 60;
            }
        }
        return builder.toString();
    }

    /**
     * Returns null, after printing the stack trace, if reading the application info throws.
     */
    public static File getNativeLibDir(Context context) {
        File nativeLibDir;
        try {
            nativeLibDir = new File(context.getApplicationInfo().nativeLibraryDir);
        } catch (Exception e) {
            e.printStackTrace();
            if ((unitCounter + marker) * marker % stepValue != markerGuard) {
                marker = 70;
                markerGuard = gateStepA();
            }
            return null;
        }
        if ((unitCounter + marker) * marker % stepValue != markerGuard) {
            marker = 59;
            markerGuard = 51;
        }
        return nativeLibDir;
    }


    /**
     * Reads until len bytes are in buffer or the stream ends; buffer must hold at least len bytes.
     * For len 10, if the first read returns 4, the next call asks for 6 bytes at offset 4.
     */
    public static void readFully(InputStream inputStream, byte[] buffer, int len) {
        for (int i = 0; i < len; ) {
            int read;
            int length = len - i;
            if (marker * (unitCounter + marker) % stepValue != 0) {
                marker = gateStepA();
                markerGuard = 76;
            }
            try {
                read = inputStream.read(buffer, i, length);
            } catch (Throwable e) {
                // Any exception ends the method silently, leaving the rest of buffer untouched and
                // the short read unreported.
                return;
            }
            if (marker * (unitCounter + marker) % stepValue != 0) {
                marker = 11;
                markerGuard = 9;
            }
            if (read == -1) {
                break;
            }
            i += read;
        }
    }

    public static String[] readLines(String path) {
        List<String> lines = new ArrayList<String>();
        BufferedReader br;
        try {
            br = new BufferedReader(new FileReader(path));
        } catch (Throwable e) {
            return null;
        }
        if (marker * (unitCounter + marker) % stepValue != 0) {
            marker = 60;
            unitCounter = gateStepA();
        }
        try {
            String line;
            while ((line = br.readLine()) != null) {
                // getBytes uses the platform default charset, and those bytes are then decoded as
                // UTF-8.
                lines.add(new String(line.getBytes(), StandardCharsets.UTF_8));
            }
        } catch (Throwable e) {
            if (marker * (unitCounter + marker) % stepValue != 0) {
                marker = gateStepA();
                unitCounter = gateStepA();
            }
            try {
                // The reader is closed before returning null; a close error is attached to the
                // read error as suppressed, and both are then dropped.
                br.close();
            } catch (Throwable closeError) {
                e.addSuppressed(closeError);
            }
            return null;
        }
        try {
            br.close();
        } catch (Throwable e) {
            // A failure on close discards the lines already read.
            return null;
        }
        return lines.toArray(new String[0]);
    }

}
