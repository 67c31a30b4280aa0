package com.ralnevio.documentreader.api.params;

/**
 * What every reader initialization names: whether the database is brought up to date and the custom
 * database path.
 */
public abstract class BaseDocReaderConfig {
    private boolean licenseUpdate;
    private boolean delayedNNLoad;
    private String customDb;

    public boolean isLicenseUpdate() {
        return licenseUpdate;
    }

    public void setLicenseUpdate(boolean licenseUpdate) {
        this.licenseUpdate = licenseUpdate;
    }

    public boolean isDelayedNNLoad() {
        return delayedNNLoad;
    }

    public void setDelayedNNLoad(boolean delayedNNLoad) {
        this.delayedNNLoad = delayedNNLoad;
    }

    public String getCustomDb() {
        return customDb;
    }

    public void setCustomDb(String customDb) {
        this.customDb = customDb;
    }
}
