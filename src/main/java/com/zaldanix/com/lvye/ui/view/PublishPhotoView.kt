/*
 * Keeps an ordered, draggable horizontal strip of media thumbnails, stored in the adapter's
 * dataList of ThumbEntity. Entries with viewType 0 carry a path and a type (1 or 2), and one
 * viewType 1 entry serves as the add placeholder, appended while there is room. setUriList and
 * deleteIndex edit the list and put the placeholder back, while hasVideo, hasPicture, getMedias
 * and pathList read the same list. Call setOnItemClickListener before the first tap, because the
 * listener is lateinit.
 */
package com.zaldanix.com.lvye.ui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.green.baselibrary.tools.drag.DragItemHelperCallBack
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.green.baselibrary.utils.AppKeyBoardManager
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.data.protocol.PhotoModel
import com.zaldanix.com.lvye.data.protocol.ThumbEntity
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.publish_phote_grideview.view.*

class PublishPhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    companion object {
        /**
         * Cap on the list size; once the list reaches it, setUriList no longer appends the
         * placeholder.
         */
        const val LIMIT_PHOTO_SIZE = 9
    }

    init {
        initView()
    }

    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var mMyAdapter: ImageAdapter
    private lateinit var mOnItemClickListener: OnPhotoItemClickListener
    private lateinit var mPhotoList: List<PhotoModel>
    private fun initView() {
        View.inflate(context, R.layout.publish_phote_grideview, this)
        mLinearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mRecyclerView.layoutManager = mLinearLayoutManager
        mMyAdapter = ImageAdapter(context)
        mRecyclerView.adapter = mMyAdapter
        val callback = DragItemHelperCallBack()
        val helper = ItemTouchHelper(callback)
        // ItemTouchHelper with DragItemHelperCallBack lets entries be reordered by dragging.
        helper.attachToRecyclerView(mRecyclerView)
        // The strip starts with only the placeholder, so setUriList always finds a last element to
        // check.
        getData().add(addAddIcon())
        mMyAdapter.notifyDataSetChanged()
        mMyAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<ThumbEntity> {
            override fun onItemClick(item: ThumbEntity, position: Int) {
                Logger.d("onItemClick")
                // A media tap records thumbnail bounds and passes the rebuilt list. A placeholder
                // tap hides the keyboard and passes null, and it needs the view to sit in a
                // BaseActivity because of the cast.
                if (item.viewType == 0) {
                    computeBoundsBackward(mLinearLayoutManager.findFirstVisibleItemPosition())
                    mOnItemClickListener.onItemClick(position, item, mPhotoList)
                } else {
                    AppKeyBoardManager.hideInputMethod(context as BaseActivity)
                    mOnItemClickListener.onItemClick(position, item, null)
                }

            }
        })
    }

    // Rebuilds mPhotoList, then stores each thumbnail's global visible rect from the given
    // position to the end; positions with no attached view get an empty Rect.
    private fun computeBoundsBackward(firstCompletelyVisiblePos: Int) {
        mPhotoList = pathList
        val size = mPhotoList.size
        for (i in firstCompletelyVisiblePos until size) {
            val itemView = mLinearLayoutManager.findViewByPosition(i)
            val rect = Rect()
            if (itemView != null) {
                val thumbView = itemView.findViewById<ImageView>(R.id.mThumbView)
                thumbView.getGlobalVisibleRect(rect)
            }
            mPhotoList[i].setBounds(rect)
        }
    }


    // Placeholder entry shown as the "add" button
    private fun addAddIcon(): ThumbEntity {
        return ThumbEntity(1)
    }

    private val pathList: MutableList<PhotoModel>
        get() {
            val pathList = mutableListOf<PhotoModel>()
            for (entity in getData()) {
                // A type 1 path goes into PhotoModel's first field and a type 2 path into its
                // second; placeholders and other types are skipped.
                if (entity.type == 1 && entity.viewType == 0) {
                    pathList.add(PhotoModel(entity.path.toString(), ""))
                } else if (entity.type == 2 && entity.viewType == 0) {
                    pathList.add(PhotoModel(null, entity.path.toString()))
                }
            }
            return pathList
        }

    fun setUriList(paths: MutableList<String>, type: Int) {
        val list = arrayListOf<ThumbEntity>()
        paths.forEachIndexed { i, _ ->
            list.add(ThumbEntity(0, type, path = paths[i]))
        }
        // Removes the trailing placeholder so new entries go after the existing ones; it is
        // re-added below only when there is room and the type is not 2.
        if (getData()[size() - 1].viewType == 1)
            getData().removeAt(size() - 1)
        getData().addAll(list)
        // Example: with 7 entries plus the placeholder, adding 2 removes the placeholder and
        // reaches 9, so limit() keeps it out. With 3 plus the placeholder, adding 2 gives 5, and
        // the placeholder returns as the sixth item.
        if (!limit() && type != 2)
            getData().add(addAddIcon())
        mMyAdapter.notifyDataSetChanged()
    }

    private fun size(): Int {
        return getData().size
    }

    fun setOnItemClickListener(onItemClickListener: OnPhotoItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    fun hasVideo(): Boolean {
        for (entity in getData()) {
            if (entity.type == 2 && entity.viewType == 0) {
                return true
            }
        }
        return false
    }

    fun hasPicture(): Boolean {
        for (entity in getData()) {
            if (entity.type == 1 && entity.viewType == 0) {
                return true
            }
        }
        return false
    }
    private fun limit(): Boolean {
        return size() >= LIMIT_PHOTO_SIZE
    }

    fun deleteIndex(index: Int) {
        // The placeholder is restored when it is missing and the list holds no video.
        getData().removeAt(index)
        // Example: with 9 type-1 entries and no placeholder, deleting one leaves 8, and the
        // placeholder comes back.
        if (getData().none { it.viewType == 1 } && !hasVideo()) {
            getData().add(addAddIcon())
        }
        mMyAdapter.notifyDataSetChanged()
    }

    private fun getData() = mMyAdapter.dataList

    fun getMedias(): List<String> {
        val list = mutableListOf<String>()
        for (entity in mMyAdapter.dataList) {
            // Collects the paths of the non-placeholder entries in list order, skipping null
            // paths.
            if (entity.viewType == 0)
                entity.path?.let { list.add(it) }
        }
        return list
    }
}
