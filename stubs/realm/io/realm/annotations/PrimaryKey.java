// Stand-in for Realm's @PrimaryKey (marks the field objects are keyed by in the in-memory store): the served Realm needs a native library and a Gradle transform.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
