/*
 * Shows one user's profile page: the user id passed to newInstance is saved in arguments, read
 * back in onCreate, and used both to build the two child note fragments and to ask the presenter
 * for that user's data. The presenter answers through onUserInfo, which fills the header views,
 * wires the click handlers and sets the follow buttons. A follow click goes back to the presenter,
 * whose onFollow reply updates the stored user and the buttons. mUserInfo is the state shared
 * between the data callbacks and the click handlers.
 */
package com.green.team.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.coorchice.library.SuperTextView
import com.google.android.material.tabs.TabLayout
import com.green.baselibrary.ext.ViewUtils
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ui.fragment.BaseFragment
import com.green.baselibrary.ui.fragment.BaseMvpFragment
import com.green.baselibrary.utils.StringUtils
import com.green.team.R
import com.green.team.injection.component.DaggerUserComponent
import com.green.team.presenter.UserCenterPresenter
import com.green.team.presenter.view.UserCenterView
import com.green.team.ui.FansActivity
import com.green.team.ui.adapter.HomePagerAdapter
import com.green.usercenter.injection.module.UserCenterModule
import com.kennyc.view.MultiStateView

import java.util.Stack

import org.jetbrains.anko.startActivity

class UserCenterFragment : BaseMvpFragment<UserCenterPresenter>(), UserCenterView, View.OnClickListener {
    override fun onRefresh() {
    }

    companion object {
        /**
         * The id is stored under "key_id", the same key onCreate reads back into mId.
         */
        fun newInstance(id : String): UserCenterFragment {
            return UserCenterFragment().apply {
                val bundle = Bundle()
                bundle.putString("key_id", id)
                arguments = bundle
            }
        }
    }

    private lateinit var mId : String

    override fun showEmptyView(): Boolean {
        return false
    }

    override fun getMultiStateView(): MultiStateView? {
        return null
    }

