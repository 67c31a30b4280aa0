/*
 * A shared, stateless parser that recognizes an access list purely by its tag matching the GET or
 * PUT tag, then wraps the raw value in an AccessListObject.
 */
package com.assaabloy.seos.access.domain;

/** Reads the GET and PUT access lists of an ADF out of a {@link SeosInputStream}. */
public final class AccessListParser implements Parsable<AccessListObject> {
    private static final AccessListParser PARSER = new AccessListParser();

    private AccessListParser() {
    }

    public static Parsable<AccessListObject> getParser() {
        return PARSER;
    }

    private static AccessListObject.AccessType typeOf(SeosTag tag) {
        for (AccessListObject.AccessType type : AccessListObject.AccessType.values()) {
            if (type.seosTag().equals(tag)) {
                return type;
            }
        }
        // Null means the tag is neither the GET nor the PUT tag, and canParse turns this into
        // false.
        return null;
    }

    @Override
    public boolean canParse(SeosTag tag, SeosTag parentTag, byte[] value) {
        return typeOf(tag) != null;
    }

    @Override
    public AccessListObject parse(SeosTag tag, SeosTag parentTag, byte[] value) {
        // Expects canParse to have accepted the tag first; for any other tag the type handed on is
        // null.
        return new AccessListObject(typeOf(tag), value);
    }
}
