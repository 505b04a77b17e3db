// Stand-in for the short-video demo's EditorMediaActivity (lets the user pick a video and hands its path back as "video_path"): no registry serves it.
package com.aliyun.svideo.editor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.aliyun.svideo.base.VideoResult
import com.aliyun.svideo.editor.bean.AlivcEditInputParam

class EditorMediaActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), PICK_VIDEO)
        }
    }

    @Deprecated("Activity result API of the framework")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_VIDEO) VideoResult.deliver(this, if (resultCode == RESULT_OK) data?.data else null)
    }

    companion object {
        private const val PICK_VIDEO = 1

        @JvmStatic
        fun startImport(context: Context, param: AlivcEditInputParam) {
            VideoResult.start(context, EditorMediaActivity::class.java, param)
        }
    }
}
