/*
 * Lets the user reorder a note's image and text blocks by dragging them in a 4-column grid, then
 * returns the result to the caller. getInstance starts the screen for result with the full note
 * list. onCreate keeps that whole list in mList but shows only images and non-empty text blocks.
 * On completion, getData strips every text and image entry from mList and splices the adapter's
 * new order back in at index 2, padding images with empty text blocks. mList is then returned
 * under "key_create_result". Pressing back after changes asks for confirmation first.
 */
package com.zaldanix.com.lvye.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.coorchice.library.SuperTextView
import com.green.baselibrary.common.SpacesItemDecoration3
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.tools.drag.DragItemHelperCallBack
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.utils.isNotEmpty
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.adapter.CreateSortAdapter

import java.io.Serializable

import org.jetbrains.anko.dip

class CreateSortActivity : BaseActivity() {

    companion object {

        /**
         * The caller receives the reordered list in onActivityResult under request code 101.
         */
        fun getInstance(context: Activity,list:List<CreateNoteModel>){
            val intent = Intent(context,CreateSortActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("key_create_data",list as Serializable)
            intent.putExtras(bundle)
            context.startActivityForResult(intent,101)
        }

    }

    private lateinit var mAdapter:CreateSortAdapter
    /**
     * Full list as passed in, including entry types that are never shown for sorting. Both
     * lateinit fields are set in onCreate before any click can reach getData.
     */
    private lateinit var mList:MutableList<CreateNoteModel>

    override fun forbidWrap(): Boolean=true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sort_activity)

        findViewById<ImageView>(R.id.mBackView).setOnClickListener { onBackPressed() }

        mList = intent.getSerializableExtra("key_create_data") as MutableList<CreateNoteModel>

        // Only images and non-empty text blocks take part in sorting
        val list = mList.filter {
            it.itemType == CreateNoteModel.TYPE_CONTENT_IMAGE
                    || (it.itemType == CreateNoteModel.TYPE_CONTENT_TEXT && it.content.isNotEmpty())
        }

        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(this,4)
        findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(SpacesItemDecoration3(dip(5),4))

        // A copy, so dragging reorders only the adapter's list. mList is left untouched until
        // getData runs.
        mAdapter = CreateSortAdapter(list.toMutableList())
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter

        // Attaching the ItemTouchHelper turns drag gestures on the grid into moves handled by
        // DragItemHelperCallBack.
        ItemTouchHelper(DragItemHelperCallBack()).attachToRecyclerView(findViewById<RecyclerView>(R.id.mRecyclerView))

        findViewById<SuperTextView>(R.id.mCompleteView).setOnClickListener{
           val bundle = Bundle()

            // getData rewrites mList in place, so it must run before mList is put into the result
            // bundle.
            getData()
            bundle.putSerializable("key_create_result",mList as Serializable)
            val intent = Intent()
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    // Replaces the content entries with the sorted ones, inserting empty text blocks before and after images
    private fun getData(){

        // An explicit iterator allows removal while looping. This drops every text and image
        // entry, including the empty text blocks that were hidden from sorting.
        val iterator = mList.iterator()

        while (iterator.hasNext()){
            val model = iterator.next()

            if (model.itemType == CreateNoteModel.TYPE_CONTENT_TEXT || model.itemType == CreateNoteModel.TYPE_CONTENT_IMAGE) iterator.remove()
        }

        val list = mutableListOf<CreateNoteModel>()

        val data = mAdapter.data
        val size = data.size

        for (index in data.indices){
            val model = data[index]

            // Worked example: [image A, text T, image B] becomes [empty, A, T, B, empty]. Another:
            // [A, B] becomes [empty, A, empty, B, empty]. An empty text block goes before a
            // leading image, between two adjacent images, and after a final non-text entry.
            if (index == 0 && model.itemType == CreateNoteModel.TYPE_CONTENT_IMAGE){
                list += CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_TEXT)
                list += model
            }else if (index>=1 && data[index-1].itemType == CreateNoteModel.TYPE_CONTENT_IMAGE){
                if (model.itemType != CreateNoteModel.TYPE_CONTENT_TEXT){
                    list += CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_TEXT)
                    list += model
                }else{
                    list += model
                }
            }else{
                list += model
            }

            if (index == size-1 && data[index].itemType != CreateNoteModel.TYPE_CONTENT_TEXT){
                list += CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_TEXT)
            }

        }

        // Requires at least two entries left in mList after the removal, or addAll throws
        // IndexOutOfBoundsException. The content is placed after those two entries.
        mList.addAll(2,list)
    }

    override fun onBackPressed() {
        // The dialog's OK button keeps the user sorting, and its cancel button discards the
        // changes through cancelDialog.
        if (mAdapter.isChange()){
            showOKDialog(null,"要放弃本次操作么?",okText = "继续排序",cancelText = "放弃")
        }else
            super.onBackPressed()
    }

    override fun cancelDialog() {
        super.cancelDialog()
        // Closes without calling setResult, so the caller gets RESULT_CANCELED and its list is
        // unchanged.
        finish()
    }


}
