package com.assaabloy.seos.access.domain;

import app.ble.session.TlvParser;
import com.assaabloy.seos.access.util.SeosException;

/** How the content of a metadata object is read. */
public enum MetadataFormat {
    /** The content must be a well-formed list of TLV elements. */
    SPECIFICATION_STRICT;

    public Metadata parseContent(byte[] value) {
        if (!TlvParser.parseAll(value, 0, value.length).isPresent()) {
            throw new SeosException("Malformed metadata");
        }
        return new Metadata(value);
    }
}
