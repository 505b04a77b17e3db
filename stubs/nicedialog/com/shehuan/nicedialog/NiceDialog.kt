// Stand-in for NiceDialog's NiceDialog (a BaseNiceDialog whose subclass binds its views itself): no registry serves it.
package com.shehuan.nicedialog

abstract class NiceDialog : BaseNiceDialog() {
    override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {
    }
}
