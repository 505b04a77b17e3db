/*
 * Binds UserInfo records into follower-list rows: BaseQuickAdapter calls convert for each bound
 * position, and convert writes the nickname, fan and note counts, avatar and one of two follow
 * buttons into the reused row view. Click listeners go on both buttons and the user area, so the
 * hosting screen handles follow actions and profile taps, not this adapter.
 */
package com.green.team.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.green.baselibrary.ext.loadUrl
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toString2
import com.zaldanix.com.lvye.R
import com.green.team.R as TeamR
import com.aliyun.demo.R as DemoR

/**
 * Each row is inflated from item_user_follow, the layout that holds the views bound below.
 */
class FansListAdapter protected constructor() :
    BaseQuickAdapter<UserInfo, BaseViewHolder>(TeamR.layout.item_user_follow) {

    /**
     * Runs each time a holder is bound or rebound, so every view it touches must be set on every
     * call, never only when the data differs.
     */
    override fun convert(helper: BaseViewHolder, info: UserInfo?) {
        if (info == null) {
            return
        }
        // Registering child clicks lets the list's item-child-click listener receive taps on these
        // three views along with the row position.
        helper.addOnClickListener(R.id.mFollowedBtn)
            .addOnClickListener(R.id.mFollowBtn)
            .addOnClickListener(R.id.mUserLayout)

        val mTitleView = helper.itemView.findViewById<TextView>(TeamR.id.mTitleView)
        mTitleView.setText(info.nickname)
        val fanCount = toInt(info.fan_cnt)
        val noteCount = toInt(info.note_cnt)

        val mFansCountView = helper.itemView.findViewById<TextView>(TeamR.id.mFansCountView)
        // A count at or below zero hides its label; for example fan_cnt "12" gives 12, a visible
        // view and the text built below with 12 after the prefix, while "0" hides the view and
        // clears the text.
        mFansCountView.setVisible(fanCount > 0)
        val mNotesCountView = helper.itemView.findViewById<TextView>(TeamR.id.mNotesCountView)
        mNotesCountView.setVisible(noteCount > 0)

        mFansCountView.setText(if(fanCount>0) String.format("粉丝.%d", fanCount) else "")
        mNotesCountView.setText(if(noteCount>0) String.format("笔记.%d", noteCount) else "")
        val mIconView = helper.itemView.findViewById<ImageView>(TeamR.id.mIconView)
        mIconView.loadUrl(
            toString2(info.profile_pic),
            DemoR.drawable.icon_default_head
        )
        // Both button visibilities are written in every branch because rows are recycled; a value
        // other than 0, 1 or 2 matches no branch and leaves both buttons as the previous binding
        // left them.
        when (toInt(info.if_fans, 0)) {
            0 -> {
                val mFollowedBtn =
                    helper.itemView.findViewById<SuperTextView>(TeamR.id.mFollowedBtn)
                mFollowedBtn.setVisible(false)
                val mFollowBtn = helper.itemView.findViewById<SuperTextView>(TeamR.id.mFollowBtn)
                mFollowBtn.setVisible(true)
            }
            // Cases 1 and 2 show the same followed button and differ only in the string resource
            // used as its label.
            1 -> {
                val mFollowedBtn =
                    helper.itemView.findViewById<SuperTextView>(TeamR.id.mFollowedBtn)
                mFollowedBtn.setVisible(true)
                val mFollowBtn = helper.itemView.findViewById<SuperTextView>(TeamR.id.mFollowBtn)
                mFollowBtn.setVisible(false)
                mFollowedBtn.setText(mContext.getText(DemoR.string.lib_has_follow))
            }
            2 -> {
                val mFollowedBtn =
                    helper.itemView.findViewById<SuperTextView>(TeamR.id.mFollowedBtn)
                mFollowedBtn.setVisible(true)
                val mFollowBtn = helper.itemView.findViewById<SuperTextView>(TeamR.id.mFollowBtn)
                mFollowBtn.setVisible(false)
                mFollowedBtn.setText(mContext.getText(DemoR.string.lib_follow_all))
            }
        }
    }
}
