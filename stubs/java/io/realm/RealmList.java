// Stand-in for Realm Java's RealmList: a plain list inside the in-memory Realm.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... items) {
        super(Arrays.asList(items));
    }

    public boolean isValid() {
        return true;
    }
}
