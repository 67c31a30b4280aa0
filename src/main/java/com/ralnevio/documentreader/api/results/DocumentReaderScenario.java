package com.ralnevio.documentreader.api.results;

import org.json.JSONObject;

/**
 * A scenario the core offers: its name, capture mode, frame size and whether it needs the UV torch.
 */
public class DocumentReaderScenario {
    public String name;
    public String caption;
    public Integer captureMode;
    public int frameWidth;
    public int frameHeight;
    public boolean uvTorch;

    public static DocumentReaderScenario fromJson(JSONObject json) {
        DocumentReaderScenario scenario = new DocumentReaderScenario();
        scenario.name = json.optString("name", null);
        scenario.caption = json.optString("caption", null);
        scenario.captureMode = json.has("captureMode") ? json.optInt("captureMode") : null;
        scenario.frameWidth = json.optInt("frameWidth");
        scenario.frameHeight = json.optInt("frameHeight");
        scenario.uvTorch = json.optBoolean("uvTorch");
        return scenario;
    }
}
