// Stand-in for Realm's RealmSchema (classes stored in an in-memory realm, by simple name): the served Realm needs a native library.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RealmSchema {
    private final Map<Class<?>, LinkedHashMap<Object, RealmModel>> tables;
    private final Map<String, Set<String>> addedFields;

    RealmSchema(Map<Class<?>, LinkedHashMap<Object, RealmModel>> tables, Map<String, Set<String>> addedFields) {
        this.tables = tables;
        this.addedFields = addedFields;
    }

    /** The schema of the stored class with this simple name, or null when the realm holds no such class. */
    public RealmObjectSchema get(String className) {
        for (Class<?> c : tables.keySet()) {
            if (c.getSimpleName().equals(className)) {
                Set<String> added = addedFields.get(className);
                if (added == null) {
                    added = new java.util.HashSet<>();
                    addedFields.put(className, added);
                }
                return new RealmObjectSchema(c, added);
            }
        }
        return null;
    }
}
