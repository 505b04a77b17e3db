package com.zaldanix.com.lvye.presenter

/**
 * @description 发布类型内容
 */
class CreateType{
    /**
     * Publish content kinds, numbered 1 to 4.
     */
    companion object {
//        图文
        const val PICTURE_TEXT = 1

//        视频
        const val VIDEO = 2

//        图片＋视频
        const val PIC_VIDEO = 3

//        仅文字
        const val TEXT = 4
    }
}
