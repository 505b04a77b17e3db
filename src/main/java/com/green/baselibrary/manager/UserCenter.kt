package com.green.baselibrary.manager

import com.alibaba.android.arouter.launcher.ARouter
import com.green.baselibrary.common.AppContext
import com.green.baselibrary.common.RealmType
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ext.Preference
import com.green.baselibrary.utils.clearCache
import com.green.baselibrary.utils.getSp
import com.orhanobut.hawk.Hawk
import java.util.concurrent.CopyOnWriteArrayList

/**
 * manager - UserCenter
 */

object UserCenter {

    /**
     * Kept through the Preference delegate in a store named after this class. isLogin depends on
     * it being non-empty.
     */
    var token: String by Preference(AppContext, "", "", UserCenter::class.java.name)

    var device_token: String by Preference(AppContext, "", "", UserCenter::class.java.name)

    private var currentUser: UserInfo? = null

    /**
     * Listeners are held strongly until removed. Each notify loop runs over a snapshot, so a
     * callback may add or remove listeners (a tab opened by one registers itself).
     */
    private val listeners = CopyOnWriteArrayList<BaseOnUserActionListener>()

    /**
     * 添加User操作回调监听
     *
     * @param ol UserActionListener
     */
    fun addUserActionListener(ol: BaseOnUserActionListener) {
        // Skips duplicates, so each listener gets each event at most once.
        if (!listeners.contains(ol)) {
            listeners.add(ol)
        }
    }

    /**
     * 移除User操作回调监听
     *
     * @param ol UserActionListener
     */
    fun removeUserActionListener(ol: BaseOnUserActionListener) {
        if (listeners.contains(ol)) {
            listeners.remove(ol)
        }
    }

    /**
     * 位置更新通知
     */
    fun notifyLocation(city: String?, longitude: Double?, latitude: Double?) {
        listeners.forEach { it.onLocation(city, longitude, latitude) }
    }

    /**
     * 登录成功通知
     *
     * @param user UserInfo
     */
    fun notifyLoginOk(user: UserInfo?) {
        // A null user is ignored, with nothing stored and no callback.
        if (user == null) return
        // Stored before listeners run, so getCurrentUser inside onLogin returns the new user.
        setCurrentUser(user)
        listeners.forEach { it.onLogin(user) }
    }

    /**
     * 收藏状态更新通知
     *
     * @param id String
     * @param status Int
     */
    fun notifyCollect(id: String, status: Int) {
        listeners.forEach { it.onCollect(id, status) }
    }

    /**
     * 众筹收藏状态更新通知
     *
     * @param id String
     * @param status Int
     */
    fun notifyAACollect(id: String, status: Int) {
        listeners.forEach { it.onAACollect(id, status) }
    }

    /**
     * 众筹状态更新通知
     *
     * @param id String
     */
    fun notifyAASign(status: Int, id: String?) {
        listeners.forEach { it.onAASign(status, id) }
    }

    /**
     * 众筹状态更新通知
     *
     * @param type String
     * @param type2 String
     */
    fun notifyAACancel(type: String?, type2: String?) {
        listeners.forEach { it.onAACancel(type, type2) }
    }

    /**
     * 删除评论通知
     *
     * @param commentId String
     * @param source String
     */
    fun notifyDelComment(commentId: String, source: String) {
        listeners.forEach { it.onDeleteComment(commentId, source) }
    }

    /**
     * 点赞状态更新通知
     *
     * @param id String
     * @param status Int
     */
    fun notifyAgree(id: String, status: Int) {
        listeners.forEach { it.onAgree(id, status) }
    }

    /**
     * 点赞状态更新通知
     *
     * @param id String
     * @param status Int
     */
    fun notifyAgreeForComment(id: String, status: Int) {
        listeners.forEach { it.onAgreeForComment(id, status) }
    }

    /**
     * 发布帖子通知
     *
     * @param note NotesResp
     */
    fun notifyPublish(note: NotesResp?) {
        listeners.forEach { it.onPublishNote(note) }
    }

