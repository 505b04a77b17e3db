/*
 * Shows a notice panel with an image and fixed text over a white background, and opens WebActivity
 * on a rules page when the inner mIllegalLayout area is tapped. Defaults are applied once the XML
 * children exist, and the two setters can then override the image and background.
 */
package com.green.baselibrary.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.green.baselibrary.R
import com.green.baselibrary.ui.activity.WebActivity

import org.jetbrains.anko.startActivity

class IllegalPageLayout  @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle),
    View.OnClickListener {

    /**
     * The children can only be found after inflation, so the click wiring and the defaults are set
     * here; calling the setters earlier would find no views.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<RelativeLayout>(R.id.mIllegalLayout).setOnClickListener(this)

        setBackgroundResource2(R.color.common_white)
        setEmptyView(R.drawable.icon_empty_collect)
    }

    // 设置空置图和文字
    fun setEmptyView(@DrawableRes resId: Int) {
        // Only the image follows resId; the caption is always the illegal_text2 string.
        findViewById<ImageView>(R.id.mImageView).setImageResource(resId)

        findViewById<TextView>(R.id.mContentView).apply {
            text = this@IllegalPageLayout.context.getText(R.string.illegal_text2)
        }
    }

    // 设置背景色
    fun setBackgroundResource2(@DrawableRes id: Int) {
        findViewById<LinearLayout>(R.id.mBgLayout).setBackgroundResource(id)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mIllegalLayout -> {
                // The page address and title are passed as Intent extras under key_url and
                // key_title.
                context.startActivity<WebActivity>("key_url" to "https://static.example/cert/app-community-rules.html",
                    "key_title" to "示例社区规范")
            }
        }
    }
}
