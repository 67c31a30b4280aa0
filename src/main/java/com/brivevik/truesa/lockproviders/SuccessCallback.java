/*
 * Callback that hands a JSONObject to its receiver when an operation succeeds; it declares no
 * error method.
 */
package com.brivevik.truesa.lockproviders;

import org.json.JSONObject;

public interface SuccessCallback {
    void success(JSONObject data);
}
