// Stand-in for Umeng share (a WeChat mini-program card: page path and program user name): no registry serves it.
package com.umeng.socialize.media

class UMMin(url: String?) : BaseMediaObject(url) {
    private var path: String? = null
    private var userName: String? = null

    fun setPath(path: String?) { this.path = path }
    fun setUserName(userName: String?) { this.userName = userName }

    override fun toString(): String = super.toString() + " path=$path userName=$userName"
}
