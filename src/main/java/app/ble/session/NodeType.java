package app.ble.session;

/** Kinds of entries a request carries; an entry's code is written first. */
public enum NodeType {
    TWO_STRINGS
}
