/*
 * Binds one NotesResp to a note card. A null model or an empty note_id hides the view. Otherwise
 * every child that some branch toggles is first reset to a default and then adjusted: picture
 * source by cover, box, type and illegal state; delete button and time for box notes; avatar, like
 * count and agree button for the rest. Clicks go out to UserCenter.onItemAction or
 * UserAppService.startActionAgree with this model. The picture is sized last, and its height drops
 * to 0 when there is nothing to show.
 */
package com.zaldanix.com.lvye.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.coorchice.library.SuperTextView
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.loadUrlWithCircle
import com.green.baselibrary.ext.loadUrlWithCorners
import com.green.baselibrary.ext.setNumberText2
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.utils.AppDateManager
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.screenW
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toLong
import com.green.baselibrary.utils.toString2
import com.green.usercenter.ui.UserAppService
import com.zaldanix.com.lvye.R
import com.orhanobut.logger.Logger

import java.util.Date

import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

class CommonNoteItemView@JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    fun setData(model: NotesResp?, position: Int) {
        if (model == null || isEmpty(model.note_id)) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        // These overlays are only turned on in the illegal branch, so they are cleared on every
        // bind. Without this, a reused view would keep showing them.
        findViewById<TextView>(R.id.mIllegalView).setVisible(false)
        findViewById<View>(R.id.mShadowView).setVisible(false)

        // The title sits 10dp below the picture by default. Only the no-cover case that is neither
        // a box nor type "2" sets the margin to 0, matching the zero picture height set in
        // resetPictureHeight.
        val layoutParams = findViewById<TextView>(R.id.mTitleView).layoutParams as LayoutParams
        layoutParams.topMargin = context.dip(10)
        if (isEmpty(model.cover)){
            if (model.isBox())
                findViewById<ImageView>(R.id.mPicture).loadUrlWithCorners(R.drawable.bg_item_box)
            else if(model.type=="2")
                findViewById<ImageView>(R.id.mPicture).loadUrlWithCorners("", resourceId = R.drawable.btn_selector18)
            else{
                layoutParams.topMargin = context.dip(0)
                findViewById<ImageView>(R.id.mPicture).loadUrlWithCircle("", R.color.common_white)
            }
        }else{
            // Illegal notes never show their cover. They show the warning text, the shadow and a
            // placeholder instead.
            if (!model.isIllegal())
                findViewById<ImageView>(R.id.mPicture).loadUrlWithCorners(model.cover ?: "")
            else{
                findViewById<TextView>(R.id.mIllegalView).setVisible(true)
                findViewById<View>(R.id.mShadowView).setVisible(true)
                findViewById<ImageView>(R.id.mPicture).loadUrlWithCorners("", resourceId = R.drawable.btn_selector18)
            }
        }

        findViewById<TextView>(R.id.mTitleView).setVisible(isNotEmpty(model.title))
        findViewById<TextView>(R.id.mTitleView).text = model.title

        findViewById<SuperTextView>(R.id.mGoodCircle).setVisible(model.essence == true)
        findViewById<ImageView>(R.id.mVideoIcon).setVisible(model.type == "2")

        // Defaults for a normal note are restored here. The box branch below then hides author and
        // agree views and shows delete, so recycled views don't carry over an earlier state.
        findViewById<ImageView>(R.id.mAuthorIcon).setVisible(true)
        findViewById<TextView>(R.id.mAuthorName).setVisible(true)
        findViewById<ImageView>(R.id.mAgreeIcon).setVisible(true)
        findViewById<TextView>(R.id.mAgreeNum).setVisible(true)
        findViewById<ImageView>(R.id.mDelIcon).setVisible(false)
        // Drops any delete listener from an earlier bind, so a non-box note cannot fire a box's
        // delete action.
        findViewById<ImageView>(R.id.mDelIcon).setOnClickListener(null)
        findViewById<TextView>(R.id.mTimeView).setVisible(false)
        if (model.isBox()) {
            findViewById<ImageView>(R.id.mAuthorIcon).setVisible(false)
            findViewById<TextView>(R.id.mAuthorName).setVisible(false)

            findViewById<ImageView>(R.id.mAgreeIcon).setVisible(false)
            findViewById<TextView>(R.id.mAgreeNum).setVisible(false)
            findViewById<ImageView>(R.id.mDelIcon).setVisible(true)

            // create_time is read as a long and passed to Date as milliseconds. Only a positive
            // value shows the time text.
            if (toLong(model.create_time)>0) {
                findViewById<TextView>(R.id.mTimeView).setVisible(true)
                findViewById<TextView>(R.id.mTimeView).text = AppDateManager.formatFriendly(Date(toLong(model.create_time)))
            }else
                findViewById<TextView>(R.id.mTimeView).setVisible(false)

            // The listener captures the position and model from this bind and reports them to
            // UserCenter with the action string "0".
            findViewById<ImageView>(R.id.mDelIcon).setOnClickListener {
                UserCenter.onItemAction(position, "0", model)
            }
        } else if (model.user_info == null) {
            findViewById<ImageView>(R.id.mAuthorIcon).loadUrlWithCircle("", R.drawable.icon_default_head)
        } else {
            findViewById<ImageView>(R.id.mAuthorIcon).loadUrlWithCircle(model.user_info?.profile_pic ?: "", R.drawable.icon_default_head)
        }

        // The name is set even for box notes, where the view is hidden. toString2 turns a missing
        // user_info or nickname into text.
        findViewById<TextView>(R.id.mAuthorName).text = toString2(model.user_info?.nickname)

        findViewById<TextView>(R.id.mAgreeNum).setNumberText2(toInt(model.like_cnt), context.getString(R.string.agree))

        // The selected state drives the agree icon's look from isLike.
        findViewById<ImageView>(R.id.mAgreeIcon).isSelected = model.isLike()

        findViewById<ImageView>(R.id.mAgreeIcon).setOnClickListener {
           // A missing note_id is sent as "0", together with the current like_status as an int.
           UserAppService.startActionAgree(context, model.note_id ?: "0", toInt(model.like_status))
        }
        resetPictureHeight(findViewById<ImageView>(R.id.mPicture), model)
    }

    private fun resetPictureHeight(view: View, model: NotesResp) {
        val layoutParams = view.layoutParams
        val screenW = screenW(context)
        val fixedWidth = (screenW - context.sp(8f) * 3) / 2
        layoutParams.width = fixedWidth

        val x = toInt(model.cover_xy?.x, 750)
        val y = toInt(model.cover_xy?.y, 750)

        var fixedHeight = ((if (y > 0) y else 750).toFloat() / (if (x > 0) x else 750).toFloat() * fixedWidth.toFloat()).toInt()

        Logger.d("fixedHeight = $fixedHeight, fixedWidth =$fixedWidth")
        when {
            fixedHeight.toFloat() > (fixedWidth * 4) / 3f -> {
                fixedHeight = toInt((fixedWidth * 4) / 3f)
            }
            fixedHeight.toFloat() < (fixedWidth * 3) / 4f -> {
                fixedHeight = toInt((fixedWidth * 3) / 4f)
            }
        }

        // The picture keeps its clamped height when there is a cover, when the note is a box, or
        // when type is "2" (these last two use drawables). Otherwise the height is 0 and the
        // picture collapses.
        layoutParams.height = if (isNotEmpty(model.cover) || model.isBox() || model.type == "2") fixedHeight else 0
    }
}
