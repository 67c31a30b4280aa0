package com.ralnevio.common;

/**
 * Lets the app replace the SDK's strings: gets a string resource name, returns the text or null.
 */
public interface LocalizationCallbacks {
    String onLocalize(String stringId);
}
