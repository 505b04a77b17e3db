// Stand-in for Umeng share (fields common to shared media: link, title, description, thumbnail): no registry serves it.
package com.umeng.socialize.media

abstract class BaseMediaObject(private val url: String?) {
    private var title: String? = null
    private var description: String? = null
    private var thumb: UMImage? = null

    fun setTitle(title: String?) { this.title = title }
    fun setDescription(description: String?) { this.description = description }
    fun setThumb(thumb: UMImage?) { this.thumb = thumb }

    override fun toString(): String =
        "${javaClass.simpleName}(url=$url, title=$title, description=$description, thumb=$thumb)"
}
