/*
 * Holds one integer index as an event payload.
 */
package com.zaldanix.com.lvye.event

class DelIndexEvent(val index: Int)
