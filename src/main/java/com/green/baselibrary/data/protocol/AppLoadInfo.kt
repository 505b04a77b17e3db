/*
 * Value type of three string fields, compared by content, not identity.
 */
package com.green.baselibrary.data.protocol

data class AppLoadInfo (val data_type:String,
                        val img:String,
                        val url:String
)
