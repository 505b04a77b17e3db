/*
 * Builds the about screen in code with Anko through AboutFragmentUI instead of an XML layout.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.green.baselibrary.ui.fragment.BaseFragment
import org.jetbrains.anko.AnkoContext

/**
 * 关于
 */
class AboutFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ui = AboutFragmentUI()
        // Requires an attached fragment, because context!! throws when detached.
        return ui.createView(AnkoContext.create(context!!,this))
    }

}
