package com.zaldanix.com.lvye.event

/**
 * The topic tag typed in TopicTagsActivity.
 */
class TopicTagEvent(val data: String)
