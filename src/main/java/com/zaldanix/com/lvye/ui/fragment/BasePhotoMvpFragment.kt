/*
 * Gives presenter-backed fragments the same camera permission step, Matisse image picker and video
 * editor jump, with the same photo and video request code values. Results arrive in
 * onActivityResult under the requestCode passed to showImageControl.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.Manifest
import android.content.pm.ActivityInfo
import android.os.Build
import androidx.core.app.ActivityCompat
import com.green.baselibrary.presenter.BasePresenter
import com.green.baselibrary.ui.fragment.BaseMvpFragment
import com.green.videosdk.utils.jumpToEditor
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.utils.Glide4Engine
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

abstract class BasePhotoMvpFragment<T : BasePresenter<*>> : BaseMvpFragment<T>() {


    companion object {
        const val REQUEST_CODE_PHOTO = 0x00D2
        const val REQUEST_CODE_VIDEO = 0x00D3
        const val REQUEST_CODE_PHOTOS = 0x00D4
        const val REQUEST_CODE_VIDEOS = 0x00D5
    }

    /**
     * On API 23 and above only the camera permission request, code 0x007B, is made here; older
     * versions open the picker directly.
     */
    fun doCameraPermissions(maxSize: Int = 1, requestCode: Int = REQUEST_CODE_PHOTO) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(
                activity!!,
                arrayOf(Manifest.permission.CAMERA),
                0x007B
            )
        } else {
            showImageControl(maxSize, requestCode)
        }
    }

    /**
     * Restricted to images, with camera capture stored via the app's file provider, numbered
     * selection and at most maxSize picks, such as two for maxSize 2, in portrait.
     */
    fun showImageControl(maxSize: Int = 1, requestCode: Int = REQUEST_CODE_PHOTO) {
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .countable(true)
            .capture(true)
            .theme(R.style.Matisse_Dracula)
            .showSingleMediaType(true)
            .captureStrategy(
                CaptureStrategy(
                    true,
                    "com.zaldanix.com.lvye.fileprovider"
                )
            )
            .maxSelectable(maxSize)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f)
            .imageEngine(Glide4Engine())
            .forResult(requestCode)
    }

    fun showVideoControl(
        maxSize: Int = 1,
        requestCode: Int = REQUEST_CODE_VIDEO
    ) {
        // Needs an attached fragment, since context!! throws otherwise.
        jumpToEditor(context!!)
    }

}
