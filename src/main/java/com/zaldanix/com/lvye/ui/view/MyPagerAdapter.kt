/*
 * Pages through a note's images. setData fills two index-aligned lists, one of image URLs and one
 * of pre-inflated item views, and sizes each image from the screen width and its xy ratio, capped
 * by maxHeight. instantiateItem loads the URL for a position into the matching pre-built view and
 * adds that view to the container. A tap reports every URL, the tapped position and a rect list to
 * the listener. getItemPosition returns POSITION_NONE, so notifyDataSetChanged makes the pager
 * rebuild all pages.
 */
package com.zaldanix.com.lvye.ui.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.loadUrl
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.screenW
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toString2
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.adapter.NoteDetailAdapter

/**
 * 笔记图片
 */
class MyPagerAdapter(val context: Context) : PagerAdapter() {
    /**
     * mViewList[i] is the view that shows mList[i]; setData fills both lists together so their
     * indexes stay aligned.
     */
    private var mViewList: ArrayList<View> = arrayListOf()
    private var mList: ArrayList<String> = arrayListOf()
    /**
     * Assigned only by setData with a non-null list, so pages exist only after it has been set.
     */
    private lateinit var mOnItemChildClickListener: NoteDetailAdapter.OnItemChildClickListener

    /**
     * instantiateItem returns the item view itself as the page key, so identity comparison is
     * enough here.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val url = mList[position]
        val itemView = mViewList[position]
        val picture = itemView.findViewById<ImageView>(R.id.mPicture)
        picture.loadUrl(url, R.color.lib_bg5)
        // 向容器中添加view
        container.addView(itemView)
        itemView.setOnClickListener {
            val rect = Rect()
            val mPicture = itemView.findViewById<ImageView>(R.id.mPicture)
            mPicture.getGlobalVisibleRect(rect)
            // Every entry is the same rect, that of the tapped image, added once per URL.
            val rectList = arrayListOf<Rect>()
            mList.forEach {
                rectList.add(rect)
            }
            mOnItemChildClickListener.onGalleries(mList, position, rectList)
        }
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // 移除 itemView
        container.removeView(obj as View)
    }

    override fun getCount(): Int = mList.size

    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    fun setData(list: List<NotesResp>?, maxHeight: Int, onItemChildClickListener: NoteDetailAdapter.OnItemChildClickListener) {
        // A null list leaves the previous data and listener untouched and skips
        // notifyDataSetChanged.
        if (list == null) return
        mOnItemChildClickListener = onItemChildClickListener
        mList.clear()
        mViewList.clear()
        list.forEach {
            mList.add(it.uri.toString2())
        }
        list.forEach {
            val itemView = View.inflate(context, R.layout.item_note_gallery_sub, null)
            mViewList.add(itemView)
            val picture = itemView.findViewById<ImageView>(R.id.mPicture)
            //设置图片的显示大小
            val params = picture.layoutParams
            //设置图片宽，图片宽取决于屏幕宽
            params.width = screenW(context)
            //设置图片高，图片高取决于图片的高宽比
            if (it.xy.isEmpty()) {
                // Missing xy falls back to a 9:16 portrait shape; for example, a width of 1080
                // gives a height of 1920.
                params.height = (params.width * 16 / 9.0f).toInt()
                // return@forEach ends only this item's sizing and moves on to the next image.
                return@forEach
            }
            // Height follows the y/x ratio; for example, x=800 and y=600 at a width of 1080 gives
            // 810.
            params.height =
                    (it.xy?.y.toInt().toFloat() / it.xy?.x.toInt().toFloat() * params.width).toInt()
            // For a tall image, x=600 and y=1200 at a width of 1080 gives a height of 2160. With a
            // maxHeight of 1500, the height becomes 1500 and the width becomes 600/1200 × 1500 =
            // 750, which keeps the ratio.
            if (params.height > maxHeight) {
                params.height = maxHeight
                params.width =
                        (it.xy?.x.toInt().toFloat() / it.xy?.y.toInt().toFloat() * params.height).toInt()
            }
        }
        notifyDataSetChanged()
    }
}
