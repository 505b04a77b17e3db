/*
 * Integer view-type ids, grouped under ViewType.Type, for items in a multi-type list. Each
 * constant has a distinct value from 1 to 12.
 */
package com.zaldanix.com.lvye.ui.adapter

class ViewType{
    object Type{
         const val TYPE_GALLERY =1
         const val TYPE_ARTICLE_TITLE =2
         const val TYPE_COMMENT_INPUT =3
         const val TYPE_COMMENT = 4
         const val TYPE_COMMON_NOTE = 5
         const val TYPE_COMMENT_MORE = 6
         const val TYPE_RECOMMEND_FOLLOW = 7
         const val TYPE_IMAGE_TEXT =8
         const val TYPE_TITLE = 9
         const val TYPE_SHARE_ICON  =10
         const val TYPE_USER_NOTE_EMPTY = 11
         const val TYPE_USER_NOTE_TITLE = 12
    }
}
