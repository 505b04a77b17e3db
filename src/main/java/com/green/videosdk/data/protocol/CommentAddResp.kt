/*
 * Response body carrying only a status string.
 */
package com.green.videosdk.data.protocol

data class CommentAddResp(val status: String)
