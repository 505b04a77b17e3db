/*
 * Binds each UserInfo to a user list row: a nickname, a circular avatar, a status line and a
 * follow-state button. When type is non-zero, the status line shows when the user followed you;
 * when type is 0, it shows fan and note counts. Taps on the two buttons, the user layout and the
 * root are registered as child clicks for the host to handle. After a follow action, the host
 * calls onFollow with the new status, which rewrites that user's if_fans and re-binds the row.
 */
package com.zaldanix.com.lvye.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ext.loadUrlWithCircle
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.utils.AppDateManager
import com.green.baselibrary.utils.isSelf
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toLong
import com.green.baselibrary.utils.toString2
import com.zaldanix.com.lvye.R
import java.util.Date

/**
 * A type of 0 selects the counts layout. isFollowGone hides both follow buttons on every row.
 */
class UsersFollowAdapter(layoutResId: Int,val type:Int = 0, private val isFollowGone: Boolean =false) : BaseQuickAdapter<UserInfo,BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: UserInfo?) {
        if(item ==null)return
        helper.run {
            // Each id is registered so its taps reach the adapter's child-click listener.
            addOnClickListener(R.id.mFollowBtn )
                .addOnClickListener(R.id.mFollowedBtn )
                .addOnClickListener(R.id.mUserLayout)
                .addOnClickListener(R.id.mRoot)
        }
        helper.itemView.findViewById<TextView>(R.id.mTitleView).setText(item.nickname)


        // update_time is multiplied by 1000 because Date takes milliseconds, so 60 becomes 60000
        // ms.
        if (type != 0){
            helper.itemView.findViewById<TextView>(R.id.mFansCountView).setText(
                String.format("%s 关注了你",AppDateManager.formatFriendly(Date(item.update_time.toLong()*1000))))
            helper.itemView.findViewById<TextView>(R.id.mNotesCountView).setVisible(false)
        }else {
            val fans = item.fan_cnt.toInt()
            val notes = item.note_cnt.toInt()
            // A count of zero both hides the view and blanks its text, so a recycled row keeps no
            // stale count.
            helper.itemView.findViewById<TextView>(R.id.mFansCountView).setVisible(fans > 0)
            helper.itemView.findViewById<TextView>(R.id.mNotesCountView).setVisible(notes > 0)
            helper.itemView.findViewById<TextView>(R.id.mFansCountView).setText(
                if (fans > 0) String.format("粉丝.%d", fans) else "")
            helper.itemView.findViewById<TextView>(R.id.mNotesCountView).setText(
                if (notes > 0) String.format("笔记.%d", notes) else ""
            )
        }
        helper.itemView.findViewById<ImageView>(R.id.mIconView).loadUrlWithCircle(item.profile_pic.toString2(),R.drawable.icon_default_head)

        // Rows for the current user, or all rows when isFollowGone is set, get no follow button.
        if (isFollowGone || isSelf(item.uid)){
            helper.itemView.findViewById<SuperTextView>(R.id.mFollowedBtn).setVisible(false)
            helper.itemView.findViewById<SuperTextView>(R.id.mFollowBtn).setVisible(false)
        }else {
            // A value of 0 shows the follow button, and 1 and 2 show the followed button with
            // different labels. Any other value changes neither button's visibility.
            when (item.if_fans.toInt(0)) {
                0 -> {
                    helper.itemView.findViewById<SuperTextView>(R.id.mFollowedBtn).setVisible(false)
                    helper.itemView.findViewById<SuperTextView>(R.id.mFollowBtn).setVisible(true)
                }
                1 -> {
                    helper.itemView.findViewById<SuperTextView>(R.id.mFollowedBtn).setVisible(true)
                    helper.itemView.findViewById<SuperTextView>(R.id.mFollowBtn).setVisible(false)
                    helper.itemView.findViewById<SuperTextView>(R.id.mFollowedBtn)
                        .setText(mContext.getText(R.string.lib_has_follow))
                }
                2 -> {
                    helper.itemView.findViewById<SuperTextView>(R.id.mFollowedBtn).setVisible(true)
                    helper.itemView.findViewById<SuperTextView>(R.id.mFollowBtn).setVisible(false)
                    helper.itemView.findViewById<SuperTextView>(R.id.mFollowedBtn)
                        .setText(mContext.getText(R.string.lib_follow_all))
                }
            }
        }

    }

    /**
     * Only the first row whose uid matches is updated, because the return leaves onFollow itself.
     * If no row matches, nothing changes. For example, status 1 sets if_fans to the string form of
     * 1, and the row then re-binds with the followed button.
     */
    fun onFollow(uid:String,status:Int){
        data.forEachIndexed { index, userInfo ->
            if (userInfo.uid == uid){
                userInfo.if_fans = status.toString2()
                notifyItemChanged(index)
                return
            }
        }
    }

}
