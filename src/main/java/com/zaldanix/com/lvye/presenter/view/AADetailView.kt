/*
 * Callbacks a detail screen receives: a follow status and a NotesResp that may be null.
 */
package com.zaldanix.com.lvye.presenter.view

import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.presenter.view.BaseView

interface AADetailView: BaseView {
    fun onFollow(status: Int)

    fun onGetAADetailResp(model: NotesResp?)

}
