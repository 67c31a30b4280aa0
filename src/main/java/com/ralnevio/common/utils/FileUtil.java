/*
 * Deletes directory trees recursively, copies a file through a fixed buffer, and reads a whole
 * file into memory, returning null if the read fails.
 */
package com.ralnevio.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the SDKs.
 */
public class FileUtil {

    public static boolean deleteDirectory(String path) {
        if (path == null)
            return false;
        return deleteRecursive(new File(path));
    }

    /**
     * Children are deleted first because a directory can only be deleted once it is empty. Their
     * results are ignored, so the return value reports only the top-level delete, which fails if
     * anything was left inside. listFiles returns null for a plain file.
     */
    private static boolean deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteRecursive(child);
        return file.delete();
    }

    public static void copyFile(File source, File target) throws IOException {
        // try-with-resources closes both streams even when a read or write throws; the exception
        // still goes to the caller.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0)
                out.write(buffer, 0, read);
        }
    }

    public static byte[] readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // The array is sized from the file's length at the start. The loop stops when the
            // array is full or the stream ends, so if the file shrinks meanwhile, the tail of the
            // array stays zero.
            byte[] data = new byte[(int) file.length()];
            int offset = 0, read;
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) > 0)
                offset += read;
            return data;
        } catch (IOException e) {
            RegCommonLog.E(e);
            return null;
        }
    }
}
