/*
 * Static file and image helpers for deleting, moving and hashing files, and for turning bitmaps
 * into Base64 JPEG strings.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import com.ralnevio.common.utils.FileUtil;
import com.ralnevio.documentreader.api.params.OnlineProcessingConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * File and image helpers of the document reader.
 */
public class Common {

    /** True when the file is gone afterwards (also when it never was there). */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    public static boolean deleteDirectory(String path) {
        // Delegates entirely to FileUtil.deleteDirectory and returns its result.
        return FileUtil.deleteDirectory(path);
    }

    public static boolean moveFile(String fromFolder, String name, String toFolder) {
        // The result of mkdirs is ignored. renameTo returns false when the source is missing or
        // the move cannot happen in place, for example across filesystems.
        new File(toFolder).mkdirs();
        return new File(fromFolder, name).renameTo(new File(toFolder, name));
    }

    /** Compares the file's SHA-256 with the expected hex digest, ignoring case. */
    public static boolean isFileHashEquals(File file, String expectedHash) {
        // A null expected hash never matches. A missing or unreadable file also gives false
        // instead of throwing.
        if (expectedHash == null)
            return false;
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0)
                digest.update(buffer, 0, read);
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two lowercase hex digits. %02x keeps leading zeros and treats the
            // byte as unsigned: 0x0a gives 0a and -1 gives ff.
            for (byte b : digest.digest())
                hex.append(String.format("%02x", b));
            return hex.toString().equalsIgnoreCase(expectedHash);
        } catch (Exception e) {
            return false;
        }
    }

    public static String toBase64(Bitmap bitmap, OnlineProcessingConfig config) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality comes from the config, or is 100 when config is null. A null bitmap throws
        // NullPointerException here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, config != null ? config.getImageCompressionQuality() : 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
