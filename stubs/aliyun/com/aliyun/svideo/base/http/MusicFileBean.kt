// Stand-in for the short-video demo's MusicFileBean (one music file; callers read its title field): no registry serves it.
package com.aliyun.svideo.base.http

class MusicFileBean {
    @JvmField
    var title: String? = null
}
