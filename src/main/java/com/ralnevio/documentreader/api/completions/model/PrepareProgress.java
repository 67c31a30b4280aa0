package com.ralnevio.documentreader.api.completions.model;

/**
 * Database download progress: bytes done, bytes in all, and the percent of them.
 */
public class PrepareProgress {
    private final int downloadedBytes;
    private final int totalBytes;

    public PrepareProgress(int downloadedBytes, int totalBytes) {
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }

    public int getDownloadedBytes() {
        return downloadedBytes;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public int getProgress() {
        return totalBytes <= 0 ? 0 : (int) (100L * downloadedBytes / totalBytes);
    }
}
