/*
 * Pairs a Seos tag with the value bytes stored under it.
 */
package com.assaabloy.seos.access.domain;

public interface SeosObject {
    SeosTag seosTag();

    byte[] seosData();
}
