package com.assaabloy.mobilekeys.api;

/** What the application adds to the SDK's analytics events: an optional custom value. */
public interface EventParameters {
    /** The custom value, or null for none. */
    Integer customEventValue();
}
