/*
 * Immutable bundle of the service URL, the run settings and an image compression quality, all
 * stored as given: the URL and the range of the quality are not checked here.
 */
package com.ralnevio.documentreader.api.params;

/**
 * Sends recognition to a web service instead of the on-device core.
 */
public class OnlineProcessingConfig {
    private final String url;
    private final ProcessParam processParam;
    private final int imageCompressionQuality;

    public OnlineProcessingConfig(String url, ProcessParam processParam, int imageCompressionQuality) {
        this.url = url;
        this.processParam = processParam;
        this.imageCompressionQuality = imageCompressionQuality;
    }

    public String getUrl() {
        return url;
    }

    public ProcessParam getProcessParam() {
        return processParam;
    }

    public int getImageCompressionQuality() {
        return imageCompressionQuality;
    }
}
