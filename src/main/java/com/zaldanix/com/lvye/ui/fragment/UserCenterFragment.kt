/*
 * Shows one user's profile: the id from the arguments feeds both the two-tab pager and the
 * presenter's user-info request. When the presenter calls onUserInfo, the header views are filled
 * and click handlers for the stats, avatar and follow buttons are attached. Follow state is an
 * integer status. The follow buttons ask the presenter to change it, and onFollow stores the
 * result in the cached UserInfo, passes it to UserCenter and redraws the buttons through
 * dealFollowStatus. The click handlers read the cached mUserInfo, so they are attached only once
 * data has arrived.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.aliyun.common.utils.ToastUtil
import com.green.baselibrary.common.AppContext
import com.green.baselibrary.data.protocol.ShareInfo
import com.green.baselibrary.data.protocol.TabInfo
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ext.loadUrlWithCircle
import com.green.baselibrary.ext.setNumberText2
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.fragment.BaseMvpFragment
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toString2
import com.green.sharesdk.ShareDialog
import com.green.usercenter.injection.module.UserModule
import com.kennyc.view.MultiStateView
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.data.protocol.PhotoModel
import com.zaldanix.com.lvye.injection.component.DaggerNotesComponent
import com.zaldanix.com.lvye.presenter.UserCenterPresenter
import com.zaldanix.com.lvye.presenter.view.UserCenterView
import com.zaldanix.com.lvye.ui.FansActivity
import com.zaldanix.com.lvye.ui.adapter.HomePagerAdapter
import com.orhanobut.hawk.Hawk
import com.previewlibrary.GPreviewBuilder
import kotlinx.android.synthetic.main.fragment_user_center.*

import org.jetbrains.anko.startActivity

class UserCenterFragment : BaseMvpFragment<UserCenterPresenter>(), UserCenterView, View.OnClickListener {

    private lateinit var mId: String

    private var mUserInfo: UserInfo? = null

    companion object {
        /**
         * The id is stored under "key_id", the same key onCreate reads back, so building the
         * fragment any other way leaves mId without a real id.
         */
        fun newInstance(id: String): UserCenterFragment {
            val fragment = UserCenterFragment()
            val bundle = Bundle()
            bundle.putString("key_id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments or the key are missing, the nullable toString gives the text "null"
        // rather than failing, and that text then reaches the tabs and the user-info request.
        mId = arguments?.getString("key_id").toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflating with a null parent means the layout root's own layout params are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_user_center, null)
    }


    override fun injectComponent() {
        DaggerNotesComponent.builder()
                .activityComponent(mActivityComponent)
                .userModule(UserModule())
                .build().inject(this)
        // The presenter reports back through mView, so it is set right after injection fills
        // mPresenter.
        mPresenter.mView = this
    }

    override fun getMultiStateView(): MultiStateView? = null

    override fun onRefresh(showLoadView: Boolean) {
    }

    override fun showEmptyView(): Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both tabs carry the same user id and differ only in their title and type string.
        val tabInfo1 = TabInfo(id = mId,
                name = this@UserCenterFragment.resources.getString(R.string.notes3),
                type = "category_note")
        val tabInfo2 = TabInfo(id = mId,
                name = this@UserCenterFragment.resources.getString(R.string.collect),
                type = "category_collect")
        val mFragmentPagerAdapter = HomePagerAdapter(
                childFragmentManager, mutableListOf(tabInfo1, tabInfo2))
        mViewPager.adapter = mFragmentPagerAdapter
        // The true argument makes the tabs rebuild themselves whenever the pager's adapter
        // changes.
        mTabLayout.setupWithViewPager(mViewPager, true)

        //获取用户数据
        mPresenter.getUserInfo(mId)

        mBackView.setOnClickListener {
            this.activity?.finish()
        }

        mShareIcon.setOnClickListener {
            // Sharing opens only when the "user_privacy" flag stored in Hawk is true; a missing
            // flag counts as false and shows the privacy toast instead.
            if (Hawk.get("user_privacy", false)) {
                val shareInfo = ShareInfo(id = mId, type = 3, template = "report")
                ShareDialog.newInstance(shareInfo)
                        .setDimAmount(0.3f)
                        .setGravity(Gravity.BOTTOM)
                        .show(this.fragmentManager)
            } else ToastUtil.showToast(AppContext.baseContext, R.string.toast_user_privacy)
        }
    }

    override fun onUserInfo(userInfo: UserInfo?) {
        // Listeners are attached only after data arrives, so a null result leaves the stats and
        // avatar unclickable, and onClick never runs with an unset mUserInfo.
        if (userInfo == null) return
        mAgreeLayout.setOnClickListener(this)
        mFansLayout.setOnClickListener(this)
        mFollowLayout.setOnClickListener(this)
        mUserIcon.setOnClickListener(this)

        mUserInfo = userInfo
        mUserIcon.loadUrlWithCircle(userInfo.profile_pic.toString2(), R.drawable.icon_default_head)
        mAgreeView.setNumberText2(mUserInfo?.lc_sum_cnt.toInt(), "0")
        mFansView.setNumberText2(mUserInfo?.fans_cnt.toInt(), "0")
        mFollowView.setNumberText2(mUserInfo?.followed_cnt.toInt(), "0")
        // The level is parsed to an int with 0 as the fallback, so a level of "3" renders as LV.3.
        mLevelView.text = String.format("LV.%d", (mUserInfo?.level.toInt(0)))
        if (mUserInfo?.level_name.isNullOrEmpty()) {
            mLevelNameView.setVisible(false)
        } else {
            mLevelNameView.setVisible(true)
            mLevelNameView.text = mUserInfo?.level_name
        }
        mUserName.text = userInfo.nickname.toString2(getString(R.string.text25))
        // Only a gender of "1" picks the male icon; any other value, null included, shows the
        // female icon.
        mSexIcon.setImageResource(if (userInfo.gender == "1") R.drawable.icon_sex_man else R.drawable.icon_sex_woman)
        mDescribeView.text = if (userInfo.intro.isNullOrBlank()) getText(R.string.text24) else userInfo.intro
        dealFollowStatus(userInfo.if_fans.toInt(0))
        mFollowBtn.setOnClickListener {
            // Both buttons send the same request with if_fans read from userInfo. That is the same
            // object as mUserInfo, which onFollow updates, so a second tap sends the updated
            // status.
            mPresenter.onFollow(userInfo.uid.toString2(), userInfo.if_fans.toInt(0))
        }
        mHasFollowBtn.setOnClickListener {
            mPresenter.onFollow(userInfo.uid.toString2(), userInfo.if_fans.toInt(0))
        }
        mToolbar.setNavigationOnClickListener {
            activity?.finish()
        }
    }

    override fun onFollow(status: Int) {
        // Writing the status back into the cached object matters because the follow-button lambdas
        // read if_fans from it on the next tap.
        mUserInfo?.if_fans = status.toString()
        // The uid is checked for emptiness before the non-null assertion passes it and the new
        // status to UserCenter.
        if(mUserInfo?.uid.isNotEmpty())
            UserCenter.notifyFollow(mUserInfo?.uid!!, status)
        dealFollowStatus(status)
    }


    /**
     * Status 0 shows only the follow button, while 1 and 2 both show the followed button with
     * different labels; any other value leaves both buttons as they were.
     */
    private fun dealFollowStatus(status: Int) {
        if (status == 0) {
            mFollowBtn.setVisible(true)
            mHasFollowBtn.setVisible(false)
        } else if (status == 1) {
            mFollowBtn.setVisible(false, true)
            mHasFollowBtn.setVisible(true)
            mHasFollowBtn.text = getText(R.string.lib_has_follow)
        } else if (status == 2) {
            mFollowBtn.setVisible(false, true)
            mHasFollowBtn.setVisible(true)
            mHasFollowBtn.text = getText(R.string.lib_follow_all)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
                // The avatar is previewed as a one-item list starting at index 0.
                R.id.mUserIcon ->{
                    GPreviewBuilder.from(this)
                            .setData(mutableListOf(PhotoModel(mUserInfo?.profile_pic, Rect())))
                            .setCurrentIndex(0)
                            .setSingleFling(true)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start()
                }
            R.id.mFansLayout ->{
                context?.startActivity<FansActivity>("key_id" to mUserInfo?.uid!!)
            }
            // The follow list reuses FansActivity with the same id plus a type of 1, where the
            // fans list passes the id alone.
            R.id.mFollowLayout->{
                context?.startActivity<FansActivity>("key_id" to mUserInfo?.uid!!, "type" to 1)
            }
        }
    }
}
