/*
 * Holds a status string with an id; both are required non-null values.
 */
package com.green.baselibrary.data.protocol

data class StatusResp(val status: String, val id:String) {

}
