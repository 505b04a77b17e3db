/*
 * Builds the row list for a note detail screen and performs its follow-up actions.
 * getNotesAndCommentMerge runs the note detail and first comment page requests together, turns
 * each response into NotesResp rows tagged with viewType codes in mList, and then dataCallBack
 * appends the closing rows and passes the list and raw note to the view. prepareCreateData turns a
 * travel_content note into an ordered CreateNoteModel sequence. The other public methods each send
 * one request through execute with a BaseObserver and report the result to the view; the
 * recommend, agree, collect and follow calls first return early when netWorkEnable is false.
 */
package com.zaldanix.com.lvye.presenter

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.ext.agreeToast
import com.green.baselibrary.ext.execute
import com.green.baselibrary.presenter.BasePresenter
import com.green.baselibrary.rx.BaseObserver
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.toInt
import com.green.usercenter.data.protocol.FansReq
import com.green.usercenter.service.FansService
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.presenter.view.NoteDetailView
import com.zaldanix.com.lvye.service.CommentService
import com.zaldanix.com.lvye.service.NotesService
import com.orhanobut.logger.Logger

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import org.jetbrains.anko.toast

class NoteDetailPresenter @Inject constructor() : BasePresenter<NoteDetailView>() {

    @Inject
    lateinit var notesService: NotesService

    @Inject
    lateinit var fansService: FansService


    @Inject
    lateinit var commentService: CommentService

    /**
     * Rows for the current merged load: cleared at its start, filled by onNext in arrival order,
     * completed by dataCallBack, then handed to the view as the same list object.
     */
    private val mList = mutableListOf<NotesResp>()

    //笔记详情和评论两个请求，未完成的计数
    private var mCounter = 2
    /**
     * Last note detail received by the merged load; stays null when that request emits nothing,
     * and the view then gets null beside the rows.
     */
    private var mModel: NotesResp? = null

