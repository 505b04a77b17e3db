/*
 * Contract for a publishing page: the host asks whether publishing or saving is allowed, exchanges
 * CreateNoteModel data, and forwards new intents, activity results and permission results to it.
 */
package com.zaldanix.com.lvye.callback

import android.content.Intent

import com.green.baselibrary.data.protocol.CreateNoteModel

/**
 * 开枪故事发布相关
 */
interface PublishCallback {
    fun canPublish():Boolean
    fun canSave(): Boolean
    fun getData():CreateNoteModel
    fun setData(list:MutableList<CreateNoteModel>)
    fun isModify(): Boolean
    fun onBundle()
    fun onNewIntent(intent: Intent?)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
}
