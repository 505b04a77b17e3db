package com.green.baselibrary.event

/**
 * 照片页序号事件
 */
class PhotoIndexEvent(val index: Int)
