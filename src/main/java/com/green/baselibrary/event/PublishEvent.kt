package com.green.baselibrary.event

/**
 * 发布事件
 */
class PublishEvent(val path: String, val cover: String, val configPath: String)
