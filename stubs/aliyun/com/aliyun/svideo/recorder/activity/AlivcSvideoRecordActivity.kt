// Stand-in for the short-video demo's recorder screen (records with the system camera up to maxDuration, hands the path back as "video_path"): no registry serves it.
package com.aliyun.svideo.recorder.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import com.aliyun.svideo.base.VideoResult
import com.aliyun.svideo.recorder.bean.AlivcRecordInputParam

class AlivcSvideoRecordActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val param = intent.getSerializableExtra(VideoResult.EXTRA_PARAM) as? AlivcRecordInputParam
            val capture = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            // This stub uses only maxDuration, as the camera limit in whole seconds (15000 gives
            // 15), while the demo's recorder also applies the other settings.
            if (param != null) capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, param.maxDuration / 1000)
            startActivityForResult(capture, RECORD_VIDEO)
        }
    }

    @Deprecated("Activity result API of the framework")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RECORD_VIDEO) VideoResult.deliver(this, if (resultCode == RESULT_OK) data?.data else null)
    }

    companion object {
        private const val RECORD_VIDEO = 1

        @JvmStatic
        fun startRecord(context: Context, param: AlivcRecordInputParam) {
            VideoResult.start(context, AlivcSvideoRecordActivity::class.java, param)
        }
    }
}
