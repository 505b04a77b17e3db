// Stand-in for Realm's RealmQuery (filters stored objects by field values read by reflection): the served Realm needs a native library.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Keeps objects whose field of this name equals the value (numbers compare by value). */
    public RealmQuery<E> equalTo(String fieldName, Object value) {
        // An unknown field name is not caught here, unlike Realm, which throws at once. read
        // throws IllegalArgumentException only when findAll meets a stored object.
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    /**
     * The list is filled once under the lock and never updates afterwards, unlike Realm's live
     * results.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(realm);
        synchronized (Realm.LOCK) {
            LinkedHashMap<Object, RealmModel> table = realm.tables.get(clazz);
            if (table != null) {
                for (RealmModel object : table.values()) {
                    if (matches(object)) results.add(clazz.cast(object));
                }
            }
        }
        return results;
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    private boolean matches(Object object) {
        for (int i = 0; i < fields.size(); i++) {
            Object actual = read(object, fields.get(i));
            Object expected = values.get(i);
            boolean same;
            if (actual instanceof Number && expected instanceof Number
                    && !(actual instanceof Double || actual instanceof Float)
                    && !(expected instanceof Double || expected instanceof Float)) {
                same = ((Number) actual).longValue() == ((Number) expected).longValue();
            } else if (actual instanceof Number && expected instanceof Number) {
                same = ((Number) actual).doubleValue() == ((Number) expected).doubleValue();
            } else {
                same = Objects.equals(actual, expected);
            }
            if (!same) return false;
        }
        return true;
    }

    static Object read(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + object.getClass().getName());
    }
}
