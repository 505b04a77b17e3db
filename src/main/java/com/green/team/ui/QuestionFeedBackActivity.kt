package com.green.team.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.green.baselibrary.ui.activity.BaseMvpActivity
import com.green.team.R as TeamR
import com.green.team.data.protocol.CreateNoteReq
import com.green.team.data.protocol.PhotoModel
import com.green.team.data.protocol.ThumbEntity
import com.green.team.utils.MatisseImageEngine
import com.green.team.injection.component.DaggerUserComponent
import com.green.team.ui.view.OnPhotoItemClickListener
import com.green.team.ui.view.PublishPhotoView
import com.kennyc.view.MultiStateView
import com.zaldanix.com.lvye.R
import com.zaldanix.toolssdk.injection.module.FeedbackModule
import com.zaldanix.toolssdk.presenter.FeedbackPresenter
import com.zaldanix.toolssdk.presenter.view.FeedbackView
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import org.jetbrains.anko.toast

/**
 * @Description: 问题反馈
 *
 */
@Route(path = "/appCenter/feedback")
class QuestionFeedBackActivity : BaseMvpActivity<FeedbackPresenter>(), FeedbackView {

    /**
     * Photo slots still free. It starts at 8, drops by each batch picked, and is read again when
     * the picker is built; with 8 free and 3 picked, the next pick is built with 5.
     */
    private var mLimitPhotoNum = 8

    private val mCreateNoteReq by lazy { CreateNoteReq() }

    override fun onRefresh() {}

    override fun showEmptyView(): Boolean {
        return false
    }

    override fun getMultiStateView(): MultiStateView? {
        return null
    }

    override fun forbidWrap(): Boolean {
        return true
    }

    override fun injectComponent() {
        DaggerUserComponent.builder().run {
            activityComponent(mActivityComponent)
            feedbackModule(FeedbackModule())
            build().inject(this@QuestionFeedBackActivity)
        }
        mPresenter.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_feed_back)
        setClickListener()
    }

    private fun setClickListener() {
        // 返回
        findViewById<ImageView>(TeamR.id.mBackView).setOnClickListener { finish() }

        // 图片回调
        findViewById<PublishPhotoView>(TeamR.id.mPhotoSelectView).setOnItemClickListener(object :
            OnPhotoItemClickListener {
            override fun onItemClick(position: Int, thumbEntity: ThumbEntity, photos: List<PhotoModel>?) {
                // Only viewType 1 asks for the camera permission, and only on API 23+, where
                // runtime permissions exist; below that a tap does nothing.
                if (thumbEntity.viewType == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions(this@QuestionFeedBackActivity, arrayOf(Manifest.permission.CAMERA), 123)
                }
            }
        })

        // 提交
        findViewById<TextView>(TeamR.id.mSubmitView).setOnClickListener {
            val questionContent = findViewById<EditText>(TeamR.id.mQuestionContentView).text
            // Only the content is required; an empty phone field is sent as "".
            if (questionContent.isEmpty()) {
                toast("请填写必添项")
                return@setOnClickListener
            }

            val feedbackParams = mapOf(
                "phone" to findViewById<EditText>(TeamR.id.mPhoneEditView).text.toString(),
                "content" to findViewById<EditText>(TeamR.id.mQuestionContentView).text.toString()
            )
            mPresenter.feedback(feedbackParams)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 11 with RESULT_OK is handled, so a cancelled pick leaves the photos and the
        // slot count unchanged.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            val obtainResult = Matisse.obtainPathResult(data)

            val publishPhotoView = findViewById<PublishPhotoView>(TeamR.id.mPhotoSelectView)
            publishPhotoView.setUriList(obtainResult, 1)
            // Worked example: 8 free slots and 3 chosen leaves 5.
            mLimitPhotoNum -= obtainResult.size
            mCreateNoteReq.type = 1
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // An empty result, as from a cancelled request, does nothing; the picker opens whenever
        // the first result is granted.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Matisse.from(this)
                .choose(MimeType.h())
                .b(true)
                .a(true)
                .d(R.style.Matisse_Dracula)
                .c(true)
                .captureStrategy(CaptureStrategy(true, "com.zaldanix.com.lvye.fileprovider"))
                .b(mLimitPhotoNum)
                .c(1)
                .thumbnailScale(0.85f)
                .a(MatisseImageEngine())
                .a(11)
        }
    }

    /**
     * On success the screen closes.
     */
    override fun doFeedBack(status: String) {
        toast("提交成功")
        finish()
    }

    override fun doReport(status: String) {
    }

    /**
     * Returns t spaces, for example 3 gives "   "; zero or negative t gives "".
     */
    fun times(t: Int): String {
        val buff = StringBuilder()
        for (i in 0 until t) {
            buff.append(" ")
        }
        return buff.toString()
    }
}
