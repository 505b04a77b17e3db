// Stand-in for TakePhoto (pick from gallery or camera and report the file): no registry serves it.
package com.jph.takephoto.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.jph.takephoto.model.TResult

interface TakePhoto {
    fun onPickFromGallery()
    fun onPickFromCapture(outPutUri: Uri)
    fun onCreate(savedInstanceState: Bundle?)
    fun onSaveInstanceState(outState: Bundle)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    interface TakeResultListener {
        fun takeSuccess(result: TResult?)
        fun takeFail(result: TResult?, msg: String?)
        fun takeCancel()
    }
}
