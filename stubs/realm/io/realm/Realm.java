// Stand-in for Realm (keeps objects by class and primary key in memory for the process, per realm name): the served Realm needs a native library and a Gradle transform.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    /** One lock for every realm: transactions and queries never interleave. */
    static final Object LOCK = new Object();
    private static final Map<String, Map<Class<?>, LinkedHashMap<Object, RealmModel>>> FILES = new HashMap<>();
    private static final Map<String, Map<String, java.util.Set<String>>> ADDED_FIELDS = new HashMap<>();
    private static final Map<String, Long> VERSIONS = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    /** Objects of this realm: class → (primary key, or the object itself when it has none) → object, in insertion order. */
    final Map<Class<?>, LinkedHashMap<Object, RealmModel>> tables;
    private boolean closed;

    private Realm(Map<Class<?>, LinkedHashMap<Object, RealmModel>> tables) {
        this.tables = tables;
    }

    /**
     * The context is ignored: this only sets a default configuration, and only the first time,
     * unlike Realm.init, which also loads Realm's native library.
     */
    public static void init(Context context) {
        synchronized (LOCK) {
            if (defaultConfiguration == null) {
                defaultConfiguration = new RealmConfiguration.Builder().build();
            }
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        synchronized (LOCK) {
            defaultConfiguration = configuration;
        }
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (LOCK) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm.");
        }
        return getInstance(configuration);
    }

    /**
     * A schema version lower than the stored one is accepted here and the stored version is kept,
     * while Realm rejects it with IllegalArgumentException.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (LOCK) {
            Map<Class<?>, LinkedHashMap<Object, RealmModel>> tables = FILES.get(configuration.name);
            if (tables == null) {
                tables = new HashMap<>();
                FILES.put(configuration.name, tables);
            }
            Map<String, java.util.Set<String>> added = ADDED_FIELDS.get(configuration.name);
            if (added == null) {
                added = new HashMap<>();
                ADDED_FIELDS.put(configuration.name, added);
            }
            Long old = VERSIONS.get(configuration.name);
            if (old != null && old < configuration.schemaVersion) {
                if (configuration.migration != null) {
                    configuration.migration.migrate(new DynamicRealm(new RealmSchema(tables, added)), old, configuration.schemaVersion);
                } else if (configuration.deleteRealmIfMigrationNeeded) {
                    tables.clear();
                    added.clear();
                } else {
                    throw new IllegalStateException("Realm " + configuration.name + " needs a migration from version "
                            + old + " to " + configuration.schemaVersion);
                }
            }
            if (old == null || old < configuration.schemaVersion) {
                VERSIONS.put(configuration.name, configuration.schemaVersion);
            }
            return new Realm(tables);
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Runs the transaction at once on the calling thread, holding the store's lock. */
    public void executeTransaction(Transaction transaction) {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
        synchronized (LOCK) {
            transaction.execute(this);
        }
    }

    /** Stores the object, replacing any stored object with the same primary key. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        // Unlike Realm, no write transaction is needed. A class without @PrimaryKey is stored
        // under the object itself instead of throwing IllegalArgumentException. The caller's
        // instance is stored and returned rather than a managed copy.
        synchronized (LOCK) {
            LinkedHashMap<Object, RealmModel> table = tables.get(object.getClass());
            if (table == null) {
                table = new LinkedHashMap<>();
                tables.put(object.getClass(), table);
            }
            Object key = primaryKey(object);
            table.put(key == null ? object : key, object);
            return object;
        }
    }

    /** Removes the very object (not an equal one) from its table. */
    boolean remove(RealmModel object) {
        LinkedHashMap<Object, RealmModel> table = tables.get(object.getClass());
        if (table == null) return false;
        return table.values().removeIf(stored -> stored == object);
    }

    @Override
    public void close() {
        closed = true;
    }

    private static Object primaryKey(Object object) {
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return RealmQuery.read(object, field.getName());
                }
            }
        }
        return null;
    }
}
