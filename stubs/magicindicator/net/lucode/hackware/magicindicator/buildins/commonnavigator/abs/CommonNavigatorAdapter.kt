// Stand-in for MagicIndicator's CommonNavigatorAdapter (makes the titles and the indicator of a CommonNavigator): no registry serves it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context

abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int

    /** The title for page [index]; it must be a View. */
    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView

    /** The indicator drawn behind the titles (must be a View), or null for none. */
    abstract fun getIndicator(context: Context): IPagerIndicator?
}
