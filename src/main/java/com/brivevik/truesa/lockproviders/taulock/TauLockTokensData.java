/*
 * Links one site access id to a single TauLockToken in Realm, unlike PrismLockTokenData, which
 * keeps a list of tokens for each id.
 */
package com.brivevik.truesa.lockproviders.taulock;

import io.realm.RealmObject;

import java.io.Serializable;

public class TauLockTokensData extends RealmObject implements Serializable {

    @SuppressWarnings("unused")
    public TauLockTokensData() {
        // Realm-Java requires a no-args constructor
    }

    /**
     * Holds the same text as the siteAccessId field name, so Realm queries can refer to that field
     * through this constant.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String PROPERTY_siteAccessId = "siteAccessId";
    private String siteAccessId;

    private TauLockToken token;

    public String getSiteAccessId() {
        return siteAccessId;
    }

    public void setSiteAccessId(String siteAccessId) {
        this.siteAccessId = siteAccessId;
    }

    public TauLockToken getToken() {
        return token;
    }

    public void setToken(TauLockToken token) {
        this.token = token;
    }
}
