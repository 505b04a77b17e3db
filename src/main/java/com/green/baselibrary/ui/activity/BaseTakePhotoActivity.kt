package com.green.baselibrary.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.green.baselibrary.presenter.BasePresenter
import com.green.baselibrary.utils.getTime
import com.kennyc.view.MultiStateView
import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.app.TakePhotoImpl
import com.jph.takephoto.model.TResult
import org.jetbrains.anko.toast
import java.io.File
import java.util.Calendar

/**
 * Mvp activity that can take a picture: showAlertView offers camera or album, the result comes
 * back through takeSuccess. Also offers the sex and birthday pickers of the profile screens.
 */
abstract class BaseTakePhotoActivity<T : BasePresenter<*>> : BaseMvpActivity<T>(), TakePhoto.TakeResultListener {

    private lateinit var mTakePhoto: TakePhoto

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTakePhoto = TakePhotoImpl(this, this)
        mTakePhoto.onCreate(savedInstanceState)
    }

    override fun onRefresh(showLoadView: Boolean) {}

    override fun getMultiStateView(): MultiStateView? = null

    /** No empty or error page: a failed request is a toast. */
    override fun showEmptyView() = false

    override fun onSaveInstanceState(outState: Bundle) {
        mTakePhoto.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mTakePhoto.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 选择头像：拍照或从相册选择
     */
    protected fun showAlertView() {
        AlertView("选择图片", null, "取消", null, arrayOf("拍照", "从相册中选择"), this,
            AlertView.Style.ActionSheet, OnItemClickListener { _, position ->
                when (position) {
                    0 -> {
                        val file = File(externalCacheDir ?: cacheDir, "${System.currentTimeMillis()}.jpg")
                        mTakePhoto.onPickFromCapture(Uri.fromFile(file))
                    }
                    1 -> mTakePhoto.onPickFromGallery()
                }
            }).show()
    }

    /**
     * 选择性别：1 男，2 女
     */
    protected fun updateSexAlert() {
        AlertView("选择性别", null, "取消", null, arrayOf("男", "女"), this,
            AlertView.Style.ActionSheet, OnItemClickListener { _, position ->
                when (position) {
                    0 -> updateSex(1)
                    1 -> updateSex(2)
                }
            }).show()
    }

    /**
     * 选择生日，最晚为今天
     */
    protected fun updateBirthdayAlert() {
        val startDate = Calendar.getInstance()
        startDate.set(1900, 0, 1)
        val endDate = Calendar.getInstance()
        TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            updateBirthday(getTime(date))
        })
            .setRangDate(startDate, endDate)
            .setDate(endDate)
            .build()
            .show()
    }

    open fun updateSex(sex: Int) {}

    open fun updateCity(city: Int) {}

    open fun updateBirthday(birthday: String) {}

    override fun takeSuccess(result: TResult?) {}

    override fun takeFail(result: TResult?, msg: String?) {
        toast(msg ?: "获取图片失败")
    }

    override fun takeCancel() {}
}
