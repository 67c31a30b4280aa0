package app.ble.session;

import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.domain.WritableSeosObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The changes one applet command asks of the key store (the store merges them, see KeysetUtils.merge):
 * whole ADFs to delete (by OID), objects to store in or delete from an ADF, new OID states, and
 * new access data.
 */
public final class SessionResult {
    /** How the store took a change set. */
    public enum Outcome { DENIED, CONTINUE, INVALIDATE, KEEP }

    /** What merging a change set did to the stored keysets. */
    public enum Status { MISSING, UNCHANGED, UPDATED }

    public final List<Either<AccessApplication, Oid>> items = new ArrayList<>();
    public final Map<AccessApplication, List<Either<WritableSeosObject, SeosTag>>> groups = new LinkedHashMap<>();
    public final Map<AccessApplication, Oid.State> states = new LinkedHashMap<>();
    public ValueHolder<SeosAccessData> metadata = ValueHolder.empty();
    private final Set<WritableSeosObject> diversified = Collections.newSetFromMap(new IdentityHashMap<>());

    public static SessionResult create() {
        return new SessionResult();
    }

    /** Deletes the ADF with this OID. */
    public void setOid(Oid oid) {
        items.add(Either.ofRight(oid));
    }

    public void store(AccessApplication app, WritableSeosObject object) {
        objectsOf(app).add(Either.ofLeft(object));
    }

    /** Stores an object already diversified for this phone (one taken from the store): it is kept as given. */
    public void record(AccessApplication app, WritableSeosObject object) {
        store(app, object);
        diversified.add(object);
    }

    public void delete(AccessApplication app, SeosTag tag) {
        objectsOf(app).add(Either.ofRight(tag));
    }

    public void setOidState(AccessApplication app, Oid.State state) {
        states.put(app, state);
    }

    public void setAccessData(SeosAccessData accessData) {
        metadata = ValueHolder.of(accessData);
    }

    public boolean isDiversified(WritableSeosObject object) {
        return diversified.contains(object);
    }

    /** A change set with nothing in it changes nothing. */
    public boolean isValid() {
        return !items.isEmpty() || !groups.isEmpty() || !states.isEmpty() || metadata.isPresent();
    }

    /** Whether the changes touch the ADF with this OID. */
    public boolean containsOid(Oid oid) {
        for (Either<AccessApplication, Oid> item : items) {
            Oid changed = item.isRight() ? item.getRight() : item.getLeft().oid();
            if (Arrays.equals(changed.seosData(), oid.seosData())) {
                return true;
            }
        }
        for (AccessApplication app : groups.keySet()) {
            if (Arrays.equals(app.oid().seosData(), oid.seosData())) {
                return true;
            }
        }
        for (AccessApplication app : states.keySet()) {
            if (Arrays.equals(app.oid().seosData(), oid.seosData())) {
                return true;
            }
        }
        return false;
    }

    private List<Either<WritableSeosObject, SeosTag>> objectsOf(AccessApplication app) {
        return groups.computeIfAbsent(app, key -> new ArrayList<>());
    }
}
