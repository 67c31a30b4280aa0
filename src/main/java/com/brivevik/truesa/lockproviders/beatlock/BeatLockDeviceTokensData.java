/*
 * Realm-persisted record that groups a list of BeatLockDevice entries under a site-access id
 * string. As in BeatLockDevice, the public getters and setters delegate to realmGet$ and realmSet$
 * methods, which use the fields directly unless a Realm proxy overrides them. The constructor
 * binds a proxy's Realm context and leaves plain instances unmanaged.
 */
package com.brivevik.truesa.lockproviders.beatlock;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_brivevik_truesa_lockproviders_beatlock_BeatLockDeviceTokensDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class BeatLockDeviceTokensData extends RealmObject implements Serializable,
        com_brivevik_truesa_lockproviders_beatlock_BeatLockDeviceTokensDataRealmProxyInterface {

    /**
     * Matches the name of the siteAccessId field, so code can refer to that property without a
     * hand-typed literal.
     */
    public static final String PROPERTY_siteAccessId = "siteAccessId";
    private String siteAccessId;
    /**
     * Stays null on an unmanaged object until setTokens is called.
     */
    private RealmList<BeatLockDevice> tokens;

    public BeatLockDeviceTokensData() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setSiteAccessId(String siteAccessId) {
        this.realmSet$siteAccessId(siteAccessId);
    }

    public String getSiteAccessId() {
        return this.realmGet$siteAccessId();
    }

    public RealmList<BeatLockDevice> getTokens() {
        return this.realmGet$tokens();
    }

    public void setTokens(RealmList<BeatLockDevice> tokens) {
        this.realmSet$tokens(tokens);
    }

    @Override
    public String realmGet$siteAccessId() {
        return this.siteAccessId;
    }

    /**
     * Uses the raw RealmList type required by the proxy interface; getTokens hands it back as
     * RealmList<BeatLockDevice> through an unchecked conversion.
     */
    @Override
    public RealmList realmGet$tokens() {
        return this.tokens;
    }

    @Override
    public void realmSet$siteAccessId(String siteAccessId) {
        this.siteAccessId = siteAccessId;
    }

    @Override
    public void realmSet$tokens(RealmList tokens) {
        this.tokens = tokens;
    }
}
