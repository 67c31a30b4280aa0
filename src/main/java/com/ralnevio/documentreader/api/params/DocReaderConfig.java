package com.ralnevio.documentreader.api.params;

/**
 * Reader initialization with a licence file's bytes and an optional database.
 */
public class DocReaderConfig extends BaseDocReaderConfig {
    private final byte[] license;

    public DocReaderConfig(byte[] license, String customDb) {
        this.license = license;
        setCustomDb(customDb);
    }

    public DocReaderConfig(byte[] license) {
        this(license, null);
    }

    public byte[] getLicense() {
        return license;
    }
}
