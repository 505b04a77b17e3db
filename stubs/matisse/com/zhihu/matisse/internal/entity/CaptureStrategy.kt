// Stand-in for Matisse (where camera captures are stored): no registry serves it.
package com.zhihu.matisse.internal.entity

class CaptureStrategy(val isPublic: Boolean, val authority: String)
