/*
 * Binds one NotesResp into a grid card showing the cover, title, essence badge, video icon, author
 * avatar and name, and the like count with a like button. The cover is sized to half the screen
 * width minus gaps. Its height follows the cover's aspect ratio and is capped at twice the screen
 * width. setData may be called again on the same view; a null note leaves the previous content.
 */
package com.green.team.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.aliyun.demo.R
import com.coorchice.library.SuperTextView
import com.green.baselibrary.ext.ViewUtils
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.utils.DensityUtils
import com.green.baselibrary.utils.NumberUtils
import com.green.baselibrary.utils.StringUtils
import com.green.team.R.id as teamId
import com.green.usercenter.ui.UserAppService
import lib.logger.core.Logger

class CommonNoteItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    fun setData(notes: NotesResp?){
        notes?: return

        ViewUtils.loadImage(findViewById<ImageView>(teamId.mPicture), notes.cover ?: "")
        // The title is hidden when null or blank.
        ViewUtils.setVisible(findViewById<TextView>(teamId.mTitleView), notes.title.isNullOrBlank().not())
        findViewById<TextView>(teamId.mTitleView).text = notes.title

        ViewUtils.setVisible(findViewById<SuperTextView>(teamId.mGoodCircle), notes.essence == true)
        ViewUtils.setVisible(findViewById<ImageView>(teamId.mVideoIcon), notes.type == "2")


        val user = notes.user_info

        // With no user_info the avatar is reset to the default head. With user_info but no
        // profile_pic, the previously loaded image is left in place.
        if (user == null){
            ViewUtils.loadImage(findViewById<ImageView>(teamId.mAuthorIcon), "", R.drawable.icon_default_head)
        }else{
            user.profile_pic?.let {
                ViewUtils.loadImage(findViewById<ImageView>(teamId.mAuthorIcon), it, R.drawable.icon_default_head)
            }
        }


        findViewById<TextView>(teamId.mAuthorName).text = StringUtils.textOrDefault(user?.nickname)
        findViewById<TextView>(teamId.mAgreeNum).text = StringUtils.countText(notes.like_cnt)
        // The count is shown only when it is above zero.
        ViewUtils.setVisible(findViewById<TextView>(teamId.mAgreeNum), StringUtils.countOrDefault(notes.like_cnt) > 0)

        if (notes.isLike){
            findViewById<ImageView>(teamId.mAgreeIcon).setImageResource(R.drawable.icon_agree_fill)
        }else{
            findViewById<ImageView>(teamId.mAgreeIcon).setImageResource(R.drawable.icon_agree)
        }

        // Set again on every setData, so a click uses the note from the latest bind; note_id falls
        // back to "0".
        findViewById<ImageView>(teamId.mAgreeIcon).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                UserAppService.likeNote(context , notes.note_id ?: "0" , StringUtils.toIntOrDefault(notes.like_status))
            }

        })

        val params = findViewById<ImageView>(teamId.mPicture).layoutParams

        val screenWidth = NumberUtils.getScreenWidth(context)
        // Two columns with three 8dp gaps: on a 1080px screen at 3x density, (1080 - 24 * 3) / 2 =
        // 504px.
        val fixedWidth: Int = (screenWidth - DensityUtils.dp2px(context, 8f) * 3) / 2
        params.width = fixedWidth

        // 按封面宽高比计算高度，不超过屏幕宽度的两倍
        val x = StringUtils.toIntOrDefault(notes.cover_xy?.x, 750)
        // Missing sizes fall back to 750x750, which gives a square cover.
        val y = StringUtils.toIntOrDefault(notes.cover_xy?.y, 750)
        // Example: a 750x1000 cover at width 504 gives (1000 / 750) * 504 = 672.
        var fixedHeight: Int = ((y.toFloat() / x) * fixedWidth).toInt()
        Logger.debug("fixedHeight = $fixedHeight, fixedWidth =$fixedWidth")
        // On a 1080px screen any height above 2160 is clamped to 2160.
        params.height =
            if (fixedHeight > NumberUtils.getScreenWidth(context) * 2) NumberUtils.getScreenWidth(context) * 2 else fixedHeight

    }

}
