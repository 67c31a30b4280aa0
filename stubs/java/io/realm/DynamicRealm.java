// Stand-in for Realm Java's DynamicRealm: hands a migration the schema of the in-memory Realm.
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema;

    public DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
