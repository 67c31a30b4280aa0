/*
 * Realm object that wraps one public string field and has a no-argument constructor.
 */
package com.brivevik.truesa.model;

import io.realm.RealmObject;

public class RealmString extends RealmObject {
    public RealmString() {
    }

    public String string;
}
