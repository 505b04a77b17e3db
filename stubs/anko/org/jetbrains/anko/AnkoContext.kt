// Stand-in for Anko layouts (AnkoComponent / AnkoContext / verticalLayout / imageView / lparams: builds views in code): no registry serves it.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.ImageView
import android.widget.LinearLayout

interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

/** Holds the root view that the DSL adds first; [view] returns it. */
class AnkoContext<out T> private constructor(val ctx: Context, val owner: T) : ViewManager {
    private var root: View? = null

    val view: View
        get() = root ?: throw IllegalStateException("View was not set previously")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        if (root != null) throw IllegalStateException("View is already set: $root")
        root = view
    }

    override fun updateViewLayout(view: View?, params: ViewGroup.LayoutParams?) {
        throw UnsupportedOperationException()
    }

    override fun removeView(view: View?) {
        throw UnsupportedOperationException()
    }

    companion object {
        /**
         * Unlike Anko's create, which also takes setContentView, this one never sets the root view
         * as an activity's content.
         */
        fun <T> create(ctx: Context, owner: T): AnkoContext<T> = AnkoContext(ctx, owner)
    }
}

/** A vertical LinearLayout whose children can set their LinearLayout params with [lparams]. */
open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    fun <T : View> T.lparams(
        width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        init: LinearLayout.LayoutParams.() -> Unit
    ): T {
        val params = LinearLayout.LayoutParams(width, height)
        params.init()
        layoutParams = params
        return this
    }
}

private val ViewManager.context: Context
    get() = when (this) {
        is AnkoContext<*> -> ctx
        is ViewGroup -> context
        else -> throw IllegalStateException("$this is not a view parent")
    }

/**
 * A child with no params of its own gets wrap-content for both sizes here, while Anko calls
 * ViewGroup.addView(view), which uses the parent's defaults (match-parent width in a vertical
 * LinearLayout).
 */
private fun <V : View> ViewManager.addTo(view: V): V {
    addView(view, view.layoutParams ?: ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    return view
}

fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout {
    val layout = _LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    layout.init()
    return addTo(layout)
}

fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView {
    val image = ImageView(context)
    image.init()
    return addTo(image)
}
