/*
 * Shows the detail screen for one AA item whose id arrives in the "key_id" extra. onRefresh asks
 * the presenter for the data, and onGetAADetailResp fills the header, the author row, the bottom
 * bar and a two-tab pager, then stores the share info. Follow, collect and sign changes come back
 * through the UserCenter listener and the presenter's onFollow, and they update the shown views
 * without reloading. When the "key_from" extra equals FROM_MESSAGE and the response holds a create
 * model, the screen opens the create page and finishes.
 */
package com.zaldanix.com.lvye.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.common.utils.ToastUtil
import com.dueeeke.videoplayer.player.VideoViewManager
import com.green.baselibrary.common.AppContext
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.ShareInfo
import com.green.baselibrary.data.protocol.TabInfo
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.event.PhotoIndexEvent
import com.green.baselibrary.ext.loadUrlWithCircle
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.ext.startLoading
import com.green.baselibrary.manager.OnUserActionListener
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.activity.BaseMvpActivity
import com.green.baselibrary.utils.isSelf
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toString2
import com.green.sharesdk.OnShareItemClickListener
import com.green.sharesdk.ShareDialog
import com.green.usercenter.event.DelArticleEvent
import com.kennyc.view.MultiStateView
import com.zaldanix.com.lvye.AppService
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.injection.component.DaggerNotesComponent
import com.zaldanix.com.lvye.injection.module.CommentModule
import com.zaldanix.com.lvye.injection.module.NotesModule
import com.zaldanix.com.lvye.presenter.AADetailPresenter
import com.zaldanix.com.lvye.presenter.view.AADetailView
import com.zaldanix.com.lvye.ui.adapter.HomePagerAdapter
import com.zaldanix.com.lvye.ui.view.BarAADetailBottom
import com.zaldanix.com.lvye.ui.view.BarCommentDetailBottom
import com.zaldanix.comment.ui.CommentFragment
import com.orhanobut.hawk.Hawk

import kotlinx.android.synthetic.main.activity_aa_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Description: AADetailActivity
 *
 *  从消息进入界面时 自动跳转发布界面
 */
@Route(path = "/appCenter/aa_detail")
class AADetailActivity : BaseMvpActivity<AADetailPresenter>(), AADetailView {

    companion object {
        /**
         * Compared with the "key_from" extra in fromMessage.
         */
        const val FROM_MESSAGE = "message"
    }

