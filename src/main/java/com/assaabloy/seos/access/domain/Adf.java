package com.assaabloy.seos.access.domain;

import java.util.Collections;
import java.util.List;

/** An application (ADF) of the Seos applet: its OID and the objects stored in it. */
public class Adf {
    private final Oid oid;
    private final List<WritableSeosObject> seosObjects;

    public Adf(Oid oid, List<WritableSeosObject> seosObjects) {
        this.oid = oid;
        this.seosObjects = Collections.unmodifiableList(seosObjects);
    }

    public Oid getOid() {
        return oid;
    }

    public List<WritableSeosObject> getSeosObjects() {
        return seosObjects;
    }
}
