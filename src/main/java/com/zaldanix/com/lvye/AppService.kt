package com.zaldanix.com.lvye

/**
 * Private action names; each must stay distinct so an incoming intent maps to exactly one job.
 */
private const val ACTION_PUSH_TOKEN = "com.green.team.action.PUSH_TOKEN"
private const val ACTION_LOGOUT: String = "com.green.team.action.LOGOUT"
private const val ACTION_CONFIG: String = "com.green.team.action.CONFIG"
private const val ACTION_DOWNLOAD_OOS: String = "com.green.team.action.DOWNLOAD_OOS"
private const val ACTION_AA_SIGN: String = "com.green.team.action.ACTION_AA_SIGN"
private const val ACTION_AA_SIGN_CANCEL: String = "com.green.team.action.ACTION_AA_SIGN_CANCEL"
private const val ACTION_COLLECT: String = "com.green.team.action.ACTION_COLLECT"
private const val ACTION_UPLOAD_LOCAL_CREATE_DATA: String = "com.green.team.action.UPLOAD_LOCAL_CREATE_DATA"
