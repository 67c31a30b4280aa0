/*
 * Holds the input of one recognition call, filled through the nested Builder. The Builder creates
 * a single RecognizeConfig up front and writes straight into it, and build returns that same
 * instance. Setters called after build therefore still change the returned config, and a second
 * build gives the same object. The getters return exactly what was stored, which is null or false
 * for anything never set.
 */
package com.ralnevio.documentreader.api.config;

import android.graphics.Bitmap;

import com.ralnevio.documentreader.api.params.ImageInputData;
import com.ralnevio.documentreader.api.params.OnlineProcessingConfig;

/**
 * Input of one recognition: one of bitmap, data, bitmaps, image input data or DTC, with the scenario.
 */
public class RecognizeConfig {
    private String scenario;
    private OnlineProcessingConfig onlineProcessingConfig;
    private Bitmap bitmap;
    /**
     * Byte arrays and bitmap arrays are stored by reference. Later changes to the caller's array
     * show through the getters.
     */
    private byte[] data;
    private Bitmap[] bitmaps;
    private ImageInputData[] imageInputData;
    private byte[] dtc;
    private Bitmap livePortrait;
    private Bitmap extPortrait;
    private boolean oneShotIdentification;

    public String getScenario() { return scenario; }
    public OnlineProcessingConfig getOnlineProcessingConfig() { return onlineProcessingConfig; }
    public Bitmap getBitmap() { return bitmap; }
    public byte[] getData() { return data; }
    public Bitmap[] getBitmaps() { return bitmaps; }
    public ImageInputData[] getImageInputData() { return imageInputData; }
    public byte[] getDTC() { return dtc; }
    public Bitmap getLivePortrait() { return livePortrait; }
    public Bitmap getExtPortrait() { return extPortrait; }
    public boolean getOneShotIdentification() { return oneShotIdentification; }

    public static class Builder {
        private final RecognizeConfig config = new RecognizeConfig();

        /**
         * The scenario is the only value the constructor takes. Every other field stays null, or
         * false for oneShotIdentification, until its setter runs.
         */
        public Builder(String scenario) {
            config.scenario = scenario;
        }

        /**
         * Each setter returns the same Builder so calls can be chained. Calling a setter twice
         * keeps the last value.
         */
        public Builder setBitmap(Bitmap bitmap) { config.bitmap = bitmap; return this; }
        public Builder setData(byte[] data) { config.data = data; return this; }
        public Builder setBitmaps(Bitmap[] bitmaps) { config.bitmaps = bitmaps; return this; }
        public Builder setImageInputData(ImageInputData[] data) { config.imageInputData = data; return this; }
        public Builder setDTC(byte[] dtc) { config.dtc = dtc; return this; }
        public Builder setOnlineProcessingConfig(OnlineProcessingConfig c) { config.onlineProcessingConfig = c; return this; }
        public Builder setLivePortrait(Bitmap b) { config.livePortrait = b; return this; }
        public Builder setExtPortrait(Bitmap b) { config.extPortrait = b; return this; }
        public Builder setOneShotIdentification(boolean v) { config.oneShotIdentification = v; return this; }

        /**
         * No check runs here. A config with no image source, or with several, is returned as it
         * is.
         */
        public RecognizeConfig build() {
            return config;
        }
    }
}
