package com.green.usercenter.event

/*
删除笔记消息
 */
class DelArticleEvent(val type: Int = 0)
