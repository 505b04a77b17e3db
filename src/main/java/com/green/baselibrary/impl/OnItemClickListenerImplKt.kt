/*
 * Sends a note to an ARouter route chosen by its numeric type. Types 1, 3, 4 and 5 open the detail
 * page and type 2 opens the video page. The NoteItemType codes open the create page or the AA
 * detail page. Every route carries the scheme under ly_refer. A type that matches no branch builds
 * no route and navigates nowhere.
 */
package com.green.baselibrary.impl

import com.alibaba.android.arouter.launcher.ARouter
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toString2

import java.io.Serializable

/**
 * DES: 进入Detail页面
 */
fun enterDetailActivity(item: NotesResp, commentId: String? = null, scheme: String? = null) {

    when (item.type.toInt()) {
        1, 3, 4, 5 -> {
            // When a comment id is present, the detail route also gets comment_id; otherwise the
            // same route is built without it.
            if (commentId.isNotEmpty()) {
                ARouter.getInstance().build("/appCenter/detail")
                        .withString("key_id", item.note_id.toString2())
                        .withString("comment_id", commentId)
                        .withString("ly_refer", scheme)
                        .withInt("key_type", 1)
                        .navigation()
            } else {
                ARouter.getInstance().build("/appCenter/detail")
                        .withString("key_id", item.note_id.toString2())
                        .withString("ly_refer", scheme)
                        .withInt("key_type", 1)
                        .navigation()
            }
        }
        // Type 2 uses the same key_id and key_type extras as the detail route, but goes to the
        // video page.
        2 -> {
            //跳转到视频页
            ARouter.getInstance().build("/videoLib/videoPage")
                    .withString("key_id", item.note_id.toString2())
                    .withString("ly_refer", scheme)
                    .withInt("key_type", 1)
                    .navigation()
        }
        //主账号走以下逻辑-------------------------------------------
        NoteItemType.NOTE_PUBLISH//动态的发表
        -> {
            // Both publish templates share the create route and pass create_model as a
            // Serializable, with type set to travel here and to aa for AA_PUBLISH.
            ARouter.getInstance().build("/appCenter/create")
                    .withString("type", "travel")
                    .withString("ly_refer", scheme)
                    .withSerializable("key_create_model", item.create_model as Serializable?)
                    .navigation()
        }
        NoteItemType.AA_DETAIL//AA的详情
        -> {
            // The AA detail route is keyed by aa_id instead of note_id and sends no key_type.
            ARouter.getInstance().build("/appCenter/aa_detail")
                    .withString("key_id", item.aa_id)
                    .withString("ly_refer", scheme)
                    .navigation()
        }
        NoteItemType.AA_PUBLISH//AA的发表
        -> {
            ARouter.getInstance().build("/appCenter/create")
                    .withString("type", "aa")
                    .withString("ly_refer", scheme)
                    .withSerializable("key_create_model", item.create_model as Serializable?)
                    .navigation()
        }
    }
}
