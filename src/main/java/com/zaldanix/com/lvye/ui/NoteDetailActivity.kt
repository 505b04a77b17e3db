/*
 * Shows one note's detail page: the note itself, its comments and replies, and recommended notes
 * below, all as typed rows in a single two-column staggered list. onCreate reads the note id from
 * the intent and asks NoteDetailPresenter for the merged note and first comment page. The
 * presenter answers through the NoteDetailView callbacks, which edit mAdapter.dataList in place by
 * locating rows through their viewType. Row clicks go to ItemChildClickListener and
 * ItemClickListener, the bottom bar goes to the presenter, and EventBus events plus a UserCenter
 * listener keep the page in step with actions taken elsewhere.
 */
package com.zaldanix.com.lvye.ui

import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.aliyun.common.utils.ToastUtil
import com.dueeeke.videoplayer.player.VideoViewManager
import com.green.baselibrary.common.AppContext
import com.green.baselibrary.common.SpacesItemDecoration2
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.ShareInfo
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.event.PhotoIndexEvent
import com.green.baselibrary.ext.doLaunch
import com.green.baselibrary.ext.loadUrlWithCircle
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.ext.startLoading
import com.green.baselibrary.impl.enterDetailActivity
import com.green.baselibrary.manager.OnUserActionListener
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.activity.BaseMvpActivity
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.green.baselibrary.ui.view.InputTextMsgDialog
import com.green.baselibrary.utils.BitmapProviderFactory
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isSelf
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toString2
import com.green.sharesdk.OnShareItemClickListener
import com.green.sharesdk.ShareDialog
import com.green.usercenter.event.DelArticleEvent
import com.kennyc.view.MultiStateView
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.data.protocol.PhotoModel
import com.zaldanix.com.lvye.event.CreateNoteEvent
import com.zaldanix.com.lvye.injection.component.DaggerNotesComponent
import com.zaldanix.com.lvye.injection.module.CommentModule
import com.zaldanix.com.lvye.injection.module.NotesModule
import com.zaldanix.com.lvye.presenter.NoteDetailPresenter
import com.zaldanix.com.lvye.presenter.view.NoteDetailView
import com.zaldanix.com.lvye.ui.adapter.NoteDetailAdapter
import com.zaldanix.com.lvye.ui.view.BarCommentDetailBottom
import com.zaldanix.comment.CommentService
import com.orhanobut.hawk.Hawk
import com.previewlibrary.GPreviewBuilder
import kotlinx.android.synthetic.main.activity_note_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

@Route(path = "/appCenter/detail")
class NoteDetailActivity:BaseMvpActivity<NoteDetailPresenter>(), NoteDetailView{

    private lateinit var mAdapter: NoteDetailAdapter

    /**
     * Edit payload of the loaded note; it stays null until onGetNoteDetailResp sees a non-null
     * model, so the share dialog's "edit" item does nothing before then.
     */
    private var mEditInfo:CreateNoteModel?=null

    private var mType:Int=0

    /**
     * Paging cursor for recommended notes, sent by load-more and replaced from each
     * onRecommendNotes reply.
     */
    private var mLastId: String = "0"

    /**
     * Author of the note, filled from the detail reply; the header clicks, follow state and
     * follow-change filtering all read it.
     */
    private var mUserInfo: UserInfo? = null

    private lateinit var mLayoutManager: StaggeredGridLayoutManager

    /**
     * Registered in onCreate and removed in onDestroy, so it only touches mAdapter and the views
     * while the activity exists.
     */
    private val onUserActionListener: OnUserActionListener = object : OnUserActionListener() {
        override fun onFollow(uid: String, status: Int) {
            // Follow changes for other users are ignored; only the author's change updates the
            // header.
            if (uid == mUserInfo?.uid) this@NoteDetailActivity.onFollow(status)
        }

        override fun onDeleteComment(commentId: String, source: String) {
            mAdapter.removeComment(commentId)
        }
    }

    lateinit var mId:String

    lateinit var mDialog: InputTextMsgDialog

    /**
     * Comment to scroll to after the first load; locationCommentById clears it once used.
     */
    private var mLocationCommentId:String? = null