    /**
     * 事件回调
     *
     * @param index Int 坐标
     * @param type String  Key
     * @param item Any 对象
     */
    fun onItemAction(index: Int, type: String, item: Any) {
        listeners.forEach { it.onItemAction(index, type, item) }
    }

    /**
     * Box 更新通知
     *
     * @param type String?
     * @param createId Int
     * @param fromType RealmType
     */
    fun onBoxUpdate(type: String?, createId: Int, fromType: RealmType) {
        listeners.forEach { it.onBoxUpdate(type, createId, fromType) }
    }

    /**
     * 关注状态更新通知
     *
     * @param uid String
     * @param status Int
     */
    fun notifyFollow(uid: String, status: Int) {
        listeners.forEach { it.onFollow(uid, status) }
    }

    /**
     * 信息更新通知
     *
     * @param user UserInfo
     */
    fun notifyInfoUpdate(user: UserInfo?) {
        // Unlike login, null is accepted here and overwrites the stored user.
        setCurrentUser(user)
        listeners.forEach { it.onInfoUpdate(user) }
    }

    fun onDestroy() {
        listeners.forEach { it.onDestroy() }
    }

    /**
     * 删除Note
     *
     * @param noteId String
     */
    fun notifyDeleteNote(noteId: String) {
        listeners.forEach { it.onDeleteNote(noteId) }
    }

    /**
     * 删除Note
     *
     * @param noteId String
     */
    fun notifyDeleteNoteBox(noteId: String, fromType: RealmType) {
        listeners.forEach { it.onDeleteNoteBox(noteId, fromType) }
    }

    /**
     * 删除AA众筹
     *
     * @param aaId String
     */
    fun notifyDeleteAABox(aaId: String, fromType: RealmType) {
        listeners.forEach { it.onDeleteAABox(aaId, fromType) }
    }

    /**
     * 登出通知
     *
     * @param user UserInfo
     */
    fun notifyLogout(user: UserInfo?) {
        // The cache is cleared before listeners are told.
        clearCurrentUser()
        listeners.forEach { it.onLogout(user) }
    }

    /**
     * 支付回调
     *
     * @param code Int
     */
    fun notifyOrderPay(code: Int) {
        listeners.forEach { it.onOrderPay(code) }
    }

    /**
     * tab状态切换
     *
     */
    fun notifyTabsUpdate() {
        listeners.forEach { it.onTabsChange() }
    }

    fun notifyIdentify() {
        listeners.forEach { it.onIdentify() }
    }

    /**
     * 清空用户缓存信息
     *
     */
    private fun clearCurrentUser() {
        clearCache()
        currentUser = null
    }


    // 有 token 且手机绑定状态为 "bind" 时视为已登录
    val isLogin: Boolean
        get() {
            // A missing bind_phone_status defaults to "bind", so a token alone then counts as
            // logged in. A non-String stored value makes the cast throw.
            return token.isNotEmpty() && getSp("bind_phone_status", "bind") as String == "bind"
        }

    fun afterLogin(method: () -> Unit) {
        if (isLogin) {
            method.invoke()
        } else {
            // When not logged in, method is dropped and is not run after login.
            ARouter.getInstance().build("/flutterCenter/flutter").navigation()
        }
    }

    fun getCurrentUser(): UserInfo? {
        // Reads storage on every call, even when a user is already in memory.
        val user = getUserInfo()
        // The in-memory user wins once set. Storage only fills an empty field.
        if (currentUser == null && user != null) {
            currentUser = user
        }
        return currentUser
    }

    fun setCurrentUser(value: UserInfo?) {
        // Writes storage first and then memory. Null is written too.
        saveUserInfo(value)
        currentUser = value
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    fun getUserInfo(): UserInfo? = Hawk.get("user_info")

    private fun saveUserInfo(userInfo: UserInfo?) {
        Hawk.put("user_info", userInfo)
    }
}
