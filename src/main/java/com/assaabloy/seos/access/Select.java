package com.assaabloy.seos.access;

import com.assaabloy.seos.access.domain.Oid;

/** Which ADF a session selects. */
public final class Select {
    private final Oid[] adfs;
    private final boolean extended;

    private Select(boolean extended, Oid... adfs) {
        this.adfs = adfs;
        this.extended = extended;
    }

    public static Select selectAdf(Oid oid) {
        return new Select(false, oid);
    }

    /** Selects the ADF whatever state it is in (enabled, disabled or one-time). */
    public static Select extendedSelectAdf(Oid oid) {
        return new Select(true, oid);
    }

    /** Selects no ADF: the Seos root, for administration. */
    public static Select selectEmptySeos() {
        return new Select(false);
    }

    public Oid[] adfs() {
        return adfs.clone();
    }

    public boolean isExtended() {
        return extended;
    }

    public boolean isEmpty() {
        return adfs.length == 0;
    }
}
