package com.assaabloy.cliq.sdk.core.model;

/**
 * A programming device; it carries a key.
 */
public interface CliqPd {
    CliqKey getKey();
}
