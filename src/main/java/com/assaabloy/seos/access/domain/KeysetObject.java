package com.assaabloy.seos.access.domain;

/** A keyset stored in an ADF under the tag of its key number. */
public interface KeysetObject<F extends KeysetFlags> extends WritableSeosObject {
    F getKeyFlags();

    KeyNumber getKeyNumber();

    @Override
    default SeosTag seosTag() {
        return getKeyNumber().seosTag();
    }
}
