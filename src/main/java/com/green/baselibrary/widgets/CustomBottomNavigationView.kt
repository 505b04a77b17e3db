/*
 * A bottom navigation bar with four tabs and a center floating button, which inflates its layout
 * in init and wires its click handlers once inflation from XML finishes. Each tab click highlights
 * that tab's text and icon through initState, then passes the tab index to the listener. It also
 * updates two flags that record whether tab 3 or tab 4 is the current tab. showBadgeView and
 * showBadgeMsgView read those flags, so a badge stays hidden while its own tab is shown. The
 * listener must be set before any click or selectItem call.
 */
package com.green.baselibrary.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.green.baselibrary.R
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ext.onClick
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.listener.OnNavigationItemSelectedListener
import com.green.baselibrary.utils.toInt
import kotlinx.android.synthetic.main.widget_bottom_nav_view.view.*

class CustomBottomNavigationView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    // lateinit, so a tab click, a center-button click or selectItem before
    // setOnNavigationItemSelectedListener throws on access.
    private lateinit var mOnNavigationItemSelectedListener: OnNavigationItemSelectedListener

    // True only while tab 4 is current, and it makes showBadgeView keep mBadgeView hidden.
    private var mShowFlag = false
    // True only while tab 3 is current, and it makes showBadgeMsgView keep mBadgeMsgView hidden.
    private var mShowMsgFlag = false

    init {
        // Passing this as root attaches the layout's children, so the synthetic view references
        // used in setupView resolve.
        View.inflate(getContext(), R.layout.widget_bottom_nav_view, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The framework calls onFinishInflate only for views inflated from XML, so a bar built in
        // code gets no click handlers.
        setupView()
    }


    fun setOnNavigationItemSelectedListener(onNavigationItemSelectedListener: OnNavigationItemSelectedListener) {
        mOnNavigationItemSelectedListener = onNavigationItemSelectedListener
    }

    private fun setupView() {
        // Starts with tab 2 highlighted, without calling the listener or changing either flag.
        initState(1)
        //中间按钮
        mFloatBtn.setOnClickListener {
            mOnNavigationItemSelectedListener.onCenterSelected()
        }
        //各tab点击项
        mTab1Layout.onClick {
            homeViewClick()
        }
        mTab2Layout.onClick {
            h5ViewClick()
        }

        mTab3Layout.onClick {
            messageViewClick()
        }
        mTitleNotificationsLayout.onClick {
            notificationClick()
        }
    }

    /*
    tab1被点击了
    */
    private fun homeViewClick() {
        initState(0)

        mOnNavigationItemSelectedListener.onNavigationItemSelected(0)

        mShowFlag = false
        mShowMsgFlag = false
    }

    /*
   tab2被点击了
    */
    private fun h5ViewClick() {
        initState(1)

        mOnNavigationItemSelectedListener.onNavigationItemSelected(1)

        mShowFlag = false
        mShowMsgFlag = false
    }

    /*
    tab3被点击了
    */
    private fun messageViewClick() {
        initState(2)

        mOnNavigationItemSelectedListener.onNavigationItemSelected(2)

        // Opening the tab hides its badge, and mShowMsgFlag keeps it hidden on later
        // showBadgeMsgView calls.
        mBadgeMsgView.setVisible(false)

        mShowFlag = false
        mShowMsgFlag = true
    }

    /*
    tab4被点击了
    */
    private fun notificationClick() {
        initState(3)

        mOnNavigationItemSelectedListener.onNavigationItemSelected(3)

        // Opening the tab hides its badge, and mShowFlag keeps it hidden on later showBadgeView
        // calls.
        mBadgeView.setVisible(false)

        mShowFlag = true
        mShowMsgFlag = false
    }


    /*
    显示徽章  显示指示器
     */
    fun showBadgeView(user: UserInfo?) {
        // Any one positive count is enough. For example, temp_fans_cnt at 3 with the other counts
        // at 0 shows the badge, unless tab 4 is current. A null user hides it.
        if (user != null && !mShowFlag && (user.temp_lc_sum_cnt.toInt() > 0 || user.temp_fans_cnt.toInt() > 0
                || user.temp_followed_cnt.toInt() > 0 || user.temp_comment_cnt.toInt() > 0)) {
            mBadgeView.setVisible(true)
        } else {
            mBadgeView.setVisible(false)
        }
    }

    /*
    显示徽章  显示指示器
     */
    fun showBadgeMsgView(user: UserInfo?) {
        // Visible only for a non-null user with a positive unread count while tab 3 is not
        // current.
        if (user != null && !mShowMsgFlag && user.temp_noread_msg_cnt.toInt() > 0) {
            mBadgeMsgView.setVisible(true)
        } else {
            mBadgeMsgView.setVisible(false)
        }
    }

    /**
     * 初始化 选中状态
     */
    private fun initState(selectPosition: Int) {
        // The chosen tab gets lib_font1 text and the only selected icon, and the other tabs get
        // lib_font2. A value outside 0..3 changes nothing.
        when (selectPosition) {
            0 -> {
                mTitleHomeView.setTextColor(ContextCompat.getColor(context, R.color.lib_font1))
                mH5View.setTextColor(ContextCompat.getColor(context, R.color.lib_font2))
                mMessageView.setTextColor(ContextCompat.getColor(context, R.color.lib_font2))
                mTitleNotificationsView.setTextColor(ContextCompat.getColor(context, R.color.lib_font2))

                mIcon1View.isSelected = true
                mIcon2View.isSelected = false
                mIcon3View.isSelected = false
                mIcon4View.isSelected = false
            }
            1 -> {
                mTitleHomeView.setTextColor(ContextCompat.getColor(context, R.color.lib_font2))
                mH5View.setTextColor(ContextCompat.getColor(context, R.color.lib_font1))
                mMessageView.setTextColor(ContextCompat.getColor(context, R.color.lib_font2))
                mTitleNotificationsView.setTextColor(ContextCompat.getColor(context, R.color.lib_font2))

                mIcon1View.isSelected = false
                mIcon2View.isSelected = true
                mIcon3View.isSelected = false
                mIcon4View.isSelected = false
            }
            2 -> {

                mTitleHomeView.setTextColor(ContextCompat.getColor(context, R.color.lib_font2))
                mH5View.setTextColor(ContextCompat.getColor(context, R.color.lib_font2))
                mMessageView.setTextColor(ContextCompat.getColor(context, R.color.lib_font1))
                mTitleNotificationsView.setTextColor(ContextCompat.getColor(context, R.color.lib_font2))

                mIcon1View.isSelected = false
                mIcon2View.isSelected = false
                mIcon3View.isSelected = true
                mIcon4View.isSelected = false
            }
            3 -> {
                mTitleHomeView.setTextColor(ContextCompat.getColor(context, R.color.lib_font2))
                mH5View.setTextColor(ContextCompat.getColor(context, R.color.lib_font2))
                mMessageView.setTextColor(ContextCompat.getColor(context, R.color.lib_font2))
                mTitleNotificationsView.setTextColor(ContextCompat.getColor(context, R.color.lib_font1))


                mIcon1View.isSelected = false
                mIcon2View.isSelected = false
                mIcon3View.isSelected = false
                mIcon4View.isSelected = true
            }
        }
    }

    // Runs the same handlers as a user click, so the listener is called and the flags are reset.
    // Indexes other than 0 and 1 do nothing.
    fun selectItem(index: Int) {
        if (index == 0) {
            homeViewClick()
        } else if (index == 1) {
            notificationClick()
        }
    }
}
