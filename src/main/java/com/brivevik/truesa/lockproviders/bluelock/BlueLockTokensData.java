/*
 * Realm object that groups the BlueLock tokens belonging to one site access, keyed by
 * siteAccessId.
 */
package com.brivevik.truesa.lockproviders.bluelock;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.Serializable;

public class BlueLockTokensData extends RealmObject implements Serializable {
    /**
     * Holds the field name as a string so queries can filter on it; it must stay equal to the
     * field name below.
     */
    public static final String PROPERTY_siteAccessId = "siteAccessId";
    private String siteAccessId;
    /**
     * Null on a new unmanaged object until setTokens is called.
     */
    private RealmList<BlueLockToken> tokens;

    public String getSiteAccessId() {
        return siteAccessId;
    }

    public RealmList<BlueLockToken> getTokens() {
        return tokens;
    }

    public void setSiteAccessId(String siteAccessId) {
        this.siteAccessId = siteAccessId;
    }

    public void setTokens(RealmList<BlueLockToken> tokens) {
        this.tokens = tokens;
    }
}
