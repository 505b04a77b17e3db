/*
 * Shows a full-screen splash for two seconds while asking for storage read and write permissions,
 * then opens the home screen. The move on comes from one of three places: the animation end when
 * permissions were already held at start, onPermissionsGranted after the system prompt, or
 * onActivityResult after the user returns from app settings. Denials loop back into another
 * request or, once permanent, into the settings dialog. Leaving always goes through gotoMain,
 * which finishes this activity with a fade.
 */
package com.green.team.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import com.alibaba.android.arouter.facade.annotation.Route
import com.aliyun.demo.R
import com.green.baselibrary.common.CommonUtils
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.flutterlibrary.ui.FlutterActivity
import com.green.team.AppService
import com.green.usercenter.ui.UserAppService
import kotlinx.android.synthetic.main.activity_splash.*
import org.jetbrains.anko.startActivity
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/appCenter/splash")
class SplashActivity: BaseActivity(), EasyPermissions.PermissionCallbacks {

    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private fun gotoMain() {
        startActivity<HomeActivity>()
        // On any run but the first, a Flutter screen is also opened on top of the home screen.
        if (!CommonUtils.isFirstRun()) {
            FlutterActivity.start(this, "splash")
        }
        finish()

    }


    private fun initView() {
        // This check runs only once. The animation handler uses this snapshot, so if permissions
        // are granted later, onPermissionsGranted or onActivityResult moves on instead.
        val hasPermissions = EasyPermissions.hasPermissions(this, *permissions)
        if (!hasPermissions) {
            EasyPermissions.requestPermissions(this, "请求必要的权限,拒绝权限可能会无法使用app", 0, *permissions)
        }
        // Scale goes from 1 to 1 on both axes, so the view never changes size; the animation only
        // acts as a 2000 ms timer whose end can trigger the move on.
        val scaleAnimation = ScaleAnimation(
                1f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.fillAfter = true
        scaleAnimation.duration = 2000L
        scaleAnimation.setAnimationListener(object: Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                if (hasPermissions) {
                    gotoMain()
                }

            }

            override fun onAnimationStart(animation: Animation) {

            }

        })
        mSplashView.startAnimation(scaleAnimation)
    }

    override fun finish() {
        super.finish()
        // Replaces the default exit transition with the fade animations for every finish of this
        // activity.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(com.zaldanix.com.lvye.R.layout.activity_splash)
        AppService.fetchConfig(this)
        UserAppService.start(this)
        initView()
    }


    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Once a permission is blocked from being asked again, only the system settings screen can
        // grant it, and its result comes back to onActivityResult; otherwise the prompt is shown
        // again with request code 1.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        } else {
            EasyPermissions.requestPermissions(this, "请求必要的权限,拒绝权限可能会无法使用app", 1, *permissions)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // The request code is not checked, so a grant from either request moves on.
        gotoMain()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Moves on only if every permission in the array is now held; returning from settings
        // without granting leaves the splash on screen.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE
                && EasyPermissions.hasPermissions(this, *permissions)) {
            gotoMain()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding to EasyPermissions is what turns the system result into the
        // onPermissionsGranted or onPermissionsDenied calls.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
