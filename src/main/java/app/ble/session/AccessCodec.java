package app.ble.session;

import com.assaabloy.seos.access.domain.AccessAdf;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.WritableSeosObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Stores one access application (ADF) as a single TLV holding its objects' TLVs, and reads it back. */
public final class AccessCodec {
    public static final AccessCodec CODEC = new AccessCodec();

    private static final int APPLICATION_TAG = 0x70;

    /** Why bytes did not decode to an application. */
    public enum Item { MALFORMED, NOT_AN_APPLICATION, NO_OID }

    private AccessCodec() {
    }

    public byte[] encodeObject(AccessApplication application) {
        ByteBuilder content = ByteBuilder.create();
        for (WritableSeosObject object : application.getSeosObjects().values()) {
            content.writeBytes(object.tlvEncode());
        }
        return ByteBuilder.create().writeNested(APPLICATION_TAG, content).toByteArray();
    }

    /** The keysets in the bytes are read with the given deriver and key factory. */
    public Either<Item, AccessApplication> decodeObject(byte[] data, KeyDeriver keyDeriver, KeyHandleFactory keyFactory) {
        ValueHolder<TlvParser.Element2> element = TlvParser.parseElement(data, 0);
        if (!element.isPresent() || element.get().end != data.length) {
            return Either.ofLeft(Item.MALFORMED);
        }
        if (element.get().tag != APPLICATION_TAG) {
            return Either.ofLeft(Item.NOT_AN_APPLICATION);
        }
        SeosInputStream stream = KeysetParsing.registerParsers(
                new SeosInputStream(element.get().extractValue(data)), ValueHolder.empty(), keyDeriver, keyFactory);
        List<WritableSeosObject> objects = new ArrayList<>();
        try {
            for (SeosObject object = stream.readObject(); object != null; object = stream.readObject()) {
                if (!(object instanceof WritableSeosObject)) {
                    return Either.ofLeft(Item.MALFORMED);
                }
                objects.add((WritableSeosObject) object);
            }
        } catch (IOException | RuntimeException e) {
            return Either.ofLeft(Item.MALFORMED);
        }
        AccessAdf application = new AccessAdf(objects);
        try {
            application.oid();
        } catch (IllegalStateException e) {
            return Either.ofLeft(Item.NO_OID);
        }
        return Either.ofRight(application);
    }
}
