/*
 * Feedback form with required question text, an optional phone number and up to eight photos.
 * Tapping the add-photo cell (viewType 1) on API 23 or later requests the camera permission with
 * code 123; a grant opens the Matisse picker with request code 11. Picked paths go into
 * PublishPhotoView and lower the number of photos the next picker may return. Submitting sends
 * phone and content through ToolsPresenter.doFeedBack, and the doFeedBack callback shows a toast
 * and closes the screen.
 */
package com.zaldanix.com.lvye.ui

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
import com.kennyc.view.MultiStateView
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.data.protocol.PhotoModel
import com.zaldanix.com.lvye.data.protocol.ThumbEntity
import com.zaldanix.com.lvye.injection.component.DaggerNotesComponent
import com.zaldanix.com.lvye.ui.view.OnPhotoItemClickListener
import com.zaldanix.com.lvye.ui.view.PublishPhotoView
import com.zaldanix.com.lvye.utils.Glide4Engine
import com.zaldanix.toolssdk.injection.module.ToolsModule
import com.zaldanix.toolssdk.presenter.ToolsPresenter
import com.zaldanix.toolssdk.presenter.view.ToolsView
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import org.jetbrains.anko.toast

/**
 * @Description: 问题反馈
 *
 */
@Route(path = "/appCenter/feedback")
class QuestionFeedBackActivity : BaseMvpActivity<ToolsPresenter>(), ToolsView {

    /**
     * Photos the picker may still return; starts at 8 and drops by each batch added.
     */
    private var mLimitPhotoNum = 8

    override fun onRefresh(showLoadView: Boolean) {}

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
        DaggerNotesComponent.builder().activityComponent(mActivityComponent).toolsModule(ToolsModule()).build().inject(this)
        // Sets this activity as the presenter's view so doFeedBack results come back here.
        mPresenter.mView = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_feed_back)
        setClickListener()
    }

    private fun setClickListener() {
        // 返回
        findViewById<ImageView>(R.id.mBackView).setOnClickListener { finish() }

        // 图片回调
        findViewById<PublishPhotoView>(R.id.mPhotoSelectView).setOnItemClickListener(object :
            OnPhotoItemClickListener {
            override fun onItemClick(position: Int, thumbEntity: ThumbEntity, photoList: List<PhotoModel>?) {
                // Below API 23 this click neither asks for permission nor opens the picker.
                if (thumbEntity.viewType == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions(this@QuestionFeedBackActivity, arrayOf(Manifest.permission.CAMERA), 123)
                }
            }
        })

        // 提交
        findViewById<TextView>(R.id.mSubmitView).setOnClickListener {
            val questionContent = findViewById<EditText>(R.id.mQuestionContentView).text
            // Only the question is required; isEmpty checks for zero length, so text of only
            // spaces passes and the phone may stay empty.
            if (questionContent.isEmpty()) {
                toast("请填写必添项")
                return@setOnClickListener
            }

            val feedbackParams = mapOf(
                "phone" to findViewById<EditText>(R.id.mPhoneEditView).text.toString(),
                "content" to findViewById<EditText>(R.id.mQuestionContentView).text.toString()
            )
            mPresenter.doFeedBack(feedbackParams)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 11 is the one forResult uses below, so only picker results are handled.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            val obtainResult = Matisse.obtainPathResult(data)

            val publishPhotoView = findViewById<PublishPhotoView>(R.id.mPhotoSelectView)
            publishPhotoView.setUriList(obtainResult, 1)
            // Example: with 8 left and 3 photos picked, the next picker allows 5.
            mLimitPhotoNum -= obtainResult.size
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // The request code is not compared, so any result whose first entry is granted opens the
        // picker.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .capture(true)
                .theme(R.style.Matisse_Dracula)
                .showSingleMediaType(true)
                .captureStrategy(CaptureStrategy(true, "com.zaldanix.com.lvye.fileprovider"))
                .maxSelectable(mLimitPhotoNum)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(Glide4Engine())
                .forResult(11)
        }
    }

    override fun doFeedBack(status: String) {
        toast("提交成功")
        finish()
    }

    override fun doReport(status: String) {
    }

    /**
     * Returns t spaces, e.g. times(3) is three spaces; zero or a negative t gives an empty string.
     */
    fun times(t: Int): String {
        val buff = StringBuilder()
        for (i in 0 until t) {
            buff.append(" ")
        }
        return buff.toString()
    }
}
