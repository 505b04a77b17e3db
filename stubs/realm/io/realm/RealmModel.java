// Stand-in for Realm's RealmModel (marker for storable classes): the served Realm needs a native library and a Gradle transform.
package io.realm;

public interface RealmModel {
}
