package com.assaabloy.seos.access.domain;

/** The access list of an ADF for reading (GET) or writing (PUT) its objects. */
public final class AccessListObject implements WritableSeosObject {
    public enum AccessType {
        GET(0xDF1A),
        PUT(0xDF1B);

        /** Tags chosen for this build; the original values are not known. */
        private final SeosTag tag;

        AccessType(int tag) {
            this.tag = new SeosTag(tag);
        }

        public SeosTag seosTag() {
            return tag;
        }
    }

    private final AccessType accessType;
    private final byte[] data;

    public AccessListObject(AccessType accessType, byte[] data) {
        this.accessType = accessType;
        this.data = data.clone();
    }

    public AccessType accessType() {
        return accessType;
    }

    @Override
    public SeosTag seosTag() {
        return accessType.seosTag();
    }

    @Override
    public byte[] seosData() {
        return data.clone();
    }
}
