package com.green.videosdk.ui.widget

import android.content.Context
import android.util.AttributeSet

import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView

/**
 * 可在布局中声明的播放器
 */
class MyVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoView<AbstractPlayer>(context, attrs, defStyleAttr)
