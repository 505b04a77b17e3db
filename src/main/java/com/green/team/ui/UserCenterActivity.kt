/*
 * Shows a user center fragment for the user id passed in the intent's id extra.
 */
package com.green.team.ui

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.team.ui.fragment.UserCenterFragment
import com.zaldanix.com.lvye.R

@Route(path = "/lyUserCenter/center")
class UserCenterActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_center)
        // On recreation the fragment manager restores the fragment itself, so adding it only on a
        // fresh start avoids a second copy; a missing id extra falls back to "0".
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                replace(com.aliyun.demo.R.id.container, UserCenterFragment.newInstance(intent.getStringExtra("id") ?: "0"))
                commitNow()
            }
        }
    }

}
