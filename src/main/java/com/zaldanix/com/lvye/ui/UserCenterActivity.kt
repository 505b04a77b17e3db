/*
 * Opens a user's center page, reached through the router path: it reads the "id" extra and either
 * closes at once or hosts a UserCenterFragment for that id in the container.
 */
package com.zaldanix.com.lvye.ui

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.utils.isSelf
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.fragment.UserCenterFragment

@Route(path = "/lyUserCenter/center")
class UserCenterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_center)
        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragment already in the container.
        if (savedInstanceState == null) {
            if(isSelf(intent.getStringExtra("id"))){
                finish()
            }else{
                // commitNow applies the replace synchronously, and a missing id extra becomes "0".
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, UserCenterFragment.newInstance(intent.getStringExtra("id") ?: "0"))
                    .commitNow()
            }
        }
    }

}
