package com.green.baselibrary.common

import android.app.Application

/**
 * Reading this before the application assigns it throws UninitializedPropertyAccessException.
 */
lateinit var INSTANCE: Application

/**
 * 用来保存当前打开的Activity名称
 */
val activityStack = ArrayList<String>()