    /**
     * Share data of the loaded note; share() returns early while it is null.
     */
    private var mShareInfo:ShareInfo?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note_detail)
        EventBus.getDefault().register(this)
        UserCenter.addUserActionListener(onUserActionListener)
        // A missing "key_id" becomes an empty id rather than a null.
        mId=intent.getStringExtra("key_id")?:""
        mType=intent.getIntExtra("key_type",0)
        mLocationCommentId=intent.getStringExtra("comment_id")
        initView()
        initListener()
        // true shows the loading state before the first request.
        onRefresh(true)
    }

    private fun initListener() {
        mToolBar.setNavigationOnClickListener { finish() }
        // Pull-to-refresh is disabled in initView, so load-more is the only gesture and it pages
        // the recommended notes with mLastId.
        mRefreshLayout.setOnLoadMoreListener {
            mPresenter.getRecommendNotes(mId,mLastId)
        }

        mActionBtn.setOnClickListener {
            share()
        }

        mAuthorIcon.setOnClickListener {
            if (!mUserInfo?.uid.isEmpty() && !isSelf(mUserInfo?.uid)){
                startActivity<UserCenterActivity>("id" to mUserInfo?.uid.toString2())
            }
        }

        mUserNameView.setOnClickListener {
            if (!mUserInfo?.uid.isEmpty() && !isSelf(mUserInfo?.uid)){
                startActivity<UserCenterActivity>("id" to mUserInfo?.uid.toString2())
            }
        }

        mFollowView.setOnClickListener {
            if (mUserInfo?.uid != null && !isSelf(mUserInfo?.uid)) {
                // Sends the author's current if_fans value so the presenter can toggle from it;
                // the view updates later through onFollow.
                mPresenter.onFollow(mUserInfo?.uid.toString2(),mUserInfo?.if_fans.toInt())
            }
        }

        (mBottomBar as BarCommentDetailBottom).setOnBottomClickListener(object : BarCommentDetailBottom.OnBottomClickListener{
            override fun onSend(msg: String) {
                mPresenter.addComment(mapOf("note_id" to mId,"content" to msg))
            }

            override fun onAgree(v: View, uid: String, status: Int) {
               // The burst animation only plays when the note goes from not liked (0) to liked.
               if (status == 0){
                   mSuperLikeLayout.doLaunch(v)
               }
               mPresenter.onAgreeForArticle(uid,status)
            }

            override fun onCollect(uid: String, status: Int) {
                mPresenter.onCollect(uid,status)
            }

            override fun onShare() {
                share()
            }

            override fun onUserCenter() {

            }
        })

        mAdapter.setOnItemChildClickListener(ItemChildClickListener(this))

        mAdapter.setOnItemClickListener(ItemClickListener())
    }

    private fun share() {
        // Sharing is blocked with a toast until the "user_privacy" flag stored in Hawk is true; an
        // absent flag counts as false.
        if (!Hawk.get("user_privacy", false)) {
            ToastUtil.showToast(AppContext.baseContext, R.string.toast_user_privacy)
            return
        }

        if (mShareInfo == null) return

        val shareDialog = ShareDialog.newInstance(mShareInfo!!)
            .setDimAmount(0.3f).setGravity(Gravity.BOTTOM).show(supportFragmentManager) as ShareDialog
        shareDialog.setShareItemClickListener(object : OnShareItemClickListener {
            override fun itemShareClick(type: String) {
                when(type){
                    "edit"->{
                        if (mEditInfo == null) return
                        // Opens the publisher in edit mode with request code 101, passing the
                        // stored create model.
                        startActivityForResult<PublishActivity>(101,
                            "type" to "travel", "key_create_model" to mEditInfo!!,"from" to "edit")
                        shareDialog.dismiss()
                    }
                }
            }
        })
    }

    private fun initView() {
        mAdapter = NoteDetailAdapter(this)
        mLayoutManager = StaggeredGridLayoutManager(2,
            StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE keeps items in the column where they were laid out, so appending
        // recommended notes does not reshuffle rows already shown.
        mLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mRecyclerView.layoutManager = mLayoutManager
        // Nested scrolling is turned off so the list scrolls together with the surrounding refresh
        // layout.
        mRecyclerView.isNestedScrollingEnabled = false

        mRecyclerView.adapter = mAdapter

        val spacing = resources.getDimension(R.dimen.spacing)
        mRecyclerView.addItemDecoration(SpacesItemDecoration2(spacing.toInt()))

        mRefreshLayout.setEnableRefresh(false)

        mSuperLikeLayout.setProvider(BitmapProviderFactory.getHDProvider(this))
    }

    override fun injectComponent() {
        DaggerNotesComponent.builder().activityComponent(mActivityComponent)
            .notesModule(NotesModule()).commentModule(CommentModule()).build().inject(this)
        // The presenter reports results back through mView, so this link is needed before any
        // presenter request returns.
        mPresenter.mView = this
    }

    override fun onGetNoteDetailResp(responseData: List<NotesResp>?, model: NotesResp?) {
        var isIllegal=false
        // An illegal note shows the illegal-page overlay and the flag is copied into the share
        // info below.
        if (model?.isIllegal() == true) {
            mIllegalPageLayout.setVisible(true)
            isIllegal=true
        }

        // An empty or null row list switches the page to the empty state and leaves the header and
        // adapter untouched.
        if (responseData.isNullOrEmpty()){
            mMultiStateView?.viewState = MultiStateView.ViewState.EMPTY
        }else{
            mMultiStateView?.viewState = MultiStateView.ViewState.CONTENT

            if (model!=null){
                mEditInfo=model.create_model
                mShareInfo=model.share
                // The share info is completed with the author id, note id, illegal flag and
                // numeric sub type before share() can use it.
                mShareInfo?.uid=model.user_info?.uid
                mShareInfo?.id=model.note_id
                mShareInfo?.illegal=isIllegal
                mShareInfo?.sub_type=model.type.toInt()
                mUserInfo=model.user_info
                (mBottomBar as BarCommentDetailBottom).setData(model)

                // The author viewing their own note is treated as status 1, which hides the follow
                // button.
                if (isSelf(mUserInfo?.uid)) {
                    dealFollowStatus(1)
                } else {
                    dealFollowStatus(mUserInfo?.if_fans.toInt())
                }
                val url = model.user_info?.profile_pic
                if (url != null) {
                    mAuthorIcon.loadUrlWithCircle(url,R.drawable.icon_default_head)
                }
            }

            mAdapter.setData(responseData)
            // Runs after setData so the target comment row is already in dataList.
            locationCommentById()
        }
    }

    private fun locationCommentById(){
        if (mLocationCommentId!=null){
            // Only comment rows (viewType 4) are matched against the target id; with no match the
            // list stays where it is.
            for ((index, value) in mAdapter.dataList.withIndex()) {
                if (value.viewType==4){
                    if (value.id==mLocationCommentId){
                        mRecyclerView.scrollToPosition(index)
                        break
                    }
                }
            }
            // Cleared whether or not a row matched, so later detail replies never scroll again.
            mLocationCommentId=null
        }
    }

    private fun dealFollowStatus(status:Int){
        // Statuses 1 and 2 hide the follow button; any other value, such as 0 from if_fans "0",
        // shows it with the follow label. The nickname is shown either way.
        if (status == 1 || status == 2) {
            mFollowView.setVisible(false)
            mUserNameView.text=mUserInfo?.nickname.toString2()
            mUserNameView.setVisible(true)
        } else {
            mFollowView.text=resources.getText(R.string.lib_follow)
            mFollowView.setVisible(true)
            mUserNameView.text=mUserInfo?.nickname.toString2()
            mUserNameView.setVisible(true)
        }
    }

    override fun addComment(model: NotesResp) {
        // A new comment goes in front of the first existing comment row, so it becomes the top
        // comment.
        var index = mAdapter.dataList.indexOfFirst {
            it.viewType==4
        }
        if (index<0){
            // no comment yet: insert right after the bar item
            for ((i, value) in mAdapter.dataList.withIndex()) {
                // With no comments yet it goes right after the first viewType 3 row; e.g. rows of
                // types [1, 2, 3, 5] give index 3, just before the first recommended note.
                if (value.viewType==3){
                    index=i+1
                    break
                }
            }
        }
        if (index>=0){
            mAdapter.dataList.add(index, model)
            mAdapter.notifyDataSetChanged()
        }
        mRecyclerView.scrollToPosition(index)
    }

    override fun addReplyComment(model: NotesResp,index:Int) {
        // index is the position of the main comment row that received the reply.
        val item = mAdapter.dataList[index]
        if (model.deep == "2") {//回复主评论
            if (item.subcomments.isEmpty()){
                item.subcomments= arrayListOf()
            }
            // A direct reply to the main comment goes to the front of its reply list.
            item.subcomments.add(0, model)
            mAdapter.notifyDataSetChanged()
        }else{
            val subcomments = item.subcomments
            for (i in 0..subcomments.size - 1) {
                // A reply to a reply is placed right after the sub-comment whose id equals the new
                // reply's comment_id.
                if (subcomments[i].id==model.comment_id){
                    item.subcomments.add(i+1, model)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun addMoreCommentList(list: List<NotesResp>?, lastId: String?) {
        for ((index, value) in mAdapter.dataList.withIndex()) {
            // A new page of comments is inserted just before the first viewType 6 row, which acts
            // as the "more comments" row.
            if (value.viewType==6 && !list.isEmpty()){
                mAdapter.dataList.addAll(index, list!!)
                break
            }
        }

        for ((index, value) in mAdapter.dataList.withIndex()) {
            if (value.viewType==6){
                // With no further cursor the viewType 6 row is removed; otherwise its comment_uid
                // holds the cursor for the next request.
                if (lastId.isNullOrEmpty()) {
                    mAdapter.dataList.removeAt(index)
                    break
                }
                value.comment_uid=lastId
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun addMoreSubCommentList(index: Int, list: List<NotesResp>?, lastId: String?, count: Int) {
       if (list.isNullOrEmpty())return
        val item=mAdapter.dataList[index]
        // Fetched replies are appended after those already shown, and subcomments_last_id stores
        // the cursor for the next fetch.
        item.subcomments.addAll(list)
        item. subcomments_last_id=lastId
        // comment_cnt is overwritten with count only while more replies remain.
        if (!lastId.isNullOrEmpty()) {
            item.comment_cnt=count
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onRecommendNotes(data: List<NotesResp>?, lastId: String?) {
        // An empty cursor ends load-more with no more data; otherwise the footer just finishes,
        // ready for another page.
        if (lastId.isEmpty()){
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        }else{
            mRefreshLayout.finishLoadMore()
        }
        // A null cursor is stored as an empty string.
        mLastId= lastId ?: ""
        if (data != null) mAdapter.addData(data)
    }

    override fun agree(status: Int) {
        (mBottomBar as BarCommentDetailBottom).updateAgree(status)
    }

    override fun collect(status: Int) {
        (mBottomBar as BarCommentDetailBottom).updateCollect(status)
    }

    /**
     * subPosition of 0 or more addresses a reply inside the row at position; a negative value
     * addresses the row itself.
     */
    override fun agreeForComment(status: Int, position: Int, subPosition: Int) {
        val item=mAdapter.dataList[position]
        if (subPosition>=0){
           val subitem= item.subcomments[subPosition]
            subitem.like_status=status.toString()
            // Status 1 adds one like and any other status removes one; a null count stays null.
            subitem.like_cnt =
                if (status == 1) subitem.like_cnt?.plus(1) else subitem.like_cnt?.minus(1)
        }else{
            item.like_status=status.toString()
            item.like_cnt =
                if (status == 1) item.like_cnt?.plus(1) else item.like_cnt?.minus(1)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onFollow(status: Int) {
        // if_fans is stored as text so later follow clicks send the new status.
        mUserInfo?.if_fans=status.toString()
        dealFollowStatus(status)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the registrations in onCreate.
        UserCenter.removeUserActionListener(onUserActionListener)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Photo preview reports the page it closed on; every note image row (viewType 1) stores that
     * index. The adapter is not notified here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PhotoIndexEvent){
        for (value in mAdapter.dataList) {
            if (value.viewType==1){
                value.index=event.index
            }
        }
    }

    /**
     * Deleting the article or publishing a note from this page both close it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DelArticleEvent){
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CreateNoteEvent){
        finish()
    }

    override fun onRefresh(showLoadView: Boolean) {
        if (showLoadView) mMultiStateView.startLoading()
        // id "0" asks for the note together with the first page of comments.
        mPresenter.getNotesAndCommentMerge(mId, mapOf("note_id" to mId,"id" to "0"))
    }

    override fun getMultiStateView(): MultiStateView? {
        return mMultiStateView
    }

    /**
     * The empty view applies only while the adapter holds no rows.
     */
    override fun showEmptyView()= mAdapter.dataList.isEmpty()

    override fun okDialog(any: Any?) {
        // okDialog receives the comment passed to showOKDialog in onReply and hands its id to
        // CommentService to delete it.
        val item=any as NotesResp
        CommentService.startActionDelComment(this, item.id)
    }

    override fun onBackPressed() {
        // The video player gets the back press first and, when it consumes it, the activity stays
        // open.
        if (VideoViewManager.instance().onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun getScheme():String{
        // This scheme is passed along when a recommended note is opened from this page.
        return "lvye://note/$mId"
    }

    /**
     * 图集预览、评论点赞、回复/删除、更多评论与回复、底部输入
     */
    class ItemChildClickListener(private val activity: NoteDetailActivity) : NoteDetailAdapter.OnItemChildClickListenerImpl() {

        /**
         * Each URL is paired with the rect at the same index, and a missing rect becomes null.
         */
        override fun onGalleries(data: List<String>, index: Int, rectList: List<Rect>) {
            // Each url is paired with the rect at the same index.
            preview(data.mapIndexed { i, url -> PhotoModel(url, rectList.getOrNull(i)) }, index)
        }

        override fun onGallery(model: NotesResp, index: Int, rect: Rect) {
            // A single image opens as a one-photo preview starting at index 0.
            preview(listOf(PhotoModel(model.image, rect)), 0)
        }

        private fun preview(photos: List<PhotoModel>, index: Int) {
            // setSingleFling(true) and the number indicator apply to every preview opened from
            // this list.
            GPreviewBuilder.from(activity)
                .setData(photos)
                .setCurrentIndex(index)
                .setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start()
        }

        override fun onAgree(v: View, model: NotesResp, position: Int, subPosition: Int) {
            // like_status "0" means not yet liked; the presenter gets the current status.
            if (model.like_status == "0") {
                activity.mSuperLikeLayout.doLaunch(v)
            }
            // like_status is turned into a number and sent as the current state, together with
            // position and subPosition so agreeForComment can update the right row.
            activity.mPresenter.onAgreeForComment(model.id, position, model.like_status.toInt(), subPosition)
        }

        /**
         * Own comment: confirm and delete (okDialog). Another user's comment: reply to it.
         */
        override fun onReply(model: NotesResp, index: Int, isSub: Boolean, commentId: String) {
            if (isSelf(model.user_info?.uid)) {
                activity.showOKDialog(content = "确定要删除自己的评论么?", any = model)
                return
            }
            // A new dialog is created for each reply and stored in mDialog, replacing any earlier
            // one.
            activity.mDialog = InputTextMsgDialog(activity, R.style.dialog_center)
            activity.mDialog.setHint("回复 ${model.user_info?.nickname}:")
            activity.mDialog.setOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                override fun onTextSend(msg: String) {
                    // A main comment is answered with its own id as comment_id and pid; a
                    // sub-comment with its id as comment_id and the main comment as pid.
                    val pid = if (isSub) commentId else model.id
                    // The true flag and index route the presenter's reply to addReplyComment for
                    // the row at that position.
                    activity.mPresenter.addComment(mapOf("note_id" to activity.mId, "comment_id" to model.id, "pid" to pid, "content" to msg), index, true)
                }
            })
            activity.mDialog.show()
        }

        override fun onSubCommentMore(commentId: String, subCommentId: String, index: Int) {
            // subCommentId is the cursor for the next page of replies, and index tells
            // addMoreSubCommentList which row to extend.
            activity.mPresenter.getSubCommentList(mapOf("note_id" to activity.mId, "comment_id" to commentId, "id" to subCommentId), index)
        }

        override fun onCommentMore(commentId: String) {
            // commentId is the cursor held in the viewType 6 row; results come back through
            // addMoreCommentList.
            activity.mPresenter.getCommentList(mapOf("note_id" to activity.mId, "id" to commentId))
        }

        override fun onInput() {
            activity.mDialog = InputTextMsgDialog(activity, R.style.dialog_center)
            activity.mDialog.setOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                override fun onTextSend(msg: String) {
                    // Posts a top-level comment, the same request the bottom bar's send makes.
                    activity.mPresenter.addComment(mapOf("note_id" to activity.mId, "content" to msg))
                }
            })
            activity.mDialog.show()
        }
    }

    /**
     * 推荐笔记点击：进入详情
     */
    inner class ItemClickListener : BaseRecyclerViewAdapter.OnItemClickListener<NotesResp> {
        override fun onItemClick(item: NotesResp, position: Int) {
            // Only the recommended note cards (viewType 5) open another detail page.
            if (item.viewType == 5) {
                // Opens the tapped recommended note's detail and passes this page's scheme.
                enterDetailActivity(item, scheme = getScheme())
            }
        }
    }
}
