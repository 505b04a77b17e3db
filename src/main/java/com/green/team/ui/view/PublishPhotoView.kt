/*
 * Holds a horizontal strip of media thumbnails for a post, which ends in an add entry while more
 * media may be added. Each entry is a ThumbEntity in the adapter's list, with viewType 0 for media
 * and viewType 1 for the add entry. setUriList appends picked paths and deleteIndex removes one,
 * and each then decides whether the add entry belongs at the end, based on the size limit and on
 * whether a video is present. Tapping a media entry rebuilds PhotoModel entries with their
 * on-screen bounds before calling the listener, and tapping the add entry passes no list.
 */
package com.green.team.ui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import b.e.b.f
import com.green.baselibrary.ui.adapter.BaseListAdapter
import com.green.team.R
import com.green.team.data.protocol.PhotoModel
import com.green.team.data.protocol.ThumbEntity

class PublishPhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private lateinit var mMyAdapter: PublishPhotoAdapter
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    /**
     * Must be set through setOnItemClickListener before any tap, because the click handler calls
     * it without a check.
     */
    private lateinit var mOnItemClickListener: OnPhotoItemClickListener
    /**
     * Rebuilt from the adapter's media entries each time a media entry is tapped.
     */
    private lateinit var mPhotoList: List<PhotoModel>

    init {
        initView()
    }

    // Trailing entry (viewType 1) that lets the user add more media
    private fun addAddIcon(): ThumbEntity {
        return ThumbEntity(1)
    }

    /**
     * Adapter positions index mPhotoList directly because the add entry is only ever placed at the
     * end. Items that are not laid out give no view, so their bounds stay an empty Rect, and
     * entries before the start position are not touched here.
     */
    private fun computeBoundsBackward(firstCompletelyVisiblePos: Int) {
        mPhotoList = getPathList()
        val size = mPhotoList.size
        for (i in firstCompletelyVisiblePos until size) {
            val itemView = mLinearLayoutManager.findViewByPosition(i)
            val bounds = Rect()
            itemView?.findViewById<ImageView>(R.id.mThumbView)?.getGlobalVisibleRect(bounds)
            mPhotoList[i].bounds = bounds
        }
    }

    private fun getData(): MutableList<ThumbEntity> {
        return mMyAdapter.dataList
    }

    // viewType 0 is a media item; type 1 is a picture, type 2 a video
    private fun getPathList(): List<PhotoModel> {
        val list = ArrayList<PhotoModel>()
        for (entity in getData()) {
            when {
                entity.type == 1 && entity.viewType == 0 -> list.add(
                    PhotoModel(
                        originUrl = entity.path.toString(),
                        videoUrl = ""
                    )
                )
                entity.type == 2 && entity.viewType == 0 -> list.add(
                    PhotoModel(
                        originUrl = null,
                        videoUrl = entity.path.toString()
                    )
                )
            }
        }
        return list
    }

    private fun initView() {
        // Inflated in the constructor, so the child views exist as soon as the view is built.
        View.inflate(context, com.zaldanix.com.lvye.R.layout.publish_phote_grideview, this)
        mLinearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = mLinearLayoutManager
        mMyAdapter = PublishPhotoAdapter(context)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mMyAdapter
        // The list starts with only the add entry, so it is not empty when setUriList and
        // deleteIndex read its last entry.
        getData().add(addAddIcon())
        mMyAdapter.notifyDataSetChanged()
        mMyAdapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<ThumbEntity> {
            override fun onItemClick(item: ThumbEntity, pos: Int) {
                f.a("onItemClick")
                if (item.viewType == 0) {
                    // Bounds are computed first because computeBoundsBackward also rebuilds
                    // mPhotoList, which the next line passes on.
                    computeBoundsBackward(mLinearLayoutManager.findFirstVisibleItemPosition())
                    mOnItemClickListener.onItemClick(pos, item, mPhotoList)
                } else {
                    mOnItemClickListener.onItemClick(pos, item, null)
                }
            }
        })
    }

    private fun limit(): Boolean {
        // Counts every entry in the adapter list, so an add entry counts toward the limit when it
        // is present.
        return size() >= LIMIT_PHOTO_SIZE
    }

    private fun size(): Int {
        return getData().size
    }

    /**
     * index is an adapter position. If the last entry is removed, the add icon is put back so the
     * list never stays empty. It also comes back when pictures drop below the limit.
     */
    fun deleteIndex(index: Int) {
        getData().removeAt(index)
        // For example, with six pictures and no add entry, deleting one leaves five. The last
        // entry is a picture, the limit is not reached and there is no video, so the add entry
        // comes back.
        if (getData().isEmpty() || (getData()[size() - 1].viewType != 1 && !limit() && !hasVideo())) {
            getData().add(addAddIcon())
        }
        mMyAdapter.notifyDataSetChanged()
    }

    fun getMedias(): List<String>? {
        val data = ArrayList<String>()
        val entities = mMyAdapter.dataList
        for (entity in entities) {
            if (entity.viewType == 0) {
                entity.run {
                    path?.let { data.add(it) }
                }
            }
        }

        // Paths that are null are skipped, so the result can be shorter than the number of media
        // entries.
        return data
    }

    fun hasPicture(): Boolean {
        var b = false
        for (entity in getData()) {
            if (entity.type == 1 && entity.viewType == 0) {
                b = true
                break
            }
        }
        return b
    }

    fun hasVideo(): Boolean {
        var b = false
        for (entity in getData()) {
            if (entity.type == 2 && entity.viewType == 0) {
                b = true
                break
            }
        }
        return b
    }

    fun setOnItemClickListener(onItemClickListener: OnPhotoItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    /**
     * type is applied to every path in the batch: 1 for pictures, 2 for video.
     */
    fun setUriList(paths: List<String>, type: Int) {
        val tempList = ArrayList<ThumbEntity>()
        for (i in paths.indices) {
            paths[i].run {
                tempList.add(ThumbEntity(0, path = paths[i], type = type))
            }
        }
        // Drops a trailing add entry so the new media go before it, and the entry is appended
        // again below if still allowed.
        if (getData()[size() - 1].viewType == 1) {
            getData().removeAt(size() - 1)
        }
        getData().addAll(tempList)
        // A video batch never gets the add entry back. For four pictures added to a list holding
        // only the add entry, the entry is removed and four are added. Since 4 is below 6, the add
        // entry returns, for five entries in all.
        if (!limit() && type != 2) {
            getData().add(addAddIcon())
        }
        mMyAdapter.notifyDataSetChanged()
    }

    companion object {
        const val LIMIT_PHOTO_SIZE = 6
    }
}
