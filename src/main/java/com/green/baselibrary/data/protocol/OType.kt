/*
 * Integer type codes; the values skip 2, so they are not contiguous.
 */
package com.green.baselibrary.data.protocol

object OType {
    /** 文章 **/
    const val ARTICLE = 1
    /** 用户 **/
    const val PERSON = 3
    /** 问答 **/
    const val AA = 4
    /** 问答评论 **/
    const val AA_COMMENT = 5
}
