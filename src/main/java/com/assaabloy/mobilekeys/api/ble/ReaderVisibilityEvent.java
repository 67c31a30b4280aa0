/*
 * Reports a reader appearing, updating its advertisement or disappearing, as routed by
 * ReaderVisibilityCallback. Each of the three factories pairs one kind with the reader.
 */
package com.assaabloy.mobilekeys.api.ble;

/** A reader came into range, changed its advertisement or went out of range. */
public class ReaderVisibilityEvent {
    public enum Kind { APPEARED, DISAPPEARED, UPDATED }

    private final Kind kind;
    private final Reader reader;

    /**
     * Private, so every event has one of the three kinds and never a null kind.
     */
    private ReaderVisibilityEvent(Kind kind, Reader reader) {
        this.kind = kind;
        this.reader = reader;
    }

    public static ReaderVisibilityEvent readerAppeared(Reader reader) {
        return new ReaderVisibilityEvent(Kind.APPEARED, reader);
    }

    public static ReaderVisibilityEvent readerDisappeared(Reader reader) {
        return new ReaderVisibilityEvent(Kind.DISAPPEARED, reader);
    }

    public static ReaderVisibilityEvent readerUpdated(Reader reader) {
        return new ReaderVisibilityEvent(Kind.UPDATED, reader);
    }

    public Kind getKind() {
        return kind;
    }

    public Reader getReader() {
        return reader;
    }
}
