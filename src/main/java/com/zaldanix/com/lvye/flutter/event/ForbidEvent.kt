package com.zaldanix.com.lvye.flutter.event

/**
 * 是否禁止关闭界面
 */
class ForbidEvent(val forbid:Boolean) {
}
