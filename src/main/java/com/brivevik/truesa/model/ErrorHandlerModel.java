package com.brivevik.truesa.model;

/**
 * One key/value entry of error_codes.json or strings.json.
 */
public class ErrorHandlerModel {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
