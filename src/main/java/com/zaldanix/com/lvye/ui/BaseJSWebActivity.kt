/*
 * Hosts a BaseJSWebFragment that loads the URL from the "key_url" extra and gets the "share_icon"
 * flag. Back presses close the activity only when the fragment's canGoBack returns false.
 */
package com.zaldanix.com.lvye.ui

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.green.baselibrary.ui.activity.BaseActivity
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.fragment.BaseJSWebFragment

import org.jetbrains.anko.startActivity

/**
 * Description: WebActivity
 */
@Route(path = "/baseLib/webPage")
class BaseJSWebActivity : BaseActivity() {

    companion object {
        /**
         * Sets the same extra keys that onCreate reads.
         */
        fun getInstance(context: BaseActivity, url: String, showShareIcon: Boolean = false) {
            context.startActivity<BaseJSWebActivity>("key_url" to url, "share_icon" to showShareIcon)
        }
    }

    private lateinit var mFragment: BaseJSWebFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_js_web)
        val url = intent.getStringExtra("key_url")
        val share = intent.getBooleanExtra("share_icon", false)
        supportFragmentManager.beginTransaction().apply {
            // A missing URL becomes an empty string.
            mFragment = BaseJSWebFragment.newInstance(url ?: "", share)
            add(R.id.mContainer, mFragment)
            commit()
        }
    }

    override fun onBackPressed() {
        // mFragment is assigned in onCreate, so it is set before any back press reaches this
        // method.
        if (!mFragment.canGoBack()) {
            super.onBackPressed()
        }
    }

}
