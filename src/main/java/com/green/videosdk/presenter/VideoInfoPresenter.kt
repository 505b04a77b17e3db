/*
 * Drives a video detail screen: it loads a note with its related videos, pages in more videos,
 * posts comments and toggles follow, agree and collect state. Each method passes an Rx observable
 * from VideoInfoService, FansService or CommentApi to execute or execute2, with an observer whose
 * onNext hands results to the VideoInfoView held in mView. Most calls first check netWorkEnable()
 * and are bound to lifecycleProvider, but addComment does neither. The toggle methods take the
 * current status and report the new one as 1 or 0, so the view can flip its state.
 */
package com.green.videosdk.presenter

import com.green.baselibrary.data.net.RetrofitFactory
import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.ext.agreeToast
import com.green.baselibrary.ext.execute
import com.green.baselibrary.ext.execute2
import com.green.baselibrary.presenter.BasePresenter
import com.green.baselibrary.rx.BaseObserver
import com.green.baselibrary.rx.BaseObserver2
import com.green.baselibrary.utils.isNotEmpty
import com.green.usercenter.data.protocol.FansReq
import com.green.usercenter.service.FansService
import com.green.videosdk.presenter.view.VideoInfoView
import com.green.videosdk.service.VideoInfoService
import com.zaldanix.comment.R
import com.zaldanix.comment.data.api.CommentApi
import org.jetbrains.anko.toast
import javax.inject.Inject

class VideoInfoPresenter @Inject constructor() : BasePresenter<VideoInfoView>() {

    @Inject
    lateinit var videosService: VideoInfoService

    @Inject
    lateinit var fansService: FansService

    /**
     * When netWorkEnable() is false this returns before any loading indicator or request. Passing
     * showLoading as false refreshes without the indicator.
     */
    fun getVideoInfo(id: String, showLoading: Boolean = true) {
        if (!netWorkEnable()) return
        if (showLoading) {
            mView.showLoading()
        }
        execute(videosService.getVideoInfo(id, refer), object : BaseObserver<BaseResp<NotesResp>>(mView) {

            override fun onNext(t: BaseResp<NotesResp>) {
                super.onNext(t)
                // A response without data leads to no onGetVideosResp call.
                if (t.data == null) return
                // The main note is always element 0 and the related videos follow it. For example,
                // one note plus 3 related videos gives a list of 4.
                var datas: MutableList<NotesResp> = mutableListOf(t.data!!)
                t.ext?.videos?.data?.let {
                    if (it.isNotEmpty()) {
                        datas.addAll(it)
                    }
                }
                // An illegal note is shown alone, without the related videos
                mView.onGetVideosResp(if (t.data!!.isIllegal()) datas.subList(0, 1) else datas, t.ext?.videos?.last_id)
            }
        }, lifecycleProvider)
    }

    fun getVideoList(noteId: String, id: String) {
        if (!netWorkEnable()) return
        execute(videosService.getVideoList(noteId, id, refer), object : BaseObserver<BaseResp<List<NotesResp>>>(mView) {

            override fun onNext(t: BaseResp<List<NotesResp>>) {
                if (t.data == null) return
                // Notes whose cover fails isNotEmpty are dropped, so 5 notes with 2 empty covers
                // reach the view as 3. The paging id comes from ext.last_id, not from
                // ext.videos.last_id as in getVideoInfo.
                mView.onNextData(t.data?.filter { isNotEmpty(it.cover) }!!, t.ext?.last_id)
            }
        }, lifecycleProvider)
    }

    fun addComment(fields: Map<String, String>) {
        // The comment API is built from RetrofitFactory on each call instead of being injected.
        // The request runs without the network check, view observer or lifecycleProvider that the
        // other methods use, and success only shows a toast with no view callback.
        val serviceApi = RetrofitFactory.instance.create(CommentApi::class.java)
        execute2(serviceApi.addNoteComment(fields), object : BaseObserver2<BaseResp<NotesResp>>() {

            override fun onNext(t: BaseResp<NotesResp>) {
                context.toast("发表成功")
            }
        })
    }

    fun follow(id: String) {
        if (!netWorkEnable()) return
        // Follow and unfollow show the loading indicator, then report the resulting state to the
        // view as 1 or 0 after the success toast.
        mView.showLoading()
        execute(fansService.addFollow(FansReq(id)), object : BaseObserver<StatusResp>(mView) {

            override fun onNext(t: StatusResp) {
                super.onNext(t)
                context.agreeToast()
                mView.onFollow(1)
            }
        }, lifecycleProvider)
    }

    fun delFollow(id: String) {
        if (!netWorkEnable()) return
        mView.showLoading()
        execute(fansService.delFollow(FansReq(id)), object : BaseObserver<StatusResp>(mView) {

            override fun onNext(t: StatusResp) {
                super.onNext(t)
                context.toast(R.string.follow_del_success)
                mView.onFollow(0)
            }
        }, lifecycleProvider)
    }

    fun onAgree(id: String, status: Int) {
        if (!netWorkEnable()) return
        // status is the current state: 0 adds an agree and reports 1, while any other value
        // removes it and reports 0.
        if (status == 0) {
            execute(fansService.agreeForArticle(FansReq(id)), object : BaseObserver<StatusResp>(mView) {

                override fun onNext(t: StatusResp) {
                    super.onNext(t)
                    context.agreeToast()
                    mView.onAgree(1)
                }
            }, lifecycleProvider)
        } else {
            execute(fansService.agreeDelForArticle(FansReq(id)), object : BaseObserver<StatusResp>(mView) {

                override fun onNext(t: StatusResp) {
                    super.onNext(t)
                    context.toast(R.string.agree_del_success)
                    mView.onAgree(0)
                }
            }, lifecycleProvider)
        }
    }

    fun onCollect(id: String, status: Int) {
        if (!netWorkEnable()) return
        // This uses the same toggle rule as onAgree: 0 collects and reports 1, any other value
        // uncollects and reports 0.
        if (status == 0) {
            execute(fansService.addCollect(FansReq(id)), object : BaseObserver<StatusResp>(mView) {

                override fun onNext(t: StatusResp) {
                    super.onNext(t)
                    context.toast(R.string.collect_success)
                    mView.onCollect(1)
                }
            }, lifecycleProvider)
        } else {
            execute(fansService.delCollect(FansReq(id)), object : BaseObserver<StatusResp>(mView) {

                override fun onNext(t: StatusResp) {
                    super.onNext(t)
                    context.toast(R.string.collect_del_success)
                    mView.onCollect(0)
                }
            }, lifecycleProvider)
        }
    }

}
