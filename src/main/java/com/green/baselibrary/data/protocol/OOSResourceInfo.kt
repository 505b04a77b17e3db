/*
 * Pairs a resource url with its file_md5 string; both are required and non-null.
 */
package com.green.baselibrary.data.protocol

data class OOSResourceInfo(val url: String, val file_md5:String) {

}
