// Stand-in for Realm's generated-proxy marker; no class implements it in the in-memory Realm.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
