/*
 * Intent action and extra keys that ToolsService and its starter share within this module.
 */
package com.zaldanix.toolssdk

internal const val ACTION_REPORT = "com.zaldanix.toolssdk.action.REPORT"
internal const val EXTRA_PARAM1 = "com.zaldanix.toolssdk.extra.PARAM1"
internal const val EXTRA_PARAM2 = "com.zaldanix.toolssdk.extra.PARAM2"
