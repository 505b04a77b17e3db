/*
 * Upgrades a Realm database schema when the stored version is older than the app's. For any
 * version below 1, it adds the integer fields type, subType, power and product_status to the
 * CreateRealmEntity class, each only if that class exists and lacks the field. The schema is
 * looked up again for every check, so a missing class skips all four additions without error.
 */
package com.zaldanix.com.lvye.db

import com.orhanobut.logger.Logger
import io.realm.DynamicRealm
import io.realm.RealmMigration

class MyMigration : RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        val schema = realm.schema
        Logger.e("oldVersion > $oldVersion , newVersion > $newVersion")
        if (oldVersion < 1) {
            if (schema.get("CreateRealmEntity") != null && !schema.get("CreateRealmEntity")!!.hasField(
                    "type"
                )
            ) {
                // The primitive int type makes the new field non-nullable in Realm.
                schema.get("CreateRealmEntity")!!.addField("type", Int::class.javaPrimitiveType)
            }
            if (schema.get("CreateRealmEntity") != null && !schema.get("CreateRealmEntity")!!.hasField(
                    "subType"
                )
            ) {
                schema.get("CreateRealmEntity")!!
                    .addField("subType", Int::class.javaPrimitiveType)
            }
            if (schema.get("CreateRealmEntity") != null && !schema.get("CreateRealmEntity")!!.hasField(
                    "power"
                )
            ) {
                schema.get("CreateRealmEntity")!!.addField("power", Int::class.javaPrimitiveType)
            }
            if (schema.get("CreateRealmEntity") != null && !schema.get("CreateRealmEntity")!!.hasField(
                    "product_status"
                )
            ) {
                schema.get("CreateRealmEntity")!!
                    .addField("product_status", Int::class.javaPrimitiveType)
            }
        }
    }
}
