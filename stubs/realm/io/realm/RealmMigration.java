// Stand-in for Realm's RealmMigration (run when a realm is reopened with a higher schema version): the served Realm needs a native library.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
