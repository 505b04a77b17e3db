/*
 * Keeps an in-memory queue of at most five note publishes and hands them one at a time to
 * PublishViewModel, showing each in a PublishLayout. bindPublishLayout must run first because it
 * sets the lateinit context, view model and layout, registers a connectivity receiver and observes
 * the view model's lock and progress LiveData. bindPublishData appends a model and calls
 * nextConsume, which starts the head of the queue only while mLocked is false. The view model's
 * lock value then calls removeQueue, which drops the head, clears the lock and starts the next
 * item. Losing connectivity pauses both the layout and the view model.
 */
package com.zaldanix.com.lvye.ui.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

import androidx.lifecycle.Observer

import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.utils.NetWorkUtils
import com.green.baselibrary.utils.isEmpty
import com.zaldanix.com.lvye.ui.view.PublishLayout
import com.zaldanix.com.lvye.ui.viewmodel.PublishViewModel

import org.jetbrains.anko.toast

class PublishQueueManager {

    /**
     * Created in registerReceiver and set back to null only after a successful unregister.
     */
    private var mReceiver: NetworkConnectChangedReceiver? = null
    /**
     * FIFO queue: index 0 is the item handed to the view model, and later entries wait their turn.
     */
    private val mMessageQueue = mutableListOf<CreateNoteModel>()
    /**
     * True from the moment the head is handed to prepare until removeQueue or removeAllQueue runs,
     * so nextConsume never starts a second upload.
     */
    private var mLocked = false
    private lateinit var mContext: Context
    private lateinit var mPublishLayout: PublishLayout
    private lateinit var mViewModel: PublishViewModel


    companion object {
        const val STATE_SUCCESS = 1
    }

    /**
     * Retry resumes the layout and asks the view model to retry; close drops the head with status
     * 4, which shows neither the failure toast nor the success toast.
     */
    private fun addQueue(createNoteModel: CreateNoteModel) {
        mMessageQueue.add(createNoteModel)
        mPublishLayout.bindView(createNoteModel, object : PublishLayout.OnError {
            override fun onRetry() {
                mPublishLayout.onResume()
                mViewModel.onRetry(mContext)
            }

            override fun onClose() {
                removeQueue(4)
            }
        })
    }

    /**
     * The queue must not be empty, since removeAt(0) throws IndexOutOfBoundsException on an empty
     * list. Status 2 or 3 shows a failure toast. Status 1 reaches nextConsume, which toasts
     * success only once the queue is empty: with two items queued, the first success starts the
     * second item silently.
     */
    fun removeQueue(status: Int) {
        mLocked = false
        mMessageQueue.removeAt(0)
        mPublishLayout.removeView()
        if (status == 2 || status == 3) {
            mContext.toast("发布失败，重新发布")
        }
        nextConsume(status)
    }

    /**
     * Unlike removeQueue, this leaves the layout untouched; the receiver comes back only through
     * another bindPublishLayout call.
     */
    fun removeAllQueue() {
        mLocked = false
        mMessageQueue.clear()
        unRegisterReceiver()
    }

    private fun registerReceiver() {
        mReceiver = NetworkConnectChangedReceiver(this)
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        mContext.registerReceiver(mReceiver, filter)
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; it is
     * caught and printed.
     */
    private fun unRegisterReceiver() {
        try {
            mContext.unregisterReceiver(mReceiver)
            mReceiver = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The context is cast to BaseActivity, so any other Context throws ClassCastException; both
     * observers follow that activity's lifecycle.
     */
    fun bindPublishLayout(context: Context, publishViewModel: PublishViewModel, publishLayout: PublishLayout) {
        mContext = context
        mViewModel = publishViewModel
        mPublishLayout = publishLayout
        registerReceiver()
        // 1, 2 and 3 end the current upload; 4 marks it as failed
        mViewModel.mLockedData.observe(context as BaseActivity, Observer { integer ->
            if (integer == 1 || integer == 2 || integer == 3) {
                removeQueue(integer)
            } else if (integer == 4) {
                mPublishLayout.onError()
            }
        })
        mViewModel.mProgressData.observe(context, Observer { integer ->
            mPublishLayout.setProgress(integer)
        })
    }


    fun bindPublishData(createNoteModel: CreateNoteModel) {
        // The running item counts toward the limit, so five entries in total, including the one
        // uploading.
        if (mMessageQueue.size >= 5) {
            mContext.toast("最多执行5个上传操作")
            return
        }
        addQueue(createNoteModel)
        nextConsume()
    }

    /**
     * The default status 0 never triggers the success toast.
     */
    private fun nextConsume(status: Int = 0) {
        if (isEmpty(mMessageQueue)) {
            if (status == STATE_SUCCESS) {
                mContext.toast("发布成功")
            }
            return
        }
        if (mLocked) {
            return
        }

        mViewModel.prepare(mContext, mMessageQueue[0])
        mLocked = true
    }

    /**
     * With nothing queued there is nothing to pause.
     */
    fun onPause() {
        if (isEmpty(mMessageQueue)) {
            return
        }
        mPublishLayout.onPause()
        mViewModel.onPause()
    }

    /**
     * Reacts only to connectivity loss; when the network returns, nothing here resumes the upload,
     * and the layout's retry does that.
     */
    class NetworkConnectChangedReceiver(private val publishQueueManager: PublishQueueManager) :
            BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val isNetConnect = NetWorkUtils.isNetWorkAvailable(context)
            if (!isNetConnect) {
                publishQueueManager.onPause()
            }
        }
    }


}
