/*
 * Shows a full-screen splash, starts config and user-info loading, then after a two-second
 * animation either goes to the home screen or first asks the user to accept the service agreement
 * and privacy policy. Acceptance is kept in Hawk under user_privacy and mirrored in the permission
 * preference; until it is true the dialog appears on each launch. gotoMain chooses how
 * HomeActivity starts from the login state and any push scheme from the launching intent, then
 * finishes the splash with a fade.
 */
package com.zaldanix.com.lvye.ui

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import com.alibaba.android.arouter.facade.annotation.Route
import com.green.baselibrary.common.AppContext
import com.green.baselibrary.ext.Preference
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.ui.activity.WebActivity
import com.green.baselibrary.ui.dialog.MyAlertDialog2
import com.green.baselibrary.utils.isNotEmpty
import com.green.usercenter.ui.UserAppService
import com.zaldanix.com.lvye.AppService
import com.zaldanix.com.lvye.MainApplication
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.flutter.ui.MyFlutterActivity
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_splash.*
import kotlin.reflect.jvm.jvmName
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/appCenter/splash")
class SplashActivity : BaseActivity() {

    /**
     * Scheme from the launching intent's extras, null when absent; forwarded to HomeActivity only
     * for logged-in users.
     */
    private var mPushScheme: String? = null
    /**
     * Preference-backed flag set by the dialog buttons alongside the Hawk user_privacy value,
     * which onAnimationEnd is the one to read.
     */
    var permission by Preference(AppContext, "", false, SplashActivity::class.jvmName)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)
        mPushScheme = intent.extras?.getString("scheme")
        Logger.e("splash scheme ${mPushScheme}")
        // Config and user-info loading start at creation, ahead of the two-second wait.
        AppService.startActionConfig(this)
        UserAppService.startActionUserInfo(this)
        initView()
    }

    private fun initView() {
        // Scale runs from 1 to 1, so nothing visibly changes; the animation works as a 2000 ms
        // timer whose end picks the next step.
        val animation = ScaleAnimation(1f, 1f, 1f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.fillAfter = true
        animation.duration =2000L
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                // The stored value defaults to false, so a first launch always shows the dialog.
                if(Hawk.get("user_privacy",false)){
                    gotoMain()
                }else {
                    showPermissionDialog()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {

            }
        })

        mSplashView.startAnimation(animation)
    }

    //跳转到首页
    private fun gotoMain() {
        // Logged-out users get key_ready false and MyFlutterActivity.newInstance is also called
        // with the splash tag; logged-in users get key_ready true, plus the scheme when one came
        // with the launch.
        if (!UserCenter.isLogin) {
            startActivity<HomeActivity>("key_ready" to false)
            MyFlutterActivity.newInstance(this, "splash")
        } else if (mPushScheme.isNotEmpty()) {
            startActivity<HomeActivity>(
                "key_ready" to true,
                "scheme" to mPushScheme!!
            )
        } else {
            startActivity<HomeActivity>("key_ready" to true)
        }
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the results to EasyPermissions, passing this activity as the receiver of its
        // callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun showPermissionDialog(){
        // Touching outside does not dismiss the dialog, so a button must be chosen: accept stores
        // consent, calls initUmeng and continues, while refuse stores false and closes the splash.
        MyAlertDialog2(this)
            .builder().setTitle("服务协议和隐私政策")
            .setCanceledOnTouchOutside(false)
            .setPositiveButton("同意并进入") {
                permission = true
                Hawk.put("user_privacy",true)
                MainApplication.instance().initUmeng()
                gotoMain()
            }
            .setNegativeButton("拒绝") {
                permission = false
                Hawk.put("user_privacy",false)
                finish()
            }.also {
                val content = it.contentTextView
                it.getPositiveButton()?.run {
                    textSize = 14f
                    typeface = Typeface.DEFAULT_BOLD
                    textColor = getColor(R.color.green)
                }
                it.getNegativeButton()?.run {
                    textSize = 14f
                }
                content?.gravity = Gravity.LEFT
                content?.textSize = 14f
                val builder = SpannableStringBuilder()
                val sequence =
                    "感谢您使用绿野。\n" +
                            "    绿野是由示例科技有限公司提供的户外旅行app。绿野将依据《用户服务协议》及《隐私权政策》来向您提供相关服务。\n" +
                            "    绿野尊重所有使用服务用户的个人隐私权，并会尽全力保护用户的个人信息安全。在您同意授权的情况下，我们会获取您的相册和相机权限（以便于您发送图片或存储图片）、设备号信息（以保证您在使用发现问题时，能够尽快排查)等信息，您有权通过您的设备拒绝或取消相关授权；为了给您提供更准确、更有个性化的服务，本软件会按照《隐私权政策》（下称本隐私权政策）的规定使用和披露您的个人信息，并承诺对您个人信息的使用保持高度审慎的态度。本软件会不时更新本隐私权政策。您在同意本软件服务使用协议之时，即视为您已经同意本隐私权政策全部内容。本隐私权政策属于本软件服务使用协议不可分割的一部分。您可以点击下面的链接阅读完整版协议内容：\n" +
                            "《绿野用户服务协议》\n" +
                            "《绿野隐私权政策》"
                builder.append(sequence)
                val clickableSpanUser = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        startActivity<WebActivity>(
                            "key_url" to "https://static.example/cert/app-user-agreement.html",
                            "key_title" to "绿野用户协议"
                        )
                    }

                }
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        startActivity<WebActivity>(
                            "key_url" to "https://static.example/cert/app-privacy-policy.html",
                            "key_title" to "绿野用户隐私政策"
                        )
                    }

                }
                // Each span covers its title's length from the title's first index; both full
                // titles occur only in the last two lines, so the links fall on exactly those
                // words.
                val lengthUser = "《绿野用户服务协议》".length
                val startUser = sequence.indexOf("《绿野用户服务协议》")
                val length = "《绿野隐私权政策》".length
                val start = sequence.indexOf("《绿野隐私权政策》")
                builder.setSpan(clickableSpanUser,startUser,startUser+lengthUser,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(clickableSpan,start,start+length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Without LinkMovementMethod the clickable spans would not receive taps.
                content?.movementMethod = LinkMovementMethod.getInstance()
                content?.text = builder
            }
            .show()
    }

    /**
     * Every exit from the splash, including refusal, uses the fade in and fade out transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

}
