/*
 * Binds one NotesResp record to a card showing a cover image, title, author avatar and name,
 * destination, trip length in days, a status badge and a one-to-five star row. setData is the
 * entry point: it takes the item's position and model, hides the whole card when the model is
 * null, and otherwise fills every child view from the model. It then calls resetPictureHeight,
 * which sizes the cover from the screen width and the cover's aspect ratio. Because the same view
 * can be bound again with another model, setData resets the badge's text color and shader before
 * picking a status branch.
 */
package com.zaldanix.com.lvye.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.coorchice.library.SuperTextView
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.loadUrlWithCircle
import com.green.baselibrary.ext.loadUrlWithCorners
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.screenW
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toLong
import com.green.baselibrary.utils.toString2
import com.zaldanix.com.lvye.R
import com.orhanobut.logger.Logger

import org.jetbrains.anko.dip
import org.jetbrains.anko.sp
import org.jetbrains.anko.textColor

class CommonAANoteItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    // Child views are looked up on every access.
    private val mAADelLayout: FrameLayout get() = findViewById(R.id.mAADelLayout)
    private val mUserProfileLayout: LinearLayout get() = findViewById(R.id.mUserProfileLayout)
    private val mLocationLayout: LinearLayout get() = findViewById(R.id.mLocationLayout)
    private val mBottomLayout: LinearLayout get() = findViewById(R.id.mBottomLayout)
    private val mPicture: ImageView get() = findViewById(R.id.mPicture)
    private val mTitleView: TextView get() = findViewById(R.id.mTitleView)
    private val mAuthorIcon: ImageView get() = findViewById(R.id.mAuthorIcon)
    private val mAuthorNameView: TextView get() = findViewById(R.id.mAuthorNameView)
    private val mLocationView: TextView get() = findViewById(R.id.mLocationView)
    private val mTimeView: TextView get() = findViewById(R.id.mTimeView)
    private val mAAStatusView: SuperTextView get() = findViewById(R.id.mAAStatusView)
    private val mLevelLayout: LinearLayout get() = findViewById(R.id.mLevelLayout)
    private val mStar0View: ImageView get() = findViewById(R.id.mStar0View)
    private val mStar1View: ImageView get() = findViewById(R.id.mStar1View)
    private val mStar2View: ImageView get() = findViewById(R.id.mStar2View)
    private val mStar3View: ImageView get() = findViewById(R.id.mStar3View)
    private val mStar4View: ImageView get() = findViewById(R.id.mStar4View)

    /**
     * Sets visibility, listeners and content on each call, so a rebound view shows only the latest
     * model's state.
     */
    fun setData(position: Int, model: NotesResp?) {
        if (model == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // The delete area is shown only for box items. Its click listener captures this bind's
        // position and model and forwards them to UserCenter with the action code "1". Rebinding
        // replaces the listener.
        mAADelLayout.setVisible(model.isBox())
        mAADelLayout.setOnClickListener{
            UserCenter.onItemAction(position, "1", model)
        }
        // Each section is hidden when its source field is empty, so the avatar, location and
        // bottom rows collapse independently.
        mUserProfileLayout.setVisible(model.profile_pic.isNotEmpty())
        mLocationLayout.setVisible(model.destination.isNotEmpty())
        mBottomLayout.setVisible(model.title.isNotEmpty())
        // With no cover, box items get the bg_item_box drawable and other items get an empty URL
        // with the btn_selector18 drawable and a 0 corner radius. With a cover, the image loads
        // with 10dp rounded corners.
        if(model.cover.isEmpty()){
            if(model.isBox()) {
                mPicture.loadUrlWithCorners( R.drawable.bg_item_box)
            }else{
                mPicture.loadUrlWithCorners( "", 0, R.drawable.btn_selector18)
            }
        }else {
            mPicture.loadUrlWithCorners(model.cover.orEmpty(), context.dip(10))
        }
        mTitleView.setVisible(model.title.isNotEmpty())
        mTitleView.text = model.title
        mAuthorIcon.loadUrlWithCircle(model.profile_pic.toString2(), R.drawable.icon_default_head)
        mAuthorNameView.text = model.nickname
        mLocationView.text = model.destination
        // Duration in days, counting both the start and the end day
        mTimeView.text = "${(model.work_end_time.toLong()
                - model.work_start_time.toLong()) / 60 / 60 / 24 + 1}天"
        resetPictureHeight(mPicture, model)
        // The white text and disabled shader are restored first, because branch "3" sets a
        // different text color and branch "1" enables the gradient. Without this reset, a recycled
        // view would keep the previous item's look.
        mAAStatusView.textColor = resources.getColor(R.color.white)
        mAAStatusView.setShaderEnable(false)
        // Only status values 1, 2, 3, 5 and 6 show a badge; any other value, including "4", hides
        // it. Branch "1" draws a left-to-right gradient, and the others draw a solid fill.
        when(model.product_status){
            "1" -> {
                mAAStatusView.setVisible(true)
                mAAStatusView.text = "报名中"
                mAAStatusView.setShaderEnable(true)
                mAAStatusView.shaderStartColor = resources.getColor(R.color.lib_bg3)
                mAAStatusView.shaderEndColor = resources.getColor(R.color.lib_bg4)
                mAAStatusView.shaderMode = SuperTextView.ShaderMode.LEFT_TO_RIGHT
            }
            "2" -> {
                mAAStatusView.setShaderEnable(false)
                mAAStatusView.setVisible(true)
                mAAStatusView.text = "已成行"
                mAAStatusView.setSolid( resources.getColor(R.color.lib_bg12))
            }
            "3" -> {
                mAAStatusView.setVisible(true)
                mAAStatusView.text = "已取消"
                mAAStatusView.textColor = resources.getColor(R.color.lib_bg3)
                mAAStatusView.setSolid( resources.getColor(R.color.lib_bg18))
            }
            "5" -> {
                mAAStatusView.setVisible(true)
                mAAStatusView.text = "已结束"
                mAAStatusView.setSolid( resources.getColor(R.color.lib_bg13))
            }
            "6" -> {
                mAAStatusView.setVisible(true)
                mAAStatusView.text = "未通过审核"
                mAAStatusView.setSolid(resources.getColor(R.color.lib_bg17))
            }
            else -> mAAStatusView.setVisible(false)
        }
        // The star row is shown first and hidden again only when power is not "1" to "5". A power
        // of N selects the first N stars.
        mLevelLayout.setVisible(true)
        when(model.power){
            "1" -> {
                mStar0View.isSelected = true
                mStar1View.isSelected = false
                mStar2View.isSelected = false
                mStar3View.isSelected = false
                mStar4View.isSelected = false
            }
            "2" -> {
                mStar0View.isSelected = true
                mStar1View.isSelected = true
                mStar2View.isSelected = false
                mStar3View.isSelected = false
                mStar4View.isSelected = false
            }
            "3" -> {
                mStar0View.isSelected = true
                mStar1View.isSelected = true
                mStar2View.isSelected = true
                mStar3View.isSelected = false
                mStar4View.isSelected = false
            }
            "4" -> {
                mStar0View.isSelected = true
                mStar1View.isSelected = true
                mStar2View.isSelected = true
                mStar3View.isSelected = true
                mStar4View.isSelected = false
            }
            "5" -> {
                mStar0View.isSelected = true
                mStar1View.isSelected = true
                mStar2View.isSelected = true
                mStar3View.isSelected = true
                mStar4View.isSelected = true
            }
            else -> mLevelLayout.setVisible(false)
        }
    }

    /**
     * Sets the cover's width to one column, which is half the screen minus three 8sp gaps. For
     * example, a 1080px screen with 24px per gap gives (1080 - 72) / 2 = 504.
     */
    private fun resetPictureHeight(view: ImageView, model: NotesResp) {
        val layoutParams = view.layoutParams
        val fixedWidth = (screenW(context) - context.sp(8f) * 3) / 2
        layoutParams.width = fixedWidth
        // Each dimension falls back to 750 when toInt yields zero or less. This also guards the
        // division below against a zero width.
        val destWidth = model.cover_xy?.x.toInt(750).let {
            if (it <= 0) 750 else it
        }
        val destHeight = model.cover_xy?.y.toInt(750).let {
            if (it <= 0) 750 else it
        }
        // The height keeps the cover's aspect ratio. A 1000×1500 cover at 504 wide gives 1.5 × 504
        // = 756.
        var fixedHeight = (destHeight.toFloat() / destWidth * fixedWidth).toInt()
        Logger.d("fixedHeight = $fixedHeight, fixedWidth =$fixedWidth")
        // Keep the height between 3/4 and 4/3 of the width
        when {
            // At a width of 504, the limits are 672 and 378. So 756 is cut to 672, and a wide
            // 2000×1000 cover's 252 is raised to 378.
            fixedHeight > fixedWidth * 4 / 3f -> {
                fixedHeight = (fixedWidth * 4 / 3f).toInt()
            }
            fixedHeight < fixedWidth * 3 / 4f -> {
                fixedHeight = (fixedWidth * 3 / 4f).toInt()
            }
        }
        // Width and height are written into the view's existing layout params object rather than a
        // new one.
        layoutParams.height = fixedHeight
    }
}
