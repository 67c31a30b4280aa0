package com.ralnevio.documentreader.api.internal.params;

import org.json.JSONObject;

/**
 * Parameters handed to the core with a command.
 */
public interface ICoreParam {
    JSONObject toJson();
}
