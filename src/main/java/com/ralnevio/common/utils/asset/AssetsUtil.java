/*
 * Reads an asset fully into memory. The compressed variant inflates the asset when it starts with
 * the gzip magic bytes and otherwise returns it as it is. Both return null when reading fails.
 */
package com.ralnevio.common.utils.asset;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads SDK resources from the app's assets; null when absent.
 */
public class AssetsUtil {
    public static byte[] getAssets(Context context, String path) {
        // Any IOException, a missing asset included, gives null.
        try (InputStream in = context.getAssets().open(path)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The asset unpacked when it is gzip-compressed, else as it is. */
    public static byte[] getCompressedFileDataFromAsset(Context context, String path) {
        byte[] data = getAssets(context, path);
        // 0x1f 0x8b are the gzip header's magic bytes, and masking with 0xff compares the bytes as
        // unsigned values. Data shorter than two bytes, or data without the magic bytes, is
        // returned unchanged.
        if (data == null || data.length < 2 || (data[0] & 0xff) != 0x1f || (data[1] & 0xff) != 0x8b)
            return data;
        try (InputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(data))) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 at the end of the stream; a zero-length read also ends the loop.
        while ((read = in.read(buffer)) > 0)
            out.write(buffer, 0, read);
        return out.toByteArray();
    }
}