    /**
     * Both request observables are built before mList is cleared, and the two responses can arrive
     * in either order. The comment branch therefore places its rows relative to whatever is
     * already in the list.
     */
    fun getNotesAndCommentMerge(id: String, fields: Map<String, String>) {
        val model = notesService.getNoteDetailImageTextType(id, refer)
        val comment = commentService.getCommentList(fields, refer)

        mList.clear()

        // The merged stream ends with onError at the first failure from either source, so
        // onComplete runs only when both succeed. Results are observed on the main thread, so
        // mList is only changed there.
        Observable.merge(model, comment)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {
                        Logger.d("wl> onComplete")
                        mView.hideLoading()
                        dataCallBack()
                    }

                    override fun onSubscribe(d: Disposable) {
                        Logger.d("wl> onSubscribe")
                    }

                    override fun onNext(v: Any) {
                        Logger.d("wl> onNext")
                        // Counts each received item against the two pending requests; onError
                        // reads this counter to decide whether partial data is shown.
                        mCounter--

                        if (v is NotesResp) {
                            mModel = v
                            //media_infos为空但有cover时，用cover补一张图
                            if (isEmpty(v.media_infos) && isNotEmpty(v.cover)) {
                                // With no media but a cover, a single entry is built from the
                                // cover and its size, so the image header row is still added.
                                v.media_infos = mutableListOf(NotesResp(uri = v.cover, xy = v.cover_xy))
                            }
                            //多图的 获取高度  本地计算
                            if (isNotEmpty(v.media_infos)) {
                                // Picks the tallest media by height/width: for 1080x1920 (1.78)
                                // and 1000x1000 (1.0), the first is chosen and its ratio sets the
                                // header row's scale.
                                val maxScaleMediaInfos = v.media_infos?.maxBy {
                                    it.xy?.y.toInt().toFloat() / it.xy?.x.toInt().toFloat()
                                }

                                var scale = maxScaleMediaInfos?.xy?.y.toInt().toFloat() / maxScaleMediaInfos?.xy?.x.toInt().toFloat()
                                // A 0/0 size gives NaN, which is replaced by a fixed fallback
                                // scale.
                                if (scale.isNaN()) scale = 0.5625f
                                Logger.d("scale " + scale)
                                mList.add(NotesResp(
                                        viewType = 1,
                                        media_infos = v.media_infos,
                                        scale = scale))
                            }

                            if (isNotEmpty(v.title))
                                // The title row is a copy, because v itself is reused as the
                                // viewType 2 row added below.
                                mList.add(v.copy(viewType = 9))

                            //图文类型
                            if (isNotEmpty(v.travel_content)) {
                                // travel_content replaces detail, so the same entries become the
                                // viewType 8 rows and feed prepareCreateData, which reads v.detail
                                // and must therefore run after this assignment.
                                v.detail = v.travel_content
                                prepareCreateData(v)
                            }

                            v.detail?.forEach {
                                it.viewType = 8
                            }
                            if (v.detail != null)
                                mList.addAll(v.detail!!)

                            // Closing row for the note body, placed after all detail rows.
                            mList.add(v.copy(viewType = 2))
                        } else if (v is BaseResp<*>) {
                            // Any BaseResp is treated as the comment page; the cast is unchecked.
                            val model = v as BaseResp<List<NotesResp>>
                            val dataList = model.data
                            val lastId = model.ext?.last_id
                            // An empty page adds no rows; dataCallBack later adds a header with a
                            // count of zero. The return only leaves this onNext call.
                            if (dataList == null || dataList.isEmpty())
                                return
                            // Each comment becomes a viewType 4 row, and only the last one gets
                            // dividerType 1.
                            dataList?.forEachIndexed { index, notesResp ->
                                notesResp.viewType = 4
                                //最后一条评论
                                if (index == dataList.size - 1) {
                                    notesResp.dividerType = 1
                                }
                            }

                            val index = mList.size - 1
                            //末尾是推荐笔记时，评论插到推荐笔记之前
                            if (index >= 0 && mList[index].viewType == 5) {
                                if (lastId.orEmpty().isNotEmpty()) {
                                    mList.add(index, NotesResp(comment_uid = lastId.orEmpty(), viewType = 6))
                                }
                                mList.addAll(index, dataList)
                                mList.add(index, NotesResp(recommends_count = model.ext?.cnum.toInt(), viewType = 3))
                            } else {
                                // With no recommended row at the end, the rows are appended in
                                // order: count header, comments, then a load-more row that carries
                                // last_id in comment_uid (only when last_id is not empty).
                                mList.add(NotesResp(recommends_count = model.ext?.cnum.toInt(), viewType = 3))
                                mList.addAll(dataList)
                                if (lastId.orEmpty().isNotEmpty()) {
                                    mList.add(NotesResp(comment_uid = lastId.orEmpty(), viewType = 6))
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        Logger.d("wl> onError")
                        mView.hideLoading()
                        // If one item arrived before the failure, the counter is 1 and that
                        // partial data is still shown. For example, the comments arrive (2 to 1),
                        // then the detail fails, and dataCallBack runs with mModel null. If
                        // nothing arrived, only the counter drops and the view gets no list.
                        if (mCounter == 1) {
                            dataCallBack()
                        } else {
                            mCounter--
                        }
                    }
                })
    }

    /**
     * 回调之后
     */
    private fun dataCallBack() {
        // return@forEach only ends the current lambda call, so the scan continues; only whether
        // any comment row exists matters. Without one, a zero-count header is added so the comment
        // section still has a header.
        var cNum: NotesResp? = null
        mList.forEach {
            if (it.viewType == 4) {
                cNum = it
                return@forEach
            }
        }
        if (cNum == null) {
            mList.add(NotesResp(viewType = 3, recommends_count = 0))
        }
        // A trailing viewType 12 row titled from R.string.text3 is always added last before the
        // hand-off.
        mList.add(NotesResp(title = context.getString(R.string.text3), viewType = 12))
        mView.onGetNoteDetailResp(mList, mModel)
    }

    private fun addRichModel(item: NotesResp, list: MutableList<CreateNoteModel>) {
        // Any type other than "image" is treated as video: the video URL goes into cover with
        // is_video = true and duration. Both use TYPE_CONTENT_IMAGE.
        if (item.type == "image") {
            list.add(CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_IMAGE, cover = item.image,
                    x = item.x.toInt(), y = item.y.toInt()
            ))
        } else {
            list.add(CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_IMAGE, cover = item.video,
                    x = item.x.toInt(), y = item.y.toInt(), is_video = true, duration = item.duration
            ))
        }
    }

    /**
     * Builds the editable form in order: cover, title, content entries, then one label entry.
     * Every media entry gets an empty text entry before it when it is first or follows another
     * media entry, and one after it when it is last. Example: [image, text, video] gives cover,
     * title, empty, image, text, video, empty, label.
     */
    private fun prepareCreateData(v: NotesResp) {
        val model = CreateNoteModel()
        // note_id is converted with the toInt helper before being stored on the model.
        model.note_id = v.note_id.toInt()

        val list = mutableListOf<CreateNoteModel>()
        val cover = CreateNoteModel(type = CreateNoteModel.TYPE_COVER, cover = v.cover,
                x = v.cover_xy?.x.toInt(), y = v.cover_xy?.y.toInt())
        val title = CreateNoteModel(type = CreateNoteModel.TYPE_TITLE, title = v.title)
        list.add(cover)
        list.add(title)
        if (isNotEmpty(v.detail)) {
            val max = v.detail!!.size
            v.detail?.forEachIndexed { index, item ->
                if (isRichText(item)) {
                    //开头或紧跟在图片/视频后面时，先补一个空文本
                    if (index == 0 || isRichText(v.detail!![index - 1])) {
                        list.add(CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_TEXT))
                        addRichModel(item, list)
                    } else {
                        addRichModel(item, list)
                    }
                } else {
                    list.add(CreateNoteModel(title = null, type = CreateNoteModel.TYPE_CONTENT_TEXT, content = item.content))
                }
                if (index == max - 1 && isRichText(v.detail!![max - 1])) {
                    list.add(CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_TEXT))
                }
            }
        } else {
            // With no detail entries, the content section is a single empty text entry carrying
            // the do_travel_content hint.
            list.add(CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_TEXT, hint = context.resources.getString(R.string.do_travel_content)))
        }

        // A label entry is always added; it carries tags only when the note has any.
        if (isNotEmpty(v.tags)) {
            list.add(CreateNoteModel(type = CreateNoteModel.TYPE_LABEL, tags = v.tags))
        } else {
            list.add(CreateNoteModel(type = CreateNoteModel.TYPE_LABEL))
        }


        model.list = list

        v.create_model = model
    }

    /**
     * Only "image" and "video" count as media, so any other type becomes a text entry from content
     * and never reaches addRichModel's video branch.
     */
    private fun isRichText(item: NotesResp): Boolean {
        return item.type == "image" || item.type == "video"
    }

    /**
     * A reply goes to addReplyComment with the caller's index. A top-level comment is tagged
     * viewType 4 so it matches the rows built in the merged load. There is no network check here.
     */
    fun addComment(fields: Map<String, String>, index: Int = -1, isReply: Boolean = false) {
        mView.showLoading()
        execute(commentService.addComment(fields, refer), object : BaseObserver<NotesResp>(mView) {
            override fun onNext(t: NotesResp) {
                if (isReply) mView.addReplyComment(t, index) else mView.addComment(t.apply { viewType = 4 })
            }
        }, lifecycleProvider)
    }

    /**
     * Next page of top-level comments: rows are tagged viewType 4 but get no header or divider,
     * and last_id is passed on for further paging.
     */
    fun getCommentList(fields: Map<String, String>) {
        mView.showLoading()
        execute(commentService.getCommentList(fields, refer), object : BaseObserver<BaseResp<List<NotesResp>>>(mView) {
            override fun onNext(t: BaseResp<List<NotesResp>>) {
                t.data?.forEach {
                    it.viewType = 4
                }
                mView.addMoreCommentList(t.data, t.ext?.last_id)
            }
        }, lifecycleProvider)
    }

    /**
     * Sub-comments are passed untagged, together with the caller's index, the paging last_id and
     * cnum as the count.
     */
    fun getSubCommentList(fields: Map<String, String>, index: Int) {
        mView.showLoading()
        execute(commentService.getCommentList(fields, refer), object : BaseObserver<BaseResp<List<NotesResp>>>(mView) {
            override fun onNext(t: BaseResp<List<NotesResp>>) {
                mView.addMoreSubCommentList(index, t.data, t.ext?.last_id, t.ext?.cnum.toInt())
            }
        }, lifecycleProvider)
    }

    /**
     * Recommended notes are tagged viewType 5, the type the merged load checks for at the end of
     * mList when placing comments.
     */
    fun getRecommendNotes(noteId: String, id: String) {
        if (!netWorkEnable()) return
        execute(notesService.getNotesRecommendList(noteId, id, refer), object : BaseObserver<BaseResp<List<NotesResp>>>(mView) {
            override fun onNext(t: BaseResp<List<NotesResp>>) {
                t.data?.forEach {
                    it.viewType = 5
                }
                mView.onRecommendNotes(t.data, t.ext?.last_id)
            }

        }, lifecycleProvider)
    }

    /**
     * agree is the current state: 0 sends an agree request, any other value removes it, and the
     * view receives the new state 1 or 0.
     */
    fun onAgreeForArticle(uid: String, agree: Int = 0) {
        if (!netWorkEnable()) return
        if (agree == 0)
            execute(fansService.agreeForArticle(FansReq(uid)), object : BaseObserver<StatusResp>(mView) {
                override fun onNext(t: StatusResp) {
                    context.agreeToast()//点赞成功
                    mView.agree(1)
                }
            }, lifecycleProvider)
        else
            execute(fansService.agreeDelForArticle(FansReq(uid)), object : BaseObserver<StatusResp>(mView) {
                override fun onNext(t: StatusResp) {
                    context.toast(R.string.agree_del_success)
                    mView.agree(0)
                }
            }, lifecycleProvider)
    }

    /**
     * Same toggle as onAgreeForArticle, applied to a comment; position and subPosition are passed
     * through unchanged so the view can find the row, with -1 meaning no sub-comment.
     */
    fun onAgreeForComment(commentId: String, position: Int, status: Int = 0, subPosition: Int = -1) {
        if (!netWorkEnable()) return
        if (status == 0)
            execute(fansService.agreeForComment(FansReq(commentId)), object : BaseObserver<StatusResp>(mView) {
                override fun onNext(t: StatusResp) {
                    context.agreeToast()
                    mView.agreeForComment(1, position, subPosition)
                }
            }, lifecycleProvider)
        else
            execute(fansService.agreeDelForComment(FansReq(commentId)), object : BaseObserver<StatusResp>(mView) {
                override fun onNext(t: StatusResp) {
                    context.toast(R.string.agree_del_success)
                    mView.agreeForComment(0, position, subPosition)
                }
            }, lifecycleProvider)
    }

    /**
     * collect 0 adds the item to collections and reports 1; any other value removes it and reports
     * 0.
     */
    fun onCollect(uid: String, collect: Int = 0) {
        if (!netWorkEnable()) return
        if (collect == 0)
            execute(fansService.addCollect(FansReq(uid)), object : BaseObserver<StatusResp>(mView) {
                override fun onNext(t: StatusResp) {
                    context.toast(R.string.collect_success)
                    mView.collect(1)
                }
            }, lifecycleProvider)
        else
            execute(fansService.delCollect(FansReq(uid)), object : BaseObserver<StatusResp>(mView) {
                override fun onNext(t: StatusResp) {
                    context.toast(R.string.collect_del_success)
                    mView.collect(0)
                }
            }, lifecycleProvider)
    }

    /**
     * status 0 follows userId and reports 1; any other value unfollows and reports 0.
     */
    fun onFollow(userId: String, status: Int = 0) {
        if (!netWorkEnable()) return
        if (status == 0)
            execute(fansService.addFollow(FansReq(userId)), object : BaseObserver<StatusResp>(mView) {
                override fun onNext(t: StatusResp) {
                    context.agreeToast()
                    mView.onFollow(1)
                }
            }, lifecycleProvider)
        else
            execute(fansService.delFollow(FansReq(userId)), object : BaseObserver<StatusResp>(mView) {
                override fun onNext(t: StatusResp) {
                    context.toast(R.string.follow_del_success)
                    mView.onFollow(0)
                }
            }, lifecycleProvider)
    }
}
