package app.ble.session;

import com.assaabloy.seos.access.domain.AccessAdf;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.WritableSeosObject;
import com.assaabloy.seos.access.util.SeosConstants;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The applet's own ADF: the one a reader gets when the key store holds no credential. */
public final class SeosAccessApplication extends AccessAdf {

    public SeosAccessApplication(KeyDeriver keys, List<WritableSeosObject> objects) {
        super(objects);
    }

    /** Default ADF for short APDUs: the enabled Seos root OID. */
    public static List<WritableSeosObject> derivePlain(KeyDeriver keys) {
        return Collections.singletonList(SeosConstants.getSeosRootOid());
    }

    /** Default ADF for extended-length APDUs: the same objects. */
    public static List<WritableSeosObject> deriveExtended(KeyDeriver keys) {
        return derivePlain(keys);
    }

    /** An ADF from its encoded objects, as an attachment brings it. */
    public static SeosAccessApplication fromBytes(KeyDeriver keys, byte[] data) {
        List<WritableSeosObject> objects = new ArrayList<>();
        try (SeosInputStream in = new SeosInputStream(data)) {
            while (in.available() > 0) {
                SeosObject object = in.readObject();
                if (object instanceof WritableSeosObject) {
                    objects.add((WritableSeosObject) object);
                }
            }
        } catch (IOException e) {
            throw new SeosException("Invalid application data", e);
        }
        return new SeosAccessApplication(keys, objects);
    }
}
