/*
 * Plain data record; bounds is its only var, and it starts null.
 */
package com.zaldanix.com.lvye.data.protocol

import android.graphics.Rect

data class ThumbEntity(val viewType:Int, val type :Int=1,val id :Int=0,var bounds:Rect?=null,val path:String?=null)
