/*
 * Callback contract for user and content events. UserCenter keeps registered implementations, and
 * each of its notify methods calls the matching callback on every one of them.
 */
package com.green.baselibrary.manager

import com.green.baselibrary.common.RealmType
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.UserInfo

interface BaseOnUserActionListener {

    /**
     * Only reached with a non-null user, already saved by UserCenter.
     */
    fun onLogin(user: UserInfo)

    /**
     * UserCenter clears the stored user and cache before this runs.
     */
    fun onLogout(user: UserInfo?)

    /**
     * The new user is saved first, so getCurrentUser returns it here.
     */
    fun onInfoUpdate(user: UserInfo?)

    fun onFollow(uid: String, status: Int)

    fun onLocation(city: String?, longitude: Double?, latitude: Double?)

    fun onCollect(id: String, status: Int)

    //开启众筹
    fun onAACollect(id: String, status: Int)

    //加入众筹
    fun onAASign(status: Int, id: String?)

    //取消众筹
    fun onAACancel(type: String?, type2: String?)

    fun onDeleteComment(commentId: String, source: String)

    fun onDeleteNote(noteId: String)

    fun onOrderPay(code: Int)

    fun onAgree(id: String, status: Int)

    fun onAgreeForComment(id: String, status: Int)

    fun onPublishNote(note: NotesResp?)

    /**
     * Forwarded by UserCenter.onDestroy; it does not unregister the listener.
     */
    fun onDestroy()

    /**
     * Generic event: type is a key telling how to treat item.
     */
    fun onItemAction(index: Int, type: String, item: Any)

    fun onBoxUpdate(type: String?, createId: Int, fromType: RealmType)

    fun onDeleteNoteBox(noteId: String, fromType: RealmType)

    fun onDeleteAABox(aaId: String, fromType: RealmType)

    fun onTabsChange()

    fun onIdentify()

}