    /**
     * inject must run before bindView because it is what assigns mPresenter; binding registers
     * this fragment to receive onUserInfo and onFollow.
     */
    override fun injectComponent() {
        DaggerUserComponent.builder()
            .appComponent(mActivityComponent)
            .userCenterModule(UserCenterModule())
            .build()
            .inject(this)
        mPresenter.bindView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no argument, toString on the null result gives the text "null" rather than
        // throwing, so mId is always set.
        mId = arguments?.getString("key_id").toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_user_center,null)
    }

    /**
     * Lazy, so it is created on first use in onActivityCreated, after onCreate has set mId;
     * touching it earlier would hit the unset lateinit.
     */
    private val mNotesFragment : NotesSelfFragment by lazy {
        NotesSelfFragment.newInstance(mId)
    }

    private val mFollowFragment : NotesCollectFragment by lazy {
        NotesCollectFragment.newInstance(mId)
    }

    /**
     * Insertion order is tab order and must match the title array: notes first (text8), then the
     * collection fragment (text9).
     */
    private var mStack : Stack<BaseFragment> = Stack()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mStack.add(mNotesFragment)
        mStack.add(mFollowFragment)

        requireView().findViewById<ViewPager>(R.id.mViewPager).adapter = HomePagerAdapter(childFragmentManager, arrayOf<String>(resources.getString(R.string.text8),resources.getString(R.string.text9)), mStack)
        requireView().findViewById<TabLayout>(R.id.mTabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.mViewPager),true)

        val presenter: UserCenterPresenter = mPresenter
        // Starts the load whose result arrives in onUserInfo.
        presenter.getUserInfo(mId)

        requireView().findViewById<Toolbar>(R.id.mToolbar).setNavigationOnClickListener { activity?.finish() }
    }

    private var mUserInfo : UserInfo? = null

    /**
     * A null result returns before any listener is set, so the stat layouts stay unclickable and
     * mUserInfo keeps its previous value.
     */
    override fun onUserInfo(userInfo: UserInfo?) {
        if (userInfo == null) return
        requireView().findViewById<LinearLayout>(R.id.mAgreeLayout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mFansLayout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mFollowLayout).setOnClickListener(this)
        mUserInfo = userInfo
        requireView().findViewById<ImageView>(R.id.mUserIcon).apply {
            ViewUtils.loadUrl(this, userInfo.profile_pic,R.drawable.icon_default_head)
        }
        requireView().findViewById<TextView>(R.id.mAgreeView).apply {
            text = StringUtils.orDefault(userInfo.liked_cnt,"0")
        }
        requireView().findViewById<TextView>(R.id.mFansView).apply {
            text = StringUtils.orDefault(userInfo.fans_cnt,"0")
        }
        requireView().findViewById<TextView>(R.id.mFollowView).apply {
            text = StringUtils.orDefault(userInfo.followed_cnt,"0")
        }
        requireView().findViewById<SuperTextView>(R.id.mLevelView).apply {
            // A level that is missing or not a number shows as "LV.0"; a level of "3" shows
            // "LV.3".
            text = String.format("LV.%d", StringUtils.toIntOrDefault(mUserInfo?.level,0))
        }
        // The level name view is hidden when the name is null or empty and shown with the text
        // otherwise.
        if (mUserInfo?.level_name.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.mLevelNameView).apply {
                ViewUtils.setVisible(this, false)
            }
        } else {
            requireView().findViewById<TextView>(R.id.mLevelNameView).apply {
                ViewUtils.setVisible(this, true)
            }
            requireView().findViewById<TextView>(R.id.mLevelNameView).apply {
                text = mUserInfo?.level_name
            }
        }
        requireView().findViewById<TextView>(R.id.mLevelView).apply {
            text = String.format("LV.%d", StringUtils.toIntOrDefault(mUserInfo?.level,0))
        }
        requireView().findViewById<TextView>(R.id.mUserName).apply {
            text = StringUtils.orDefault(userInfo.nickname, getString(R.string.text25)        )
        }

        requireView().findViewById<ImageView>(R.id.mSexIcon).apply {
            // Only gender "1" gets the male icon; any other value, including null, gets the female
            // one.
            setImageResource(if (userInfo.gender == "1") R.drawable.icon_sex_man else R.drawable.icon_sex_woman)
        }

        requireView().findViewById<TextView>(R.id.mDescribeView).apply {
            text = if (userInfo.intro.isBlank()) getText(R.string.text24) else userInfo.intro
        }
        // A missing or non-numeric if_fans counts as 0, which shows the plain follow button.
        dealFollowStatus(StringUtils.toIntOrDefault(userInfo.if_fans,0))
        requireView().findViewById<ImageView>(R.id.mShareIcon).setOnClickListener(NoOpClickListener)

        // if_fans is read when the button is clicked, not when the listener is set. userInfo is
        // the same object as mUserInfo, so after onFollow stores a new status the next click sends
        // it. For example, "0" sends 0, the reply of 1 is stored, and the next click sends 1.
        requireView().findViewById<SuperTextView>(R.id.mFollowBtn).setOnClickListener {
            mPresenter.follow(userInfo.uid,StringUtils.toIntOrDefault(userInfo.if_fans,0))
        }

        requireView().findViewById<SuperTextView>(R.id.mHasFollowBtn).setOnClickListener {
            mPresenter.follow(userInfo.uid,StringUtils.toIntOrDefault(userInfo.if_fans,0))
        }
        requireView().findViewById<Toolbar>(R.id.mToolbar).setNavigationOnClickListener {
            activity?.finish()
        }
    }

    override fun onFollow(status: Int) {
        // Stored as text so the follow listeners pick up the new status on their next click.
        mUserInfo?.if_fans  = status.toString()
        dealFollowStatus(status)
    }


    /**
     * Status 0 shows only the follow button. Status 1 and status 2 both show the followed button,
     * with lib_has_follow and lib_follow_all text respectively. Any other value leaves both
     * buttons as they were.
     */
    private fun dealFollowStatus(status:Int) {
        when (status) {
            0 ->{
                requireView().findViewById<SuperTextView>(R.id.mFollowBtn).apply {
                    ViewUtils.setVisible(this,true)
                }
                requireView().findViewById<SuperTextView>(R.id.mHasFollowBtn).apply {
                    ViewUtils.setVisible(this,false)
                }
            }
            1 -> {
                requireView().findViewById<SuperTextView>(R.id.mFollowBtn).apply {
                    ViewUtils.setVisible(this,false,true)
                }
                requireView().findViewById<SuperTextView>(R.id.mHasFollowBtn).apply {
                    ViewUtils.setVisible(this,true)
                }
                requireView().findViewById<SuperTextView>(R.id.mHasFollowBtn).apply {
                    text = getText(R.string.lib_has_follow)
                }
            }
            2 -> {
                requireView().findViewById<SuperTextView>(R.id.mFollowBtn).apply {
                    ViewUtils.setVisible(this,false,true)
                }
                requireView().findViewById<SuperTextView>(R.id.mHasFollowBtn).apply {
                    ViewUtils.setVisible(this,true)
                }
                requireView().findViewById<SuperTextView>(R.id.mHasFollowBtn).apply {
                    text = getText(R.string.lib_follow_all)
                }
            }
        }
    }

    /**
     * These layouts get this listener only in onUserInfo after a non-null user has been stored, so
     * mUserInfo is set here. A null uid would still throw at the !! check. The "type" extra is 2
     * for likes and 1 for following, and it is left out for fans.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mAgreeLayout -> {
                context?.startActivity<FansActivity>("key_id" to  mUserInfo?.uid!!,"type" to 2)
            }
            R.id.mFansLayout -> {
                context?.startActivity<FansActivity>("key_id" to  mUserInfo?.uid!!)
            }
            R.id.mFollowLayout -> {
                context?.startActivity<FansActivity>("key_id" to mUserInfo?.uid!!,"type" to 1)
            }
        }

    }
}
