/*
 * A horizontal strip of selectable tags, backed by MyTagsAdapter. At init it fills the strip with
 * one entry per title from the app info's keys_label list, and a tap flips that tag's selected
 * flag. Callers can mark tags by text with dealTags, add tags with addTag, replace the list with
 * setNewData, and read back the texts of the selected tags. All of these read or change the
 * adapter's dataList, so that list is the only state shared between them.
 */
package com.zaldanix.com.lvye.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.green.baselibrary.data.protocol.TagEntity
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.green.baselibrary.utils.getAppInfo
import com.zaldanix.com.lvye.R
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.publish_phote_grideview.view.*

class PublishTagsView @JvmOverloads constructor(ctx: Context, attributeSet: AttributeSet?, defStyle: Int = 0) : FrameLayout(ctx, attributeSet, defStyle) {

    // Assigned in initView during construction, so every public method can use it.
    private lateinit var mMyAdapter: MyTagsAdapter

    private var mOnItemClickListener: OnTagItemClickListener? = null

    init {
        initView()
    }

    private fun initView() {

        View.inflate(context, R.layout.publish_phote_grideview, this)

        // The layout manager must be horizontal so the tags form a single scrolling row.
        mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        mMyAdapter = MyTagsAdapter(context)

        mRecyclerView.adapter = mMyAdapter

        // The adapter must exist before this call, because setData passes the list straight to it.
        setData(addAddIcon())

        mMyAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<TagEntity> {
            override fun onItemClick(item: TagEntity, position: Int) {
                Logger.d("onItemClick")
                // A tap flips the flag in place, and only the tapped row is redrawn.
                item.selected = !item.selected
                mMyAdapter.notifyItemChanged(position)
            }
        })

    }

    // The result is empty when getAppInfo gives null or keys_label is null.
    private fun addAddIcon(): ArrayList<TagEntity> {
        val data = ArrayList<TagEntity>()
        val appInfo = getAppInfo()
        appInfo?.let {
            it.keys_label?.let {
                it.forEach {
                    data.add(TagEntity(it.title))
                }
            }
        }
        return data
    }

    private fun setData(list: List<TagEntity>) {
        mMyAdapter.setData(list)
    }

    fun setOnItemClickListener(onItemClickListener: OnTagItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    // Each tag is matched by exact content against the first equal entry. For example, with
    // entries [A, B] and tags [B, C], B is marked selected and C is inserted at index 0, giving
    // [C, A, B]. A null or empty list does nothing.
    fun dealTags(tags: List<String>?) {
        if (tags?.isEmpty() ?: true) {
            return
        }
        tags?.forEach { tag ->
            val tagEntity = mMyAdapter.dataList.firstOrNull {
                it.content == tag
            }
            if (tagEntity != null) {
                tagEntity.selected = true
                mMyAdapter.notifyDataSetChanged()
            } else {
                addTag(tag)
            }
        }
    }

    // A null or empty tag is ignored, so the !! below cannot fail.
    fun addTag(tag: String?) {
        if (tag?.isEmpty() ?: true) {
            return
        }
        mMyAdapter.dataList.add(0, TagEntity(tag!!, true))
        mMyAdapter.notifyDataSetChanged()
    }

    fun getSelectedTags(): List<String> {
        val selectedTags = ArrayList<String>()
        mMyAdapter.dataList.forEach {
            if (it.selected) {
                selectedTags.add(it.content)
            }
        }
        return selectedTags
    }

    fun getTags(): List<TagEntity> {
        return mMyAdapter.dataList
    }

    // A null or empty list leaves the current tags as they are, so this call cannot clear the
    // strip.
    fun setNewData(tags: List<TagEntity>?) {
        if (tags?.isEmpty() ?: true) {
            return
        }
        mMyAdapter.setData(tags!!)
    }

}
