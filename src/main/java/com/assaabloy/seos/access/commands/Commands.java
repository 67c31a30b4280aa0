package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.internal.util.TlvReader;

import java.util.LinkedHashMap;
import java.util.Map;

/** The commands a session executes. */
public final class Commands {
    private Commands() {
    }

    /** LIST ADF: each ADF's OID (its tag gives its state), with the metadata that follows it, if any. */
    public static Command<Map<Oid, Metadata>> listAdf(boolean withMetadata, boolean includePreviousVersion) {
        return new ApduBackedCommand<Map<Oid, Metadata>>(
                SeosApduFactory.listAdfCommand(withMetadata, includePreviousVersion)) {
            @Override
            public Map<Oid, Metadata> parseResponse(ApduResult result) {
                Map<Oid, Metadata> adfs = new LinkedHashMap<>();
                Oid last = null;
                TlvReader reader = new TlvReader(result.hasData() ? result.data() : new byte[0]);
                while (reader.hasNext()) {
                    TlvReader.Element element = reader.next();
                    if (element.tag().equals(Metadata.METADATA_TAG) && last != null) {
                        adfs.put(last, new Metadata(element.value()));
                    } else {
                        last = new Oid(Oid.Type.FULL, element.value(), Oid.stateOfTag(element.tag()));
                        adfs.put(last, null);
                    }
                }
                return adfs;
            }
        };
    }

    /** Activates or deactivates the ADF of the OID; the response carries no data. */
    public static Command<Void> enableDisableAdf(Oid oid, boolean enable) {
        return new ApduBackedCommand<Void>(enable
                ? SeosApduFactory.activateAdfCommand(oid.seosData(), false)
                : SeosApduFactory.deactivateAdfCommand(oid.seosData(), false)) {
            @Override
            public Void parseResponse(ApduResult result) {
                return null;
            }
        };
    }

    private abstract static class ApduBackedCommand<T> implements Command<T> {
        private final ApduCommand apdu;

        ApduBackedCommand(ApduCommand apdu) {
            this.apdu = apdu;
        }

        @Override
        public byte[] getHeader() {
            return apdu.getHeader();
        }

        @Override
        public byte[] getPayload() {
            return apdu.getData();
        }

        @Override
        public ApduCommand createCommand(Object context) {
            return apdu;
        }
    }

    /** GET DATA of one object; the response holds the object as TLV, parsed by the request. */
    public static <T> Command<T> getSeosObject(SeosObjectRequest<T> request) {
        return new Command<T>() {
            private final ApduCommand apdu = SeosApduFactory.getDataCommand(request.tag().toBytes());

            @Override
            public byte[] getHeader() {
                return apdu.getHeader();
            }

            @Override
            public byte[] getPayload() {
                return apdu.getData();
            }

            @Override
            public ApduCommand createCommand(Object context) {
                return apdu;
            }

            @Override
            public T parseResponse(ApduResult result) {
                if (!result.hasData()) {
                    return null;
                }
                TlvReader reader = new TlvReader(result.data());
                while (reader.hasNext()) {
                    TlvReader.Element element = reader.next();
                    if (element.tag().equals(request.tag())) {
                        return request.parse(element.value());
                    }
                }
                return null;
            }
        };
    }

}
