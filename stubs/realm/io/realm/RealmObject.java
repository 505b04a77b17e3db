// Stand-in for Realm's RealmObject (base of storable classes): the served Realm needs a native library and a Gradle transform.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
