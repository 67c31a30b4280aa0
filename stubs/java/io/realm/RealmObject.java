// Stand-in for Realm Java's RealmObject: objects held by the in-memory Realm store.
package io.realm;

public abstract class RealmObject implements RealmModel {

    public boolean isValid() {
        return true;
    }

    public boolean isManaged() {
        return Realm.STORE.contains(this);
    }

    public void deleteFromRealm() {
        Realm.STORE.remove(this);
    }

    public static boolean isValid(RealmModel object) {
        return object != null;
    }
}
