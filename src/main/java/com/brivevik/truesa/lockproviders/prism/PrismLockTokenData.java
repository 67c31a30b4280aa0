/*
 * Groups the PrismLockToken objects received for one site access id into a single Realm object, so
 * a whole token list can be stored and looked up by that id.
 */
package com.brivevik.truesa.lockproviders.prism;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;

public class PrismLockTokenData extends RealmObject implements Serializable {
    @SuppressWarnings("unused")
    public PrismLockTokenData() {
        // Realm-Java requires a no-args constructor
    }

    /**
     * Holds the same text as the siteAccessId field name, so Realm queries can name that field
     * through this constant.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String PROPERTY_siteAccessId = "siteAccessId";
    private String siteAccessId;

    private RealmList<PrismLockToken> tokens;

    public String getSiteAccessId() {
        return siteAccessId;
    }

    public void setSiteAccessId(String siteAccessId) {
        this.siteAccessId = siteAccessId;
    }

    public RealmList<PrismLockToken> getTokens() {
        return tokens;
    }

    public void setTokens(RealmList<PrismLockToken> tokens) {
        this.tokens = tokens;
    }
}
