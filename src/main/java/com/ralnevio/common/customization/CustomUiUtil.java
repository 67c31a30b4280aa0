package com.ralnevio.common.customization;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Puts the app's own views on a capture screen from a JSON layer:
 * {"objects":[{"label"|"button": {"text", "tag", "color", "size", "background"}}]}. Buttons get the
 * click listener; "background": true puts a view on the back layer.
 */
public class CustomUiUtil {
    public static void addViewObjects(ViewGroup front, ViewGroup back, JSONObject layer, View.OnClickListener listener) {
        front.removeAllViews();
        back.removeAllViews();
        JSONArray objects = layer.optJSONArray("objects");
        if (objects == null)
            return;
        for (int i = 0; i < objects.length(); i++) {
            JSONObject object = objects.optJSONObject(i);
            if (object == null)
                continue;
            boolean isButton = object.has("button");
            JSONObject spec = isButton ? object.optJSONObject("button") : object.optJSONObject("label");
            if (spec == null)
                continue;
            TextView view = isButton ? new Button(front.getContext()) : new TextView(front.getContext());
            view.setText(spec.optString("text"));
            view.setTag(spec.optString("tag", null));
            if (spec.has("color"))
                view.setTextColor(Color.parseColor(spec.optString("color")));
            if (spec.has("size"))
                view.setTextSize(spec.optInt("size"));
            if (isButton)
                view.setOnClickListener(listener);
            (spec.optBoolean("background") ? back : front).addView(view);
        }
    }
}
