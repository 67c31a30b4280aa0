// Stand-in for Realm Java's RealmObjectSchema: the fields one class holds.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {

    private final String className;
    private final Map<String, Object> fields = new LinkedHashMap<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public RealmObjectSchema addField(String name, Class<?> type, FieldAttribute... attributes) {
        if (fields.containsKey(name)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + name);
        }
        // The attributes are dropped and only the type is kept.
        fields.put(name, type);
        return this;
    }

    public RealmObjectSchema addRealmListField(String name, RealmObjectSchema schema) {
        // Unlike addField and Realm itself, these adders replace an existing field of the same
        // name rather than rejecting it.
        fields.put(name, schema);
        return this;
    }

    public RealmObjectSchema addRealmListField(String name, Class<?> primitiveType) {
        fields.put(name, primitiveType);
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String name, RealmObjectSchema schema) {
        fields.put(name, schema);
        return this;
    }

    public boolean hasField(String name) {
        return fields.containsKey(name);
    }

    public RealmObjectSchema removeField(String name) {
        if (fields.remove(name) == null) {
            throw new IllegalStateException("Field does not exist in '" + className + "': " + name);
        }
        return this;
    }
}
