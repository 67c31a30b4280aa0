package com.assaabloy.mobilekeys.api;

import app.ble.session.TlvParser;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class MobileKey {
    /** Metadata tags of the key's external id and readback URL, chosen for this build; the original values are not known. */
    static final int EXTERNAL_ID_TAG = 0x80;
    static final int READBACK_URL_TAG = 0x81;

    private final Identifier identifier;
    private final Metadata metadata;
    private final List<KeyNumber> keyNumbers;

    public MobileKey(Oid oid) {
        this(oid, null, Collections.<KeyNumber>emptyList());
    }

    public MobileKey(Oid oid, Metadata metadata, List<KeyNumber> keyNumbers) {
        this.identifier = new Identifier(oid);
        this.metadata = metadata;
        this.keyNumbers = keyNumbers;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public List<KeyNumber> getKeyNumbers() {
        return keyNumbers;
    }

    public String getExternalId() {
        return metadataText(EXTERNAL_ID_TAG);
    }

    public String getReadbackURL() {
        return metadataText(READBACK_URL_TAG);
    }

    private String metadataText(int tag) {
        if (metadata == null) {
            return null;
        }
        byte[] data = metadata.seosData();
        for (TlvParser.Element2 element : TlvParser.parseAll(data, 0, data.length).orElse(Collections.<TlvParser.Element2>emptyList())) {
            if (element.tag == tag) {
                return new String(element.extractValue(data), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    public static class Identifier {
        private final Oid oid;

        public Identifier(Oid oid) {
            this.oid = oid;
        }

        public Oid oid() {
            return oid;
        }

        /** The OID's bytes as hex. */
        public String value() {
            return oid.dataAsHex();
        }
    }
}
