package com.green.team.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.aliyun.demo.R
import com.green.baselibrary.ext.ViewUtils
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.event.NoteActionListener
import com.green.baselibrary.event.UploadManager
import com.green.baselibrary.ui.fragment.BaseFragment
import com.green.baselibrary.utils.NumberUtils
import com.green.baselibrary.utils.StringUtils
import com.green.flutterlibrary.ui.FlutterActivity
import com.green.team.ui.FansActivity
import com.green.team.ui.adapter.HomePagerAdapter
import com.green.usercenter.ui.UserAppService
import com.green.usercenter.ui.activity.UserEditActivity
import kotlinx.android.synthetic.main.fragment_notifications.*
import org.jetbrains.anko.startActivity
import java.util.Stack

class NotificationsFragment : BaseFragment(), View.OnClickListener {
    private var mUserInfo: UserInfo? = null
    companion object

    private val mNotesFragment: NotesSelfFragment by lazy {
        NotesSelfFragment.newInstance()
    }

    private val mFollowFragment: NotesCollectFragment by lazy {
        NotesCollectFragment.newInstance()
    }

    private var mStack = Stack<BaseFragment>()

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.zaldanix.com.lvye.R.layout.fragment_notifications, null)
    }

    private fun setListener() {
        UploadManager.getInstance().addListener(onUserActionListener)
        mAgreeLayout.setOnClickListener(this)
        mFansLayout.setOnClickListener(this)
        mFollowLayout.setOnClickListener(this)
        mCommentLayout.setOnClickListener(this)
        mSettingIcon.setOnClickListener {
            context?.let {mContext ->
                FlutterActivity.start(mContext,"setting")
            }
        }

        mEditIcon.setOnClickListener {
            context?.startActivity<UserEditActivity>()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateUserView() {
        mUserInfo = NumberUtils.getUserInfo()
        mAgreeView.text = StringUtils.orDefault(mUserInfo?.lc_sum_cnt, "0")
        mFansView.text = StringUtils.orDefault(mUserInfo?.fans_cnt, "0")
        mFollowView.text = StringUtils.orDefault(mUserInfo?.followed_cnt, "0")
        mCommentView.text = StringUtils.orDefault(mUserInfo?.comments_cnt, "0")
        mUserInfo?.profile_pic?.let {
            ViewUtils.loadImage(mUserIcon, it, R.drawable.icon_default_head)
        }
        mUserName.text = if (null != mUserInfo?.nickname && mUserInfo?.nickname?.length != 0){mUserInfo?.nickname}else{getText(R.string.hint_update_nickname)}
        mSexIcon.setImageResource(if ("1" == mUserInfo?.gender){ R.drawable.icon_sex_man} else {R.drawable.icon_sex_woman})
        mDescribeView.text = if (null != mUserInfo?.intro && !mUserInfo?.intro?.isBlank()!!){ mUserInfo?.intro} else {getText(R.string.text13)}

        val addAgreeNum =  StringUtils.parseInt(mUserInfo?.temp_lc_sum_cnt)
        val addFansNum = StringUtils.parseInt(mUserInfo?.temp_fans_cnt)
        val addFollowNum = StringUtils.parseInt(mUserInfo?.temp_followed_cnt)
        val addCommentNum = StringUtils.parseInt(mUserInfo?.temp_comment_cnt)
        ViewUtils.setVisible(mAgreeAddCtn, addAgreeNum > 0)
        ViewUtils.setVisible(mFansAddCtn, addFansNum > 0)
        ViewUtils.setVisible(mFollowAddCtn, addFollowNum > 0)
        ViewUtils.setVisible(mCommentAddCtn, addCommentNum > 0)

        mAgreeAddCtn.text = "+" + addAgreeNum
        mFansAddCtn.text = "+" + addFansNum
        mFollowAddCtn.text = "+" + addFollowNum
        mCommentAddCtn.text = "+" + addCommentNum

    }


    private val onUserActionListener = object : NoteActionListener() {
        override fun onUserInfoChanged(userInfo: UserInfo?) {
            updateUserView()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mStack.add(mNotesFragment)
        mStack.add(mFollowFragment)
        mViewPager.adapter = HomePagerAdapter( childFragmentManager, arrayOf(resources.getString(R.string.text8), resources.getString(R.string.text9)), mStack)
        mTabLayout.setupWithViewPager(mViewPager, true)
        setListener()
    }

    override fun onClick(v: View) {
        if (StringUtils.isEmpty(mUserInfo?.uid)) return
        when(v.id) {
            com.zaldanix.com.lvye.R.id.mAgreeLayout ->{
                mUserInfo?.temp_lc_sum_cnt = "0"
                UserAppService.clearUnread(context!!,1)
                context?.startActivity<FansActivity>("key_id" to mUserInfo?.uid!!, "type" to 2)
            }

            com.zaldanix.com.lvye.R.id.mCommentLayout ->{
                mUserInfo?.temp_comment_cnt = "0"
                UserAppService.clearUnread(context!!,2)
                context?.startActivity<FansActivity>("key_id" to mUserInfo?.uid!!, "type" to 3)
            }

            com.zaldanix.com.lvye.R.id.mFansLayout ->{
                mUserInfo?.temp_fans_cnt = "0"
                UserAppService.clearUnread(context!!,3)
                context?.startActivity<FansActivity>("key_id" to mUserInfo?.uid!!)
            }

            com.zaldanix.com.lvye.R.id.mFollowLayout ->{
                mUserInfo?.temp_followed_cnt = "0"
                UserAppService.clearUnread(context!!, 4)
                context?.startActivity<FansActivity>("key_id" to mUserInfo?.uid!!, "type" to 1)
            }
        }
        NumberUtils.saveUserInfo(mUserInfo)
    }

    override fun onDestroy() {
        super.onDestroy()
        UploadManager.getInstance().removeListener(onUserActionListener)
    }

    override fun onResume() {
        super.onResume()
        updateUserView()
    }
}
