package com.green.baselibrary.event

/**
 * 关闭界面事件
 */
class FinishEvent
