/*
 * Adapter that implements all 22 callbacks of BaseOnUserActionListener as empty bodies. A subclass
 * registered with UserCenter.addUserActionListener overrides only the events it cares about and
 * ignores the rest. Because UserCenter holds listeners strongly, a subclass tied to a screen
 * should be removed with removeUserActionListener when that screen ends.
 */
package com.green.baselibrary.manager

import com.green.baselibrary.common.RealmType
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.UserInfo

/**
 * manager - UserActionListener
 */

open class OnUserActionListener : BaseOnUserActionListener {

    /**
     * Runs after the user is stored, so getCurrentUser already returns it.
     */
    override fun onLogin(user: UserInfo) {}

    /**
     * By this call the stored user and cache are already cleared.
     */
    override fun onLogout(user: UserInfo?) {}

    override fun onInfoUpdate(user: UserInfo?) {}

    override fun onOrderPay(code: Int) {}

    override fun onFollow(uid: String, status: Int) {}

    override fun onCollect(id: String, status: Int) {}

    override fun onAACollect(id: String, status: Int) {}

    override fun onAASign(status: Int, id: String?) {}

    override fun onAACancel(type: String?, type2: String?) {}

    override fun onDeleteComment(commentId: String, source: String) {}

    override fun onDeleteNote(noteId: String) {}

    override fun onAgree(id: String, status: Int) {}

    override fun onAgreeForComment(id: String, status: Int) {}

    override fun onPublishNote(note: NotesResp?) {}

    /**
     * Receiving this does not remove the listener from UserCenter.
     */
    override fun onDestroy() {}

    override fun onLocation(city: String?, longitude: Double?, latitude: Double?) {}

    /**
     * Cast item only after checking type.
     */
    override fun onItemAction(index: Int, type: String, item: Any) {}

    override fun onBoxUpdate(type: String?, createId: Int, fromType: RealmType) {}

    override fun onDeleteNoteBox(noteId: String, fromType: RealmType) {}

    override fun onDeleteAABox(aaId: String, fromType: RealmType) {}

    override fun onTabsChange() {}

    override fun onIdentify() {}

}
