package app.ble.session;

import org.json.JSONObject;

/** The JSON object a {@link Holder} keeps for one key. */
public class JsonEntry {
    private final JSONObject json;

    public JsonEntry(JSONObject json) {
        this.json = json;
    }
}
