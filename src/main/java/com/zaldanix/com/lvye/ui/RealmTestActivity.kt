/*
 * Lists every stored CreateRealmEntity in a RecyclerView, reading them with a Realm query inside a
 * transaction on onCreate. Each row shows the entity's user id, create id, status and creation
 * time. It also shows the title of the second CreateNoteModel parsed from the entity's JSON
 * content. The same entities are joined into a newline-separated string kept in json. The public
 * onClick handler only shows a toast.
 */
package com.zaldanix.com.lvye.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.utils.toString2
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.db.CreateRealmEntity
import com.zaldanix.com.lvye.db.RealmOperationHelper
import com.zaldanix.com.lvye.where1

import io.realm.Realm

import kotlinx.android.synthetic.main.activity_realm_test.*

import org.jetbrains.anko.toast

class RealmTestActivity : AppCompatActivity() {

    /**
     * Holds each entity's toString joined by newlines. It stays null when no entities are stored.
     */
    private var json:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_realm_test)
        // The Realm comes from the helper's shared instance, and the !! throws if it is null.
        val tempRealm = RealmOperationHelper.getInstance().realm
        // executeTransaction runs the block synchronously on this thread. The query uses tempRealm
        // rather than the realm argument.
        tempRealm!!.executeTransaction(object :Realm.Transaction{
            override fun execute(realm: Realm?) {
                val notesResps = tempRealm.where1(CreateRealmEntity::class.java).findAll()
                // When nothing is stored, the RecyclerView gets no layout manager or adapter and
                // json stays null.
                if (notesResps == null || notesResps.isEmpty()) {
                } else {
                    mRecyclerView.layoutManager = LinearLayoutManager(this@RealmTestActivity, LinearLayoutManager.VERTICAL, false)
                    // The query results are handed straight to the adapter as its data list.
                    val myAdapter = MyAdapter(notesResps)
                    mRecyclerView.adapter = myAdapter
                    // For example, two entities printing as a and b produce "a\nb\n", with a
                    // trailing newline.
                    val sb = StringBuffer()
                    for (resp in notesResps){
                        sb.append(resp.toString())
                        sb.append("\n")
                    }
                    json = sb.toString()
                }
            }

        })
    }

    /**
     * Takes a View so it can serve as a click handler. It only shows a toast.
     */
    fun onClick(view:View){
        toast("copy成功")
    }


    class MyAdapter(data: MutableList<CreateRealmEntity>) : BaseMultiItemQuickAdapter<CreateRealmEntity, BaseViewHolder>(data) {

        init {
            // Registers realm_test_adapter as the row layout for item type 0.
            addItemType(0, R.layout.realm_test_adapter)
        }

        /**
         * Each field goes through toString2, which is also given the null result when item is
         * null. The content column parses content as a JSON array of CreateNoteModel and shows the
         * title of the element at index 1. Content is therefore expected to hold at least two
         * elements.
         */
        override fun convert(helper: BaseViewHolder, item: CreateRealmEntity?) {
            (helper.itemView.findViewById(R.id.mUserId) as TextView).text  = item?.user_id.toString2()
            (helper.itemView.findViewById(R.id.mCreateId) as TextView).text  = item?.create_id.toString2()
            (helper.itemView.findViewById(R.id.mCreateStatus) as TextView).text  = item?.status.toString2()
            (helper.itemView.findViewById(R.id.mCreateTime) as TextView).text  = item?.create_time.toString2()
            (helper.itemView.findViewById(R.id.mCreateContent) as TextView).text  = JSON.parseArray(item?.content, CreateNoteModel::class.java)[1].title.toString2()
        }
    }
}
