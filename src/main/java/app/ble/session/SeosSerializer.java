package app.ble.session;

import com.assaabloy.seos.access.domain.AmrObjectPriority;
import com.assaabloy.seos.access.domain.WritableSeosObject;

import java.io.ByteArrayOutputStream;

/** Writes an access application as the TLV list the applet stores. */
public final class SeosSerializer {
    private SeosSerializer() {
    }

    public static final class Encoder {
        private Encoder() {
        }

        /**
         * Each object's TLV in the application's order, objects of reserved-tag priority last;
         * an object with empty data is left out unless it is written when empty.
         */
        public static byte[] encode(AccessApplication application) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (AmrObjectPriority priority : AmrObjectPriority.values()) {
                for (WritableSeosObject object : application.getSeosObjects().values()) {
                    if (object.amrObjectPriority() == priority && (object.writeEmpty() || object.seosData().length != 0)) {
                        byte[] tlv = object.tlvEncode();
                        out.write(tlv, 0, tlv.length);
                    }
                }
            }
            return out.toByteArray();
        }
    }
}
