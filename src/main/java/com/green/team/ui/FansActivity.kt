/*
 * Shows one list screen chosen by the integer "type" extra: it sets the title text and puts the
 * matching fragment into the container, handing each fragment the "key_id" extra. Types 0 and 1
 * use dedicated fans and follow fragments, while types 2 and 3 share MessageFragment and differ
 * only in the mode number passed to it.
 */
package com.green.team.ui

import android.os.Bundle

import com.green.baselibrary.ui.activity.BaseActivity
import com.green.team.ui.fragment.FansListFragment
import com.green.team.ui.fragment.MessageFragment
import com.green.team.ui.fragment.UserFollowFragment
import com.zaldanix.com.lvye.R

import kotlinx.android.synthetic.main.fans_activity.*

class FansActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fans_activity)
        mBackView.setOnClickListener {
            finish()
        }
        // The fragment is only created on a fresh start, because after recreation the fragment
        // manager restores the fragment already in the container and replacing it again would
        // throw that copy away.
        if (savedInstanceState == null) {
            // A missing extra defaults to 0, the fans list. Any value outside 0..3 matches no
            // branch, which leaves the container empty and the title unchanged.
            val type = intent.getIntExtra("type", 0)
            when (type) {
                0 -> {
                    mTitleView.text = getText(R.string.fans)
                    // commitNow applies the replacement synchronously, so the fragment is attached
                    // before onCreate returns.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, FansListFragment.newInstance(intent.getStringExtra("key_id")))
                        .commitNow()
                }
                1 -> {
                    mTitleView.text = getText(R.string.follow)
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, UserFollowFragment.newInstance(intent.getStringExtra("key_id")))
                        .commitNow()
                }
                // Types 2 and 3 build the same fragment class and differ only in the second
                // argument, 1 or 2.
                2 -> {
                    mTitleView.text = getText(R.string.text20)
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, MessageFragment.create(intent.getStringExtra("key_id"), 1))
                        .commitNow()
                }
                3 -> {
                    mTitleView.text = getText(R.string.text36)
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, MessageFragment.create(intent.getStringExtra("key_id"), 2))
                        .commitNow()
                }
            }

        }
    }
}
