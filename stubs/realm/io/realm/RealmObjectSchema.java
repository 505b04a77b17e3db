// Stand-in for Realm's RealmObjectSchema (a stored class's field names, plus fields a migration adds): the served Realm needs a native library.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Set;

public class RealmObjectSchema {
    private final Class<?> clazz;
    private final Set<String> addedFields;

    RealmObjectSchema(Class<?> clazz, Set<String> addedFields) {
        this.clazz = clazz;
        this.addedFields = addedFields;
    }

    public boolean hasField(String fieldName) {
        if (addedFields.contains(fieldName)) return true;
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(fieldName) && !Modifier.isStatic(field.getModifiers())) return true;
            }
        }
        return false;
    }

    /**
     * fieldType is ignored and only the name is recorded, so stored objects get no value for the
     * field, unlike Realm.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        if (hasField(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + clazz.getSimpleName() + "': " + fieldName);
        }
        addedFields.add(fieldName);
        return this;
    }
}
