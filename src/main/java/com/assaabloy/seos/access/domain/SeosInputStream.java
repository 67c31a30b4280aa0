package com.assaabloy.seos.access.domain;

import app.ble.session.TlvParser;
import app.ble.session.ValueHolder;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads consecutive BER-TLV elements as Seos objects: an element a registered parser accepts comes
 * back as that parser's object, an OID, diversifier, memory quota or access list tag as that typed
 * object, any other as a {@link DataObjectRaw} (if the verifier allows it).
 */
public class SeosInputStream implements Closeable {
    private final byte[] data;
    private final DataObject.Verifier verifier;
    private final List<Parsable<?>> parsers = new ArrayList<>();
    private int pos;

    public SeosInputStream(byte[] data) {
        this(data, DataObject.Verifier.AllowEverything);
    }

    public SeosInputStream(byte[] data, DataObject.Verifier verifier) {
        this.data = data;
        this.verifier = verifier;
    }

    public void addCustomDataParser(Parsable<?> parser) {
        parsers.add(parser);
    }

    /** The next object, or null at the end of the data; a truncated or malformed element throws. */
    public SeosObject readObject() throws IOException {
        if (pos >= data.length) {
            return null;
        }
        ValueHolder<TlvParser.Element2> element = TlvParser.parseElement(data, pos);
        if (!element.isPresent()) {
            throw new IOException("Malformed or truncated TLV at offset " + pos);
        }
        TlvParser.Element2 e = element.get();
        pos = e.end;
        SeosTag tag = new SeosTag(e.tag);
        byte[] value = Arrays.copyOfRange(data, e.offset, e.end);
        for (Parsable<?> parser : parsers) {
            if (parser.canParse(tag, null, value)) {
                return parser.parse(tag, null, value);
            }
        }
        if (tag.equals(Oid.ENABLED_OID_TAG) || tag.equals(Oid.DISABLED_OID_TAG) || tag.equals(Oid.ENABLED_ONE_TIME_OID_TAG)) {
            return new Oid(Oid.Type.FULL, value, Oid.stateOfTag(tag));
        }
        if (tag.equals(Diversifier.DIVERSIFIER_TAG)) {
            return new Diversifier(value);
        }
        if (tag.equals(MemoryQuota.MEMORY_QUOTA_TAG)) {
            return new MemoryQuota(value);
        }
        for (AccessListObject.AccessType type : AccessListObject.AccessType.values()) {
            if (tag.equals(type.seosTag())) {
                return new AccessListObject(type, value);
            }
        }
        if (!verifier.verify(tag, value)) {
            throw new IOException("Data object " + tag + " refused");
        }
        return new DataObjectRaw(tag, value);
    }

    /** Bytes not read yet. */
    public int available() {
        return data.length - pos;
    }

    @Override
    public void close() throws IOException {
        pos = data.length;
    }
}
