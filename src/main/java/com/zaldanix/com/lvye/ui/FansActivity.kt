/*
 * Hosts one of four user-related lists, chosen by the "type" extra: type 0 shows fans, type 1 the
 * users being followed, and types 2 and 3 show MessageFragment with mode 1 or 2. The "key_id" user
 * decides through isSelf whether the title is the own-profile or the other-user variant. Type 2
 * always uses the same title. The fragment is added only on first creation, because after
 * recreation the fragment manager restores it itself.
 */
package com.zaldanix.com.lvye.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.green.baselibrary.ext.BooleanExt
import com.green.baselibrary.ext.Otherwise
import com.green.baselibrary.ext.WithData
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.utils.isSelf
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.fragment.FansListFragment
import com.zaldanix.com.lvye.ui.fragment.MessageFragment
import com.zaldanix.com.lvye.ui.fragment.UserFollowFragment

class FansActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fans_activity)

        findViewById<ImageView>(R.id.mBackView).setOnClickListener { finish() }

        // run<Unit> only scopes the local values for the branches below.
        run<Unit> {

            val id = intent.getStringExtra("key_id")

            val isSelf = isSelf(id)

            // A missing extra defaults to 0, the fans list. Any other value outside 0 to 3 sets no
            // title and adds no fragment.
            when(intent.getIntExtra("type",0)){
                0->{
                    // WithData carries the own-profile title when viewing oneself. Otherwise makes
                    // the when below fall back to ta_fans.
                    val ext: BooleanExt<CharSequence> = if (isSelf) WithData(getText(R.string.fans)) else Otherwise
                    findViewById<TextView>(R.id.mTitleView).text = when (ext) {
                        is Otherwise -> getText(R.string.ta_fans)
                        is WithData -> ext.data
                    }

                    // The savedInstanceState check keeps a restored fragment from being replaced
                    // by a new one on rotation. commitNow applies the transaction synchronously.
                    if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.container,FansListFragment.newInstance(id)).commitNow()
                }
                1->{
                    val ext: BooleanExt<CharSequence> = if (isSelf) WithData(getText(R.string.follow)) else Otherwise
                    findViewById<TextView>(R.id.mTitleView).text = when (ext) {
                        is Otherwise -> getText(R.string.ta_follow)
                        is WithData -> ext.data
                    }

                    if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.container,UserFollowFragment.newInstance(id)).commitNow()
                }
                2->{
                    findViewById<TextView>(R.id.mTitleView).text = getText(R.string.text20)
                    // Type 2 has a fixed title whatever isSelf says, and passes mode 1 to
                    // MessageFragment.
                    if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.container,MessageFragment.newInstance(id,1)).commitNow()
                }
                3->{
                    val ext: BooleanExt<CharSequence> = if (isSelf) WithData(getText(R.string.text36)) else Otherwise
                    findViewById<TextView>(R.id.mTitleView).text = when (ext) {
                        is Otherwise -> getText(R.string.text48)
                        is WithData -> ext.data
                    }

                    // Mode 2 distinguishes this list from type 2's; the title still follows
                    // isSelf.
                    if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.container,MessageFragment.newInstance(id,2)).commitNow()
                }
                }


        }

    }
}
