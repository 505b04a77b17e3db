/*
 * A row of three invite targets: contacts, WeChat and QQ. The targets are wired up after the view
 * is inflated from XML. A tap on WeChat or QQ shares a fixed download link, with a message that
 * names the current user, but only when the user_privacy flag stored in Hawk is true. Otherwise it
 * shows a privacy toast. A tap on contacts opens ContactActivity. The share calls cast the view's
 * context to Activity, so the view must be placed inside an Activity.
 */
package com.zaldanix.com.lvye.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.aliyun.common.utils.ToastUtil
import com.green.baselibrary.data.protocol.ShareInfo
import com.green.baselibrary.manager.UserCenter
import com.green.sharesdk.ShareManager
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.ContactActivity
import com.orhanobut.hawk.Hawk

import org.jetbrains.anko.startActivity

class ShareInviteView @JvmOverloads constructor(ctx: Context, attributeSet: AttributeSet?, defStyle: Int = 0) : LinearLayout(ctx, attributeSet, defStyle), View.OnClickListener {
    override fun onFinishInflate() {
        super.onFinishInflate()
        // The inflated layout must contain all three ids, or these calls fail.
        findViewById<LinearLayout>(R.id.mContactsLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mWeChatLayout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mQQLayout).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // If there is no current user, the template inserts the text "null" in place of the
        // nickname.
        val floatMsg = "青峰户外有非常全的户外故事，还有我的户外生活，推荐你也来使用。青峰APP里搜\"${UserCenter.getCurrentUser()?.nickname}\",就能找到我。下载地址>> https://download.example/app"
        when (v.id) {
            R.id.mWeChatLayout -> {
                // Hawk returns false when user_privacy was never stored, so sharing stays blocked
                // until the flag is set to true.
                if (Hawk.get("user_privacy", false)) {
                    ShareManager.shareToWeChat(context as Activity, ShareInfo("https://download.example/app", "点击下载-青峰户外app", "https://images.example/cert/icon_180.png", "https://images.example/cert/icon_180.png", floatMsg))
                } else {
                    ToastUtil.showToast(context, R.string.toast_user_privacy)
                }
            }

            R.id.mQQLayout -> {
                if (Hawk.get("user_privacy", false)) {
                    ShareManager.shareToQQ(context as Activity, ShareInfo("https://download.example/app", "点击下载-青峰户外app", "https://images.example/cert/icon_180.png", "https://images.example/cert/icon_180.png", floatMsg))
                } else {
                    ToastUtil.showToast(context, R.string.toast_user_privacy)
                }
            }
            R.id.mContactsLayout -> {
                context.startActivity<ContactActivity>()
            }
        }
    }


}
