/*
 * Shows the logged-in user's profile screen: name, avatar, gender, intro, four counters with "new"
 * badges, order shortcuts, and a four-tab pager of the user's own content. The view refreshes from
 * UserCenter on every onResume and whenever the registered user listener reports an update. A
 * click on a counter clears its pending count on the cached user and asks UserAppService to reset
 * the matching red point. It then opens a list screen and writes the cached user back to
 * UserCenter.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.green.baselibrary.common.AppContext
import com.green.baselibrary.data.protocol.TabInfo
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ext.loadUrlWithCircle
import com.green.baselibrary.ext.setNumberText2
import com.green.baselibrary.ext.setNumberText3
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.manager.OnUserActionListener
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.fragment.BaseFragment
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toString2
import com.green.usercenter.ui.UserAppService
import com.green.usercenter.ui.activity.UserEditActivity
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.flutter.ui.MyFlutterActivity
import com.zaldanix.com.lvye.ui.FansActivity
import com.zaldanix.com.lvye.ui.adapter.HomePagerAdapter
import com.orhanobut.hawk.Hawk
import kotlinx.android.synthetic.main.fragment_notifications.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 我的界面
 */
class NotificationsFragment : BaseFragment(), View.OnClickListener {
    companion object {
        fun newInstance(): NotificationsFragment {
            return NotificationsFragment()
        }
    }

