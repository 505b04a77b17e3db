// Stand-in for Realm's RealmResults (a list snapshot of a query that can delete its objects from the store): the served Realm needs a native library.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
    private final Realm realm;

    RealmResults(Realm realm) {
        this.realm = realm;
    }

    /** Deletes every object of these results from the realm and empties the list. */
    public boolean deleteAllFromRealm() {
        boolean removed = false;
        synchronized (Realm.LOCK) {
            for (E object : this) {
                removed |= realm.remove((RealmModel) object);
            }
        }
        clear();
        return removed;
    }
}
