/*
 * Binds one NotesResp to a card: a null model hides the whole view, otherwise child views are
 * shown or hidden according to whether the matching strings are empty, the cover or a placeholder
 * is loaded, and the picture is sized last. resetPictureHeight changes the picture's layout params
 * in place. The width is fixed at half the screen after three 8sp gaps. The height follows the
 * cover's y/x ratio, kept between 3/4 and 4/3 of that width.
 */
package com.zaldanix.com.lvye.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.loadUrlWithCorners
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.screenW
import com.green.baselibrary.utils.toInt
import com.zaldanix.com.lvye.R
import com.orhanobut.logger.Logger

import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

class CommonActivityNoteItemView@JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    fun setData(position: Int, model: NotesResp?) {
        if (model == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        findViewById<LinearLayout>(R.id.mUserProfileLayout).setVisible(isNotEmpty(model.profile_pic))
        findViewById<LinearLayout>(R.id.mBottomLayout).setVisible(isNotEmpty(model.title))
        // With no cover, box notes show the box drawable and every other note gets an empty URL
        // with a placeholder resource.
        if (isEmpty(model.cover)){
            if (model.isBox())
                findViewById<ImageView>(R.id.mPicture).loadUrlWithCorners(R.drawable.bg_item_box)
            else
                findViewById<ImageView>(R.id.mPicture).loadUrlWithCorners("", resourceId = R.drawable.btn_selector18)
        }else{
            findViewById<ImageView>(R.id.mPicture).loadUrlWithCorners(model.cover ?: "", context.dip(10))
        }

        findViewById<TextView>(R.id.mTitleView).setVisible(isNotEmpty(model.title))
        findViewById<TextView>(R.id.mTitleView).text = model.title
        findViewById<TextView>(R.id.mAuthorNameView).text = model.nickname

        resetPictureHeight(findViewById(R.id.mPicture), model)
    }

    private fun resetPictureHeight(view: ImageView, model: NotesResp) {
        val layoutParams = view.layoutParams
        val screenW = screenW(context)
        // Example: a 1080px screen where 8sp is 24px gives (1080 - 72) / 2 = 504px.
        val fixedWidth = (screenW - context.sp(8f) * 3) / 2
        layoutParams.width = fixedWidth

        // A missing cover_xy falls back to 750 for both sides, which gives a square picture.
        val x = toInt(model.cover_xy?.x, 750)
        val y = toInt(model.cover_xy?.y, 750)

        // Non-positive sides are also replaced by 750, so the division never uses zero. Example:
        // x=1000, y=2000 at width 504 gives 1008.
        var fixedHeight = ((if (y > 0) y else 750).toFloat() / (if (x > 0) x else 750).toFloat() * fixedWidth.toFloat()).toInt()

        Logger.d("fixedHeight = $fixedHeight, fixedWidth =$fixedWidth")
        // Clamps the height to the range 3/4 to 4/3 of the width. With width 504, the 1008 above
        // becomes 672, and a very wide cover would be raised to 378.
        when {
            fixedHeight.toFloat() > (fixedWidth * 4) / 3f -> {
                fixedHeight = toInt((fixedWidth * 4) / 3f)
            }
            fixedHeight.toFloat() < (fixedWidth * 3) / 4f -> {
                fixedHeight = toInt((fixedWidth * 3) / 4f)
            }
        }

        layoutParams.height = fixedHeight
    }

}
