package com.assaabloy.seos.access.domain;

/** Turns the value of one TLV element read by a {@link SeosInputStream} into a typed Seos object. */
public interface Parsable<T extends SeosObject> {
    /** True when this parser reads objects of the tag (and value) given. */
    boolean canParse(SeosTag tag, SeosTag parentTag, byte[] value);

    T parse(SeosTag tag, SeosTag parentTag, byte[] value);
}
