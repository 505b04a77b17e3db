/*
 * Loads the follow feed for the view: the first page, further pages of recommended notes, and
 * follow or unfollow actions. Each call does nothing when netWorkEnable() is false; otherwise it
 * runs through execute with lifecycleProvider, and a BaseObserver passes the result to mView. The
 * first page comes back in one of two templates, which getNoteRecommendFollow flattens into one
 * list of NotesResp rows tagged by viewType. That list goes to the view with a paging id and a
 * hasData flag. follow and delFollow report the list position they were given, plus a 1 or 0 flag.
 */
package com.zaldanix.com.lvye.presenter

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.ext.execute
import com.green.baselibrary.presenter.BasePresenter
import com.green.baselibrary.rx.BaseObserver
import com.green.baselibrary.utils.isNotEmpty
import com.green.usercenter.data.protocol.FansReq
import com.green.usercenter.service.FansService
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.presenter.view.NoteFollowView
import com.zaldanix.com.lvye.service.NotesService
import javax.inject.Inject

class NotesFollowPresenter @Inject constructor() : BasePresenter<NoteFollowView>() {

    @Inject
    lateinit var fansService: FansService

    @Inject
    lateinit var notesService: NotesService


    /**
     * With no network the method returns before any request, so the view gets no callback at all.
     */
    fun getNoteRecommendFollow(id: String = "") {
        if (!netWorkEnable()) return
        execute(notesService.getRecommendFollowList(id), object : BaseObserver<BaseResp<NotesResp>>(mView) {
            override fun onNext(t: BaseResp<NotesResp>) {
                val temp = mutableListOf<NotesResp>()
                // This local id hides the parameter; it starts from ext.last_id and is what gets
                // passed to the view.
                var id = t.ext?.last_id
                var hasData = false
                t.data?.let {
                    when {
                        it.template == "userAndNotes" -> {
                            //上面是关注用户动态，下面是推荐动态
                            if (it.recommendNotes?.last_id.isNotEmpty()) {
                                id = it.recommendNotes?.last_id
                            }
                            it.recommendNotes?.data?.apply {
                                forEach { itt ->
                                    itt.viewType = 5
                                }
                            }
                            when {
                                // A null or empty followNotes yields a single viewType 11 row;
                                // otherwise the follow items are added with their viewType as
                                // received.
                                it.followNotes.isNullOrEmpty() -> {
                                    temp.add(NotesResp(viewType = 11))
                                }
                                else -> it.followNotes?.let { notes -> temp.addAll(notes) }
                            }
                            //添加推荐用户位
                            if (!it.recommendUsers?.data.isNullOrEmpty()) temp.add(NotesResp(recommendUserList = it.recommendUsers?.data, viewType = 7))
                            //关注用户下面的那个header
                            it.recommendNotes?.data?.apply {
                                // The viewType 12 header is added only when recommendations exist,
                                // so an empty list adds neither header nor items.
                                if (isNotEmpty()) temp.add(NotesResp(viewType = 12, title = context.getString(R.string.fav_notes)))
                                temp.addAll(this)
                            }
                        }
                        it.template == "followNotes" -> {
                            //上下都是关注用户的动态
                            hasData = true
                            it.followNotes?.forEach { itt ->
                                itt.viewType = 5
                            }
                            it.recommendNotes?.data?.forEach { itt ->
                                itt.viewType = 5
                            }
                            //关注的item
                            it.followNotes?.apply {
                                if (isNotEmpty()) {
                                    temp.addAll(this)
                                }
                            }
                            //下面推荐动态
                            it.recommendNotes?.data?.apply {
                                if (isNotEmpty()) {
                                    temp.add(NotesResp(viewType = 12, title = context.getString(R.string.fav_notes)))
                                    temp.addAll(this)
                                }
                            }
                        }
                        else -> {}
                    }
                }
                // The viewType 10 row always goes first, so the list is never empty; userAndNotes
                // with nothing in it gives rows 10 then 11.
                temp.add(0, NotesResp(viewType = 10))
                mView.onGetNoteFollowResp(temp, id, hasData)
            }
        }, lifecycleProvider)
    }

    fun getRecommendNotes(id: String) {
        if (!netWorkEnable()) return
        execute(notesService.getMoreNotes(id), object : BaseObserver<BaseResp<List<NotesResp>>>(mView) {
            override fun onNext(t: BaseResp<List<NotesResp>>) {
                // Every item on a later page gets viewType 5, the same as the recommended rows on
                // the first page.
                t.data?.forEach {
                    it.viewType = 5
                }
                // A null data list is passed to the view as null.
                mView.onLoadMoreData(t.data, t.ext?.last_id)
            }
        }, lifecycleProvider)
    }


    fun follow(id: String, pos: Int) {
        if (!netWorkEnable()) return
        mView.showLoading()
        execute(fansService.addFollow(FansReq(id)), object : BaseObserver<StatusResp>(mView) {
            override fun onNext(t: StatusResp) {
                // super.onNext runs before the view callback, so the base observer's handling
                // comes first.
                super.onNext(t)
                // The third argument is 1 here and 0 in delFollow, which tells the view which
                // action finished for the item at pos.
                mView.onFollow(t, pos, 1)
            }
        }, lifecycleProvider)
    }

    fun delFollow(id: String, pos: Int) {
        if (!netWorkEnable()) return
        mView.showLoading()
        execute(fansService.delFollow(FansReq(id)), object : BaseObserver<StatusResp>(mView) {
            override fun onNext(t: StatusResp) {
                //0--取消关注，1--关注
                super.onNext(t)
                mView.onFollow(t, pos, 0)
            }
        }, lifecycleProvider)
    }
}
