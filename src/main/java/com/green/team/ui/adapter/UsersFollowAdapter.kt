/*
 * Binds one UserInfo into a row of a user list and reports taps on three child views back to the
 * list's child-click listener. The nickname and avatar are always filled in. The second line
 * depends on the constructor's type: 0 shows fan and note counts, and any other value shows when
 * the user followed you. if_fans then chooses whether the follow button or the followed button is
 * visible. That button is the one whose taps the host passes to its presenter.
 */
package com.green.team.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.green.baselibrary.ext.ViewUtils
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.utils.DateUtils
import com.green.baselibrary.utils.StringUtils
import com.green.team.R.id as TeamId
import com.zaldanix.com.lvye.R
import com.aliyun.demo.R as DemoR
import java.util.Date

/**
 * type picks the second-line mode. It defaults to 0 (fan and note counts), and any other value
 * switches to the "followed you" timestamp.
 */
class UsersFollowAdapter(layoutResId: Int, private val type: Int = 0) :
        BaseQuickAdapter<UserInfo, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, info: UserInfo?) {
        // A null item leaves the recycled row showing whatever it last bound.
        if (info == null) return
        // Registering these ids lets OnItemChildClickListener on the RecyclerView receive taps
        // with the tapped view's id.
        helper
                .addOnClickListener(R.id.mFollowedBtn)
                .addOnClickListener(R.id.mFollowBtn)
                .addOnClickListener(R.id.mUserLayout)
        helper.itemView.findViewById<TextView>(TeamId.mTitleView).text = info.nickname

        when (type) {
            0 -> {
                // A count of 0 or less hides its view and clears its text, so a recycled row never
                // shows a stale number. For example, fan_cnt "12" gives "粉丝.12".
                val fans = StringUtils.toSafeInt(info.fan_cnt)
                val notes = StringUtils.toSafeInt(info.note_cnt)
                ViewUtils.setVisible(helper.itemView.findViewById(TeamId.mFansCountView), fans > 0)
                ViewUtils.setVisible(helper.itemView.findViewById(TeamId.mNotesCountView), notes > 0)
                helper.itemView.findViewById<TextView>(TeamId.mFansCountView).text = if (fans > 0) {
                    String.format("粉丝.%d", fans)
                } else {
                    ""
                }
                helper.itemView.findViewById<TextView>(TeamId.mNotesCountView).text = if (notes > 0) {
                    String.format("笔记.%d", notes)
                } else {
                    ""
                }
            }
            else -> {
                // update_time is treated as seconds and multiplied by 1000 into the milliseconds
                // Date expects.
                val dataString: String = DateUtils.formatDate(Date(StringUtils.toSafeLong(info.update_time) * 1000))
                helper.itemView.findViewById<TextView>(TeamId.mFansCountView).text = String.format("%s 关注了你", dataString)
                // The notes view is always hidden in this mode, because only the fans view is
                // reused for the message.
                ViewUtils.setVisible(helper.itemView.findViewById(TeamId.mNotesCountView), false)
            }
        }


        ViewUtils.loadImage(helper.itemView.findViewById(TeamId.mIconView),
                StringUtils.toSafeString(info.profile_pic),
                DemoR.drawable.icon_default_head
        )

        // Value 0 (also the default passed to toSafeInt) shows the follow button. Values 1 and 2
        // show the followed button with different text. Any other value touches neither button, so
        // they keep their previous visibility.
        when (StringUtils.toSafeInt(info.if_fans, 0)) {
            0 -> {
                ViewUtils.setVisible(helper.itemView.findViewById(TeamId.mFollowedBtn), false)
                ViewUtils.setVisible(helper.itemView.findViewById(TeamId.mFollowBtn), true)
            }
            1 -> {
                ViewUtils.setVisible(helper.itemView.findViewById(TeamId.mFollowedBtn), true)
                ViewUtils.setVisible(helper.itemView.findViewById(TeamId.mFollowBtn), false)
                helper.itemView.findViewById<SuperTextView>(TeamId.mFollowedBtn).text = mContext.getText(DemoR.string.lib_has_follow)
            }
            2 -> {
                ViewUtils.setVisible(helper.itemView.findViewById(TeamId.mFollowedBtn), true)
                ViewUtils.setVisible(helper.itemView.findViewById(TeamId.mFollowBtn), false)
                helper.itemView.findViewById<SuperTextView>(TeamId.mFollowedBtn).text = mContext.getText(DemoR.string.lib_follow_all)
            }
        }
    }
}
