package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.domain.SeosTag;

/** A data object to read: its tag and how its value is turned into an object. */
public final class SeosObjectRequest<T> {
    public interface ValueParser<T> {
        T parse(SeosTag tag, byte[] value);
    }

    private final SeosTag tag;
    private final ValueParser<T> parser;

    public SeosObjectRequest(SeosTag tag, ValueParser<T> parser) {
        this.tag = tag;
        this.parser = parser;
    }

    public SeosTag tag() {
        return tag;
    }

    public T parse(byte[] value) {
        return parser.parse(tag, value);
    }
}
