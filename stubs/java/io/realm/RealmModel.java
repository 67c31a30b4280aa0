// Stand-in for Realm Java's RealmModel marker (Realm's native engine can't run on the JVM).
package io.realm;

public interface RealmModel {
}
