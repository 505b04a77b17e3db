// Stand-in for Umeng share (a web link to share): no registry serves it.
package com.umeng.socialize.media

class UMWeb(url: String?) : BaseMediaObject(url)
