/*
 * Shows a horizontal, scrollable row of toggleable tags inside a FrameLayout, seeded at
 * construction with preset labels from the app info. Tapping a tag flips its selected flag. addTag
 * and dealTags push caller tags into the same adapter list, and getTags reads back the selected
 * ones, so the adapter's dataList is the one piece of state all public methods share.
 */
package com.green.team.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.logging.core.Logger
import com.green.baselibrary.ui.adapter.BaseListAdapter
import com.green.baselibrary.utils.NumberUtils
import com.green.team.R
import com.green.team.data.protocol.TagEntity
import kotlinx.android.synthetic.main.publish_phote_grideview.view.*

class PublishTagsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    // Assigned in initView during construction; setData reaches the adapter through this field, so
    // it must be set before any data is loaded.
    private lateinit var mMyAdapter: TagAdapter

    init {
        initView()
    }

    // Builds the preset tags from the label keys of the app info
    private fun addAddIcon(): ArrayList<TagEntity> {
        val datas = ArrayList<TagEntity>()
        // If the app info or its label list is null, the row simply starts empty instead of
        // failing.
        NumberUtils.getAppInfo()?.keys_label?.forEach {
            datas.add(TagEntity(it.title))
        }
        return datas
    }


    private fun initView() {
        View.inflate(context, R.layout.publish_phote_grideview, this)
        mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mMyAdapter = TagAdapter(context)
        mRecyclerView.adapter = mMyAdapter
        // Must come after the adapter is created and attached above, since setData goes through
        // mMyAdapter.
        setData(addAddIcon())
        mMyAdapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<TagEntity> {
            override fun onItemClick(item: TagEntity, i: Int) {
                Logger.log("onItemClick")
                // Toggles in place and refreshes only position i, so the other tags keep their
                // state and views.
                item.selected = !item.selected
                mMyAdapter.notifyItemChanged(i)
            }
        })
    }

    private fun setData(songs: List<TagEntity>) {
        mMyAdapter.setData(songs)
    }



    fun addTag(tag: String?) {
        if(tag==null || tag.isEmpty()) return
        // New tags go to the front already selected; nothing checks for an equal tag, so repeated
        // calls with the same text add separate entries.
        mMyAdapter.dataList.add(0, TagEntity(tag, true))
        mMyAdapter.notifyDataSetChanged()

    }

    fun dealTags(tags: List<String>?){
        if(tags==null || tags.isEmpty()) return
        tags.forEach {
            // Matches by exact content and only marks an existing tag selected. Unmatched tags go
            // through addTag, each at index 0, so new tags ["a","b"] end up ordered b, a ahead of
            // the presets.
            val find = mMyAdapter.dataList.firstOrNull { v-> v.content==it }
            if(find!=null){
                find.selected = true
            }else{
                addTag(it)
            }
        }
    }

    fun getTags():List<String>{
        val tags = ArrayList<String>()
        // Keeps adapter order, so the most recently added tags come first in the result.
        mMyAdapter.dataList.forEach {
            if(it.selected){
                tags.add(it.content)
            }
        }
        return tags
    }

    private var mOnItemClickListener: OnTagClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnTagClickListener) {
        mOnItemClickListener = onItemClickListener
    }


}
