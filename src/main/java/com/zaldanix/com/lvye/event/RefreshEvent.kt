/*
 * Holds one integer refresh value as an event payload.
 */
package com.zaldanix.com.lvye.event

class RefreshEvent(val refresh: Int)
