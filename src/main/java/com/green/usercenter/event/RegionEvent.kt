package com.green.usercenter.event

/**
 * 地区选择结果：key 为地区编号，value 为显示名称
 */
class RegionEvent(val key: String?, val value: String?)
