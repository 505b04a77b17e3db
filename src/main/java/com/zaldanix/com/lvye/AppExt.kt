/*
 * Realm query helpers that limit a query to the signed-in user's user_id and can also filter on
 * type. where1Of gets its own JVM name because, without it, it would compile to the same signature
 * as the two-argument extension.
 */
package com.zaldanix.com.lvye

import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.utils.toLong

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery

/**
 * app 作用域下扩展函数
 * fun Realm.func(){}
 */

fun <E : RealmModel> Realm.where1(clazz: Class<E>): RealmQuery<E> {
    // When no user is signed in, uid is null and toLong receives 0L as its fallback. A
    // one-argument call binds to this overload, not the defaulted one, so no type filter is added.
    val uid = UserCenter.getCurrentUser()?.uid
    return where(clazz).equalTo("user_id", toLong(uid, 0L))
}

//通用判断是登陆了('user_id')，且类型为'type'
fun <E : RealmModel> Realm.where1(clazz: Class<E>, type: Int = 0): RealmQuery<E> {
    val uid = UserCenter.getCurrentUser()?.uid
    return where(clazz).equalTo("user_id", toLong(uid, 0L)).equalTo("type", type)
}

//非扩展形式，同 Realm.where1(clazz, type)
@JvmName("where1Of")
fun <E : RealmModel> where1(realm: Realm, clazz: Class<E>, type: Int): RealmQuery<E> = realm.where1(clazz, type)
