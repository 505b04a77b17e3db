package com.zaldanix.com.lvye.db

import com.green.baselibrary.manager.UserCenter

import io.realm.Realm
import io.realm.RealmConfiguration

/**
 * Realm 操作入口：每个登录用户一个库（未登录为 0），库结构由 MyMigration 升级到版本 1。
 */
class RealmOperationHelper private constructor() {

    private var mUserId: String? = null
    private var mConfig: RealmConfiguration? = null

    /**
     * The current user's Realm on the calling thread. The configuration is rebuilt when the user
     * changes, so after a login or logout the next call opens the other user's file.
     */
    val realm: Realm
        @Synchronized get() {
            val uid = UserCenter.getCurrentUser()?.uid ?: "0"
            if (mConfig == null || uid != mUserId) {
                mUserId = uid
                mConfig = RealmConfiguration.Builder()
                    .name("lvye_$uid.realm")
                    .schemaVersion(SCHEMA_VERSION)
                    .migration(MyMigration())
                    .build()
            }
            return Realm.getInstance(mConfig!!)
        }

    companion object {
        private const val SCHEMA_VERSION = 1L

        private val INSTANCE by lazy { RealmOperationHelper() }

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
