/*
 * Drains a queue of drafts persisted in Realm as CreateRealmEntity rows, with where1 scoping each
 * query by fromType. doNextData starts at most one upload per fromType: it stops if a row already
 * has status 10, otherwise it marks the first status-100 row as 10, rebuilds a CreateNoteModel
 * from its JSON content and passes it to a new PublishViewModel2. When that upload completes,
 * removeQueue deletes the row, calls UserCenter.onBoxUpdate, and runs doNextData again, so rows
 * are uploaded one after another. The class is a singleton reached through get().
 */
package com.zaldanix.com.lvye.ui.manager

import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSON
import com.green.baselibrary.common.RealmType
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.manager.UserCenter
import com.zaldanix.com.lvye.db.CreateRealmEntity
import com.zaldanix.com.lvye.db.RealmOperationHelper
import com.zaldanix.com.lvye.ui.viewmodel.PublishViewModel2
import com.zaldanix.com.lvye.where1

class PublishQueueManager2 private constructor() {
    /**
     * Runs from the upload's onComplete; the row is deleted before the next one is looked up.
     */
    fun removeQueue(context: Context, createId: Int, fromType: Int) {
        updateSuccessStatus(createId, fromType)
        doNextData(context, fromType)
    }


    /**
     * Status 10 marks the row being uploaded and status 100 a waiting one; a single status-10 row
     * blocks this fromType.
     */
    fun doNextData(context: Context, fromType: Int) {
        val realm = RealmOperationHelper.getInstance().realm
        val results = realm.where1(CreateRealmEntity::class.java, fromType).equalTo("status", 10).findAll()
        if (results.size > 0) {
            Log.e(TAG, "uploading ....");
            return
        }
        val data = realm.where1(CreateRealmEntity::class.java, fromType).equalTo("status", 100).findFirst()
        // Setting status inside the transaction persists it, so a later doNextData sees the row as
        // uploading; nextConsume is also started from inside this block.
        realm.executeTransaction {
            if (data != null) {
                data.status = 10
                var createNoteModel: CreateNoteModel? = null
                // the stored content is either a JSON array or an object holding the list
                try {
                    // fromType 0 maps to TRAVEL and any other value to AA. If parseArray throws,
                    // the model stays null and the object form below is tried.
                    createNoteModel = CreateNoteModel(
                            type = if (fromType == 0) CreateNoteModel.TRAVEL else CreateNoteModel.AA,
                            create_id = data.create_id,
                            status = 10,
                            note_id = data.note_id,
                            edit_time = data.create_time,
                            list = JSON.parseArray(data.content, CreateNoteModel::class.java))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (createNoteModel == null) {
                    try {
                        createNoteModel = CreateNoteModel(
                                type = if (fromType == 0) CreateNoteModel.TRAVEL else CreateNoteModel.AA,
                                create_id = data.create_id,
                                status = 10,
                                note_id = data.note_id,
                                edit_time = data.create_time,
                                list = JSON.parseObject(data.content, CreateNoteModel::class.java).list)
                    } catch (e: Exception) {
                        Log.e(TAG, "unreadable draft content", e)
                    }

                }
                // Content that neither parse accepts gets its rows, including every row sharing
                // this create_id, deleted. No upload starts, and the next waiting row waits for
                // another doNextData call.
                if (createNoteModel == null) {
                    it.where1(CreateRealmEntity::class.java, fromType).equalTo("create_id", data.create_id).findAll().deleteAllFromRealm()
                    return@executeTransaction
                }
                nextConsume(context, createNoteModel, fromType)
            }
        }
    }

    /**
     * The query runs before the transaction, and its live results are deleted inside it. fromType
     * 1 maps to AA and everything else to TRAVEL, which agrees with doNextData for 0 and 1.
     */
    private fun updateSuccessStatus(createId: Int, fromType: Int) {
        val realm = RealmOperationHelper.getInstance().realm
        val results = realm.where1(CreateRealmEntity::class.java, fromType).equalTo("create_id", createId).findAll()
        realm.executeTransaction {
            UserCenter.onBoxUpdate("", -1, if (fromType == 1) RealmType.AA else RealmType.TRAVEL)
            results.deleteAllFromRealm()
        }
    }

    /**
     * Each upload gets a fresh PublishViewModel2. onError does nothing here, so a failed row keeps
     * status 10.
     */
    private fun nextConsume(context: Context, createNoteModel: CreateNoteModel, fromType: Int) {
        val publishViewModel2 = PublishViewModel2()
        publishViewModel2.prepare(context, fromType, createNoteModel, object : PublishViewModel2.UploadListener {
            override fun onError() {

            }

            override fun onComplete() {
                // A null create_id is passed on as 0.
                removeQueue(context, createNoteModel.create_id ?: 0, fromType)
            }

        })
    }

    companion object {
        const val TAG = "PublishQueueManager2"
        /**
         * Built lazily by this getter on first read, so get()'s non-null assertion always receives
         * an instance.
         */
        private var instance: PublishQueueManager2? = null
            get() {
                if (field == null) {
                    field = PublishQueueManager2()
                }
                return field
            }


        fun get(): PublishQueueManager2 {
            return instance!!
        }
    }


}
