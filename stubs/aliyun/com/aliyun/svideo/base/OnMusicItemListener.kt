// Stand-in for the short-video demo's OnMusicItemListener (music list callbacks): no registry serves it.
package com.aliyun.svideo.base

import com.aliyun.svideo.base.http.MusicFileBean

interface OnMusicItemListener {
    fun onSelect(music: MusicFileBean?)

    fun onCancel()
}
