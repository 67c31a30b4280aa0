/*
 * Describes a reader connection that opened, closed or failed, as dispatched by
 * ReaderConnectionCallback. Each factory fills only the fields its kind uses and leaves the rest
 * null. Opened sets the opening type, closed the opening result, and failed the opening type and
 * status. Every event is built through these factories.
 */
package com.assaabloy.mobilekeys.api.ble;

/** A reader connection was opened, closed or failed. */
public class ReaderConnectionEvent {
    public enum Kind { OPENED, CLOSED, FAILED }

    private final Kind kind;
    private final Reader reader;
    private final OpeningType openingType;
    private final OpeningResult openingResult;
    private final OpeningStatus openingStatus;

    /**
     * Private, so each kind always comes with the fields its factory sets and a non-null kind for
     * dispatch.
     */
    private ReaderConnectionEvent(Kind kind, Reader reader, OpeningType openingType, OpeningResult openingResult,
                                  OpeningStatus openingStatus) {
        this.kind = kind;
        this.reader = reader;
        this.openingType = openingType;
        this.openingResult = openingResult;
        this.openingStatus = openingStatus;
    }

    public static ReaderConnectionEvent opened(Reader reader, OpeningType openingType) {
        return new ReaderConnectionEvent(Kind.OPENED, reader, openingType, null, null);
    }

    public static ReaderConnectionEvent closed(Reader reader, OpeningResult openingResult) {
        // A closed event's type is read from its OpeningResult, since getOpeningType returns null
        // here.
        return new ReaderConnectionEvent(Kind.CLOSED, reader, null, openingResult, null);
    }

    public static ReaderConnectionEvent failed(Reader reader, OpeningType openingType, OpeningStatus openingStatus) {
        return new ReaderConnectionEvent(Kind.FAILED, reader, openingType, null, openingStatus);
    }

    public Kind getKind() {
        return kind;
    }

    public Reader getReader() {
        return reader;
    }

    public OpeningType getOpeningType() {
        return openingType;
    }

    public OpeningResult getOpeningResult() {
        return openingResult;
    }

    public OpeningStatus getOpeningStatus() {
        return openingStatus;
    }
}
