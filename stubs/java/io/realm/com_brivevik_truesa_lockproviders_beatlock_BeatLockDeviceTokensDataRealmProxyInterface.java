// Stand-in for the interface Realm's annotation processor generates for BeatLockDeviceTokensData.
package io.realm;


public interface com_brivevik_truesa_lockproviders_beatlock_BeatLockDeviceTokensDataRealmProxyInterface {
    String realmGet$siteAccessId();
    RealmList realmGet$tokens();
    void realmSet$siteAccessId(String siteAccessId);
    void realmSet$tokens(RealmList tokens);
}