    /**
     * Stays null until the first non-null response; once set, later loads update the existing tabs
     * instead of rebuilding them.
     */
    private var mAdapter: HomePagerAdapter? = null
    /**
     * Filled by doShareData; while it is null, share() returns without showing a dialog.
     */
    private var mShareInfo: ShareInfo? = null
    /**
     * Author of the loaded item; click handlers use null-safe access because they can fire before
     * the first load.
     */
    private var mUserInfo: UserInfo? = null
    /**
     * Assigned in onCreate before onRefresh and before any getScheme call; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mId: String
    private lateinit var mFrom: String
    override fun injectComponent() {
        // Must run before mPresenter is used; setting mView routes presenter callbacks such as
        // onGetAADetailResp back to this activity.
        DaggerNotesComponent.builder().activityComponent(mActivityComponent).notesModule(NotesModule())
                .commentModule(CommentModule()).build().inject(this)
        mPresenter.mView = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aa_detail)
        // Both registrations are undone in onDestroy.
        EventBus.getDefault().register(this)
        UserCenter.addUserActionListener(onUserActionListener)

        // A missing extra becomes an empty string, so mId is never null; an empty id is still
        // passed to the presenter.
        mId = intent.getStringExtra("key_id") ?: ""
        mFrom = intent.getStringExtra("key_from") ?: ""
        initListener()

        onRefresh(true)
    }

    private fun fromMessage(): Boolean {
        return mFrom == FROM_MESSAGE
    }

    private fun initListener() {
        mToolBar.setNavigationOnClickListener { finish() }
        mActionBtn.setOnClickListener { share() }
        mAuthorIcon.setOnClickListener {
            // Opens the author's profile only for a non-empty uid that is not the current user;
            // the name view below uses the same rule.
            if (mUserInfo?.uid.isEmpty().not() && isSelf(mUserInfo?.uid).not()) {
                startActivity<UserCenterActivity>("id" to mUserInfo?.uid.toString2())
            }
        }
        mUserNameView.setOnClickListener {

            if (mUserInfo?.uid.isEmpty().not() && isSelf(mUserInfo?.uid).not()) {
                startActivity<UserCenterActivity>("id" to mUserInfo?.uid.toString2())
            }
        }
        mFollowView.setOnClickListener {
            mUserInfo?.uid?.let {
                if (isSelf(mUserInfo?.uid).not()) {
                    val uid = mUserInfo?.uid.toString2()
                    // Sends the current if_fans value; the new status returns through this
                    // activity's onFollow.
                    mPresenter.onFollow(uid, mUserInfo?.if_fans.toInt())
                }
            }
        }
        (mBottomBar as BarAADetailBottom).setOnBottomClickListener(object : BarCommentDetailBottom.OnBottomClickListener {
            override fun onUserCenter() {

            }

            override fun onAgree(v: View, uid: String, status: Int) {

            }

            override fun onCollect(uid: String, status: Int) {
                AppService.startCollect(this@AADetailActivity, uid, status, 1)
            }

            override fun onShare() {

            }

            // The text reaches the comment tab only after the first load has created the adapter
            // and its comment fragment is a CommentFragment; otherwise it is dropped.
            override fun onSend(msg: String) {
                val maaCommentFragment = mAdapter?.mAACommentFragment
                if (maaCommentFragment is CommentFragment) {
                    maaCommentFragment.pubComment(msg)
                }
            }

        })
    }

    private fun share() {
        // Hawk returns false when "user_privacy" was never stored, so sharing stays blocked until
        // true is saved.
        if (Hawk.get("user_privacy", false).not()) {
            ToastUtil.showToast(AppContext.baseContext, R.string.toast_user_privacy)
            return
        }
        val shareInfo = mShareInfo ?: return
        val shareDialog = ShareDialog.newInstance(shareInfo).setDimAmount(0.3f).setGravity(Gravity.BOTTOM)
                .show(supportFragmentManager) as ShareDialog
        shareDialog.setShareItemClickListener(object : OnShareItemClickListener {
            override fun itemShareClick(type: String) {
            }
        })
    }

    private val onUserActionListener = object : OnUserActionListener() {
        override fun onFollow(uid: String, status: Int) {
            // Ignores follow changes for other users, for example a follow made elsewhere in the
            // app for a different uid.
            if (uid != mUserInfo?.uid) return
            mUserInfo?.if_fans = status.toString()
            dealFollowStatus(status)
        }

        override fun onAACollect(id: String, status: Int) {
            (mBottomBar as BarAADetailBottom).updateCollect(status)
        }

        override fun onAASign(status: Int, id: String?) {
            (mBottomBar as BarAADetailBottom).updateAASign(status, id)
            // A sign change updates both the bottom bar and the count in the header.
            mAAHeaderDetailHeader.updateNum(status)
        }

        override fun onAACancel(type: String?, sub_type: String?) {
            // Passes false so the current content stays visible while the data reloads.
            onRefresh(false)
        }

        override fun onPublishNote(note: NotesResp?) {
            onRefresh(false)
        }
    }

    override fun onGetAADetailResp(model: NotesResp?) {
        val createModel = model?.product_data?.create_model
        // The create page is opened only for message entries that carry a create model; the rest
        // of the method still runs on the finishing activity.
        if (fromMessage() && createModel != null) {
            ARouter.getInstance().build("/appCenter/create").withString("type", "aa")
                    .withSerializable("key_create_model", createModel).navigation()
            finish()
        }
        if (model != null) {
            mMultiStateView?.viewState = MultiStateView.ViewState.CONTENT
            doShareData(model)
            mUserInfo = model.user_info
            mAuthorIcon.loadUrlWithCircle(mUserInfo?.profile_pic ?: "", R.drawable.icon_default_head)
            // For the user's own item, 1 is passed so the follow button is hidden.
            if (isSelf(mUserInfo?.uid)) {
                dealFollowStatus(1)
            } else {
                dealFollowStatus(mUserInfo?.if_fans.toInt())
            }
            mAAHeaderDetailHeader.setData(model.product_data, supportFragmentManager)
            (mBottomBar as BarAADetailBottom).setData(model)
            if (mAdapter == null) {
                // The first load builds the intro tab from product_data and the comment tab keyed
                // by mId.
                val tabInfo = mutableListOf(TabInfo(
                        name = resources.getString(R.string.aa_intro),
                        type = "aa_intro",
                        model = model.product_data
                ), TabInfo(
                        name = resources.getString(R.string.comment),
                        id = mId,
                        type = "comment"
                ))
                mAdapter = HomePagerAdapter(supportFragmentManager, tabInfo).also { mViewPagerView.adapter = it }
                mTabLayout.setupWithViewPager(mViewPagerView, true)
            } else {
                // Later loads push only product_data into the existing adapter; a null
                // product_data leaves the tabs unchanged.
                model.product_data?.let { mAdapter?.updateAADetail(it) }
            }
        } else {
            mMultiStateView?.viewState = MultiStateView.ViewState.EMPTY
        }
    }

    override fun onFollow(status: Int) {
        // Stores the status as text so the next follow click sends the updated value.
        mUserInfo?.if_fans = status.toString()
        dealFollowStatus(status)
    }

    private fun doShareData(model: NotesResp) {
        // If the response has no share object, every assignment below is skipped and sharing stays
        // unavailable.
        mShareInfo = model.share
        mShareInfo?.uid = model.user_info?.uid
        mShareInfo?.id = model.product_data?.aa_id
        mShareInfo?.template = "aa"
    }

    private fun dealFollowStatus(status: Int) {
        // Status 1 or 2 hides the follow button, and any other value, such as 0, shows it with the
        // lib_follow label; the nickname is shown in both cases.
        if (status == 1 || status == 2) {
            mFollowView.setVisible(false)
            mUserNameView.text = mUserInfo?.nickname.toString2()
            mUserNameView.setVisible(true)
        } else {
            mFollowView.text = resources.getText(R.string.lib_follow)
            mFollowView.setVisible(true)
            mUserNameView.text = mUserInfo?.nickname.toString2()
            mUserNameView.setVisible(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        UserCenter.removeUserActionListener(onUserActionListener)
        EventBus.getDefault().unregister(this)
    }

    override fun getScheme(): String {
        return "${"lvye://"}aa/$mId"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DelArticleEvent) {
        // Any DelArticleEvent closes this screen; the event's contents are not checked.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(photoIndexEvent: PhotoIndexEvent) {

    }

    override fun showEmptyView(): Boolean = false

    override fun onRefresh(showLoadView: Boolean) {
        // Only the call from onCreate passes true; listener-driven refreshes reload without the
        // loading view.
        if (showLoadView) {
            mMultiStateView.startLoading()
        }
        //获取活动详情
        mPresenter.getAAData(mId)
    }

    override fun getMultiStateView(): MultiStateView? {
        return mMultiStateView
    }

    override fun onBackPressed() {
        // The video manager handles back first, and the activity handles it only when the manager
        // returns false.
        if (VideoViewManager.instance().onBackPressed()) return
        super.onBackPressed()
    }
}
