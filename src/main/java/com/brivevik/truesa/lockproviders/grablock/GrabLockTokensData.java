/*
 * Groups the lock tokens issued for one site access request into a single Realm object, keyed by
 * that request's siteAccessId.
 */
package com.brivevik.truesa.lockproviders.grablock;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;

public class GrabLockTokensData extends RealmObject implements Serializable {

    /**
     * The value matches the name of the siteAccessId field below, so it can be used wherever that
     * field must be named as a string.
     */
    public static final String PROPERTY_siteAccessId = "siteAccessId";

    private String siteAccessId;

    /**
     * The tokens list is null until setTokens is called on an unmanaged instance.
     */
    private RealmList<GrabLockToken> tokens;

    public GrabLockTokensData() {
    }

    public String getSiteAccessId() {
        return siteAccessId;
    }

    public RealmList<GrabLockToken> getTokens() {
        return tokens;
    }

    public void setSiteAccessId(String siteAccessId) {
        this.siteAccessId = siteAccessId;
    }

    public void setTokens(RealmList<GrabLockToken> tokens) {
        this.tokens = tokens;
    }
}