    /**
     * Snapshot of UserCenter's current user, replaced on each updateUserView; onClick edits its
     * temp_* counts in place before saving it back.
     */
    private var mUserInfo: UserInfo? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notifications, null)

    }

    /**
     * The synthetic view properties exist only after onCreateView has returned, so pager and
     * listener setup happens here rather than in onCreate.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val aa_item = resources.getString(R.string.content)
        // Each tab's id carries the current uid, which is null when no user is logged in.
        val item1 = TabInfo(name = aa_item, type = "note", id = UserCenter.getCurrentUser()?.uid)

        val item1aa = resources.getString(R.string.aa_notes)
        val item1bb = TabInfo(name = item1aa, type = "category_aa", id = UserCenter.getCurrentUser()?.uid)

        val item1cc = resources.getString(R.string.draft_box)
        val item1dd = TabInfo(name = item1cc, type = "category_box", id = UserCenter.getCurrentUser()?.uid)

        val item1ee = resources.getString(R.string.collect)
        val item1ff = TabInfo(name = item1ee, type = "category_collect", id = UserCenter.getCurrentUser()?.uid)

        // List order fixes tab positions: content 0, notes 1, draft box 2, collect 3; select()
        // depends on the draft box staying at index 2.
        val mLabelArrays = mutableListOf<TabInfo>(item1, item1bb, item1dd, item1ff)


        val mPagerAdapter = HomePagerAdapter(
                childFragmentManager,
                tabsInfo = mLabelArrays
        )

        mViewPager.adapter = mPagerAdapter
        // With four tabs, a limit of 4 keeps every page alive once created, so switching tabs does
        // not rebuild them.
        mViewPager.offscreenPageLimit = 4
        // Passing true lets the tabs refresh their titles when the adapter's data changes.
        mTabLayout.setupWithViewPager(mViewPager, true)
        setListener()

    }

    override fun onResume() {
        super.onResume()
        updateUserView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the addUserActionListener call in setListener, so the listener never touches
        // views after they are destroyed.
        UserCenter.removeUserActionListener(onUserActionListener)
    }

    /**
     * Runs on every resume and user update; every field is read through a nullable user, so a
     * logged-out state still renders, with "0" given as the fallback counter text.
     */
    private fun updateUserView() {
        mUserInfo = UserCenter.getCurrentUser()
        mAgreeView.setNumberText2(mUserInfo?.lc_sum_cnt.toInt(), defText = "0")
        mFansView.setNumberText2(mUserInfo?.fans_cnt.toInt(), defText = "0")
        mFollowView.setNumberText2(mUserInfo?.followed_cnt.toInt(), defText = "0")
        mCommentView.setNumberText2(mUserInfo?.comments_cnt.toInt(), defText = "0")

        // When there is no picture URL the icon is left untouched, keeping whatever it last
        // showed.
        mUserInfo?.profile_pic?.let {
            mUserIcon.loadUrlWithCircle(it, R.drawable.icon_default_head)
        }

        // let is called without ?., so a null nickname also reaches the check and shows the hint.
        mUserName.text = mUserInfo?.nickname.let {
            if (it.isNullOrEmpty()) getText(R.string.hint_update_nickname) else it
        }
        // Only gender "1" picks the man icon; any other value, including null, shows the woman
        // icon.
        mSexIcon.setImageResource(
                if (mUserInfo?.gender == "1") R.drawable.icon_sex_man else R.drawable.icon_sex_woman
        )
        // isNullOrBlank here, unlike the nickname's isNullOrEmpty, also treats a whitespace-only
        // intro as missing.
        mDescribeView.text = mUserInfo?.intro.let {
            if (it.isNullOrBlank()) getText(R.string.text13) else it
        }

        // The temp_* counts are pending increments shown as badges; onClick sets each to "0" once
        // its list is opened.
        val agreeCnt = mUserInfo?.temp_lc_sum_cnt.toInt()
        val fansCnt = mUserInfo?.temp_fans_cnt.toInt()
        val followedCnt = mUserInfo?.temp_followed_cnt.toInt()
        val commentCnt = mUserInfo?.temp_comment_cnt.toInt()
        val payNopayCnt = mUserInfo?.temp_nopay_order_cnt.toInt()

        mAgreeAddCtn.setVisible(agreeCnt > 0)
        mFansAddCtn.setVisible(fansCnt > 0)
        mFollowAddCtn.setVisible(followedCnt > 0)
        mCommentAddCtn.setVisible(commentCnt > 0)
        // The pay badge only toggles visibility; unlike the four counters, it gets no number text.
        mPayBadgeView.setVisible(payNopayCnt > 0)

        mAgreeAddCtn.setNumberText3(agreeCnt)
        mFansAddCtn.setNumberText3(fansCnt)
        mFollowAddCtn.setNumberText3(followedCnt)
        mCommentAddCtn.setNumberText3(commentCnt)

    }

    override val scheme: String get() = "lvye://my"

    private fun setListener() {
        // Registered here and removed in onDestroyView, so updates redraw this view only while it
        // exists.
        UserCenter.addUserActionListener(onUserActionListener)
        mAgreeLayout.setOnClickListener(this)
        mFansLayout.setOnClickListener(this)
        mFollowLayout.setOnClickListener(this)
        mCommentLayout.setOnClickListener(this)
        mAllOrderLayout.setOnClickListener(this)
        mWaitPayLayout.setOnClickListener(this)
        mWaitCustomLayout.setOnClickListener(this)
        mWaitCommentLayout.setOnClickListener(this)
        mSettingIcon.setOnClickListener { v ->
            val user_privacy = Hawk.get<Boolean>("user_privacy", false)
            if (user_privacy) {
                context?.let {
                    MyFlutterActivity.newInstance(it, "setting")
                }
            } else {
                AppContext.baseContext.toast(R.string.toast_user_privacy_use)
            }
        }

        mEditIcon.setOnClickListener { v ->
            context?.startActivity<UserEditActivity>()
        }
    }

    /**
     * 用户信息监听器
     */
    private val onUserActionListener = object : OnUserActionListener() {
        // The user argument is ignored; updateUserView re-reads UserCenter itself.
        override fun onInfoUpdate(user: UserInfo?) {
            updateUserView()
        }

    }

    override fun onClick(v: View) {
        // With no uid, the method returns before any badge is cleared or screen opened.
        if (mUserInfo?.uid.isEmpty())
            return

        when (v.id) {
            // Each counter branch passes its own reset code (1 for likes, 3 fans, 4 follows, 2
            // comments) and a FansActivity "type": likes 2, follows 1, comments 3, fans none.
            R.id.mAgreeLayout -> {
                //赞
                mUserInfo?.temp_lc_sum_cnt = "0"
                UserAppService.startActionResetRedPoint(context!!, 1)

                context?.startActivity<FansActivity>(
                        "key_id" to mUserInfo?.uid.toString2(),
                        "type" to 2)
            }
            R.id.mFansLayout -> {
                //粉丝
                mUserInfo?.temp_fans_cnt = "0"
                UserAppService.startActionResetRedPoint(context!!, 3)
                context?.startActivity<FansActivity>(
                        "key_id" to mUserInfo?.uid.toString2())
            }
            R.id.mFollowLayout -> {
                //关注
                mUserInfo?.temp_followed_cnt = "0"
                UserAppService.startActionResetRedPoint(context!!, 4)
                context?.startActivity<FansActivity>(
                        "key_id" to mUserInfo?.uid.toString2(),
                        "type" to 1)
            }
            R.id.mCommentLayout -> {
                //评论
                mUserInfo?.temp_comment_cnt = "0"
                UserAppService.startActionResetRedPoint(context!!, 2)
                context?.startActivity<FansActivity>(
                        "key_id" to mUserInfo?.uid.toString2(),
                        "type" to 3)
            }

            // The order shortcuts open the Flutter orders page, each with a different status query
            // value.
            R.id.mAllOrderLayout -> {
                MyFlutterActivity.newInstance(context!!, "orders/index?status=0")
            }
            R.id.mWaitPayLayout -> {
                MyFlutterActivity.newInstance(context!!, "orders/index?status=11")
            }
            R.id.mWaitCustomLayout -> {
                MyFlutterActivity.newInstance(context!!, "orders/index?status=21")
            }
            R.id.mWaitCommentLayout -> {
                MyFlutterActivity.newInstance(context!!, "orders/index?status=51")
            }

        }
        // Runs after every branch, including the order shortcuts and unmatched ids, so zeroed temp
        // counts are stored in UserCenter.
        UserCenter.setCurrentUser(mUserInfo)
    }


    /**
     * Only "box" is handled and moves to the draft box tab at index 2; any other type is ignored.
     */
    fun select(type: String) {
        if ("box" == type) {
            mViewPager.setCurrentItem(2)
        }
    }
}
