/*
 * Gives a key's identity and the id of its master key system.
 */
package com.assaabloy.cliq.sdk.core.model;

public interface CliqKey {
    CliqIdentity getCliqIdentity();

    MksId getMksId();
}
