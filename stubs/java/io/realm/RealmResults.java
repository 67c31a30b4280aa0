// Stand-in for Realm Java's RealmResults: a snapshot of matching objects of the in-memory Realm.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E> extends ArrayList<E> {

    RealmResults(Collection<E> items) {
        super(items);
    }

    public boolean deleteAllFromRealm() {
        boolean any = !isEmpty();
        for (E item : this) {
            Realm.STORE.remove(item);
        }
        clear();
        return any;
    }

    public E first() {
        return get(0);
    }

    public boolean isValid() {
        return true;
    }
}
