/*
 * Describes the about screen with the Anko DSL: a vertical layout containing the launcher icon,
 * centred horizontally.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import com.zaldanix.com.lvye.R
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.verticalLayout

class AboutFragmentUI : AnkoComponent<Fragment>{
    override fun createView(ui: AnkoContext<Fragment>): View = with(ui){
        verticalLayout {
            imageView {
                imageResource =  R.mipmap.ic_launcher
            }.lparams{
                 gravity = Gravity.CENTER_HORIZONTAL
            }
        }
        // Returns the root view that verticalLayout attached to the AnkoContext.
        view
    }
}
