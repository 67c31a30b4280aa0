package app.ble.session;

import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.internal.util.TlvReader;

import java.util.ArrayList;
import java.util.List;

/** Reads the OID list of a SELECT ADF command: one OID TLV (tag 06) after another. */
public final class OidListParser {
    private OidListParser() {
    }

    public static List<Oid> parseOids(byte[] payload) {
        List<Oid> oids = new ArrayList<>();
        TlvReader reader = new TlvReader(payload);
        while (reader.hasNext()) {
            TlvReader.Element element = reader.next();
            if (!Oid.ENABLED_OID_TAG.equals(element.tag())) {
                throw CryptoErrors.wrongData("");
            }
            oids.add(new Oid(element.value()));
        }
        return oids;
    }
}
