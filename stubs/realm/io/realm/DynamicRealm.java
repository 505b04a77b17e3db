// Stand-in for Realm's DynamicRealm (gives a migration the schema of an in-memory realm): the served Realm needs a native library.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
