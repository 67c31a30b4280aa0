/*
 * Records what an opening trigger decided for a reader: open it with a given opening type, or do
 * nothing. The private constructor leaves the two factories as the only way to build one. A
 * do-nothing action has a null reader and opening type.
 */
package com.assaabloy.mobilekeys.api.ble;

/** What an opening trigger decided to do with a reader. */
public class OpeningTriggerAction {
    public enum Action { OPEN_READER, DO_NOTHING }

    private final Action action;
    private final Reader reader;
    private final OpeningType openingType;

    private OpeningTriggerAction(Action action, Reader reader, OpeningType openingType) {
        this.action = action;
        this.reader = reader;
        this.openingType = openingType;
    }

    public static OpeningTriggerAction openReader(Reader reader, OpeningType openingType) {
        return new OpeningTriggerAction(Action.OPEN_READER, reader, openingType);
    }

    public static OpeningTriggerAction doNothing() {
        return new OpeningTriggerAction(Action.DO_NOTHING, null, null);
    }

    public Action action() {
        return action;
    }

    public Reader reader() {
        return reader;
    }

    public OpeningType openingType() {
        return openingType;
    }

    public String getReaderAddress() {
        // Null-safe for do-nothing actions; BleSessionReport logs it as its prefix.
        return reader == null ? null : reader.address();
    }
}
