/*
 * Hosts one of three editing fragments and turns their toolbar and bottom-button actions into
 * drafts, publishes and exits. PublishDataViewModel posts integer codes on several LiveData
 * streams, and the observers registered in onCreate map each code to a fragment, a button layout,
 * a confirmation dialog or a back-press policy. The fragment on screen is kept as a
 * PublishCallback, which the activity asks for validation (canPublish, canSave, isModify) and for
 * the note data. Drafts are upserted into Realm by updateLocalCreateData, ordinary publishes leave
 * through an EventBus CreateNoteEvent, and AA publishes go through PublishViewModel.prepare, whose
 * progress and lock streams drive a progress dialog. finish() starts a background upload of local
 * drafts whenever mSaveFlag is set, so each exit path sets or clears that flag before it calls
 * finish.
 */
package com.zaldanix.com.lvye.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.aliyun.svideo.base.widget.ProgressDialog
import com.coorchice.library.SuperTextView
import com.dueeeke.videoplayer.player.VideoViewManager
import com.green.baselibrary.common.AppContext
import com.green.baselibrary.common.RealmType
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.ui.dialog.MyAlertDialog2
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toString2
import com.green.baselibrary.utils.NetWorkUtils
import com.hb.dialog.myDialog.MyAlertDialog
import com.zaldanix.com.lvye.AppService
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.callback.PublishCallback
import com.zaldanix.com.lvye.db.CreateRealmEntity
import com.zaldanix.com.lvye.db.RealmOperationHelper
import com.zaldanix.com.lvye.event.CreateNoteEvent
import com.zaldanix.com.lvye.ui.fragment.PublishAAFragment
import com.zaldanix.com.lvye.ui.fragment.PublishFragment
import com.zaldanix.com.lvye.ui.fragment.PublishTravelFragment
import com.zaldanix.com.lvye.ui.viewmodel.PublishDataViewModel
import com.zaldanix.com.lvye.ui.viewmodel.PublishViewModel
import com.zaldanix.com.lvye.where1

import io.realm.Realm

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

/**
 * Registered with ARouter under this path, so other modules open the screen by path rather than by
 * class reference.
 */
@Route(path = "/appCenter/create")
class PublishActivity : BaseActivity() {
    /**
     * The shared Realm from RealmOperationHelper; every draft read and write in
     * updateLocalCreateData goes through it.
     */
    private lateinit var mRealm: Realm

    /**
     * Created only by doPublishAA and dismissed by the mLockedData observer; it stays null until
     * an AA publish starts, hence the safe calls.
     */
    private var mProgressDialog: ProgressDialog? = null

    companion object {
        const val KEY_UPLOAD_VIDEO = "video_path"
    }

    private lateinit var mViewModel: PublishViewModel

    /**
     * Source of every UI decision on this screen: which fragment to show, what the buttons mean
     * and how back is handled.
     */
    lateinit var mDataViewModel: PublishDataViewModel

    /**
     * Local draft key matched against CreateRealmEntity.create_id. It starts from the intent model
     * and becomes null when no model was passed; updateLocalCreateData assigns a fresh id when it
     * is null or matches no row, and both publish paths copy it into the outgoing data.
     */
    var mCreateId: Int? = 0

    /**
     * Server-side note id from the intent model. A positive value on a non-AA draft makes
     * updateLocalCreateData call notifyDeleteNote, and the cancel button sends it as a string to
     * onCancelAA.
     */
    var mNoteId: Int? = 0

    // time of the last handled publish action, used to ignore repeated clicks
    var mExitTime = 0L

    /**
     * Read only in finish(): true means local drafts of the current type (AA or not) get uploaded
     * when the screen closes.
     */
    var mSaveFlag: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.publish_activity)
        mViewModel = ViewModelProviders.of(this).get(PublishViewModel::class.java)
        mDataViewModel = ViewModelProviders.of(this).get(PublishDataViewModel::class.java)
        mRealm = RealmOperationHelper.getInstance().realm
        initToolbar()
        // Observers and handleData are set up only on a fresh start; when the activity is
        // recreated from saved state, none of them are registered again, while the click listeners
        // below are.
        if (savedInstanceState == null) {
            val mType = intent.getStringExtra("type")
            val mFrom = intent.getStringExtra("from")
            // May be null when no model was passed; fragment codes 1 and 2 receive it unchanged.
            var bundle = intent.getSerializableExtra("key_create_model") as CreateNoteModel?
            mCreateId = bundle?.create_id
            mNoteId = bundle?.note_id.toInt()
            // The title and bottom button row start hidden; only title codes 3 and 4 show them.
            findViewById<TextView>(R.id.mTitleView).setVisible(false)
            findViewById<LinearLayout>(R.id.mBottomBtnLayout).setVisible(false)
            // Title codes: 0 hides save and sort, 1 shows both, 2 shows both and relabels publish
            // for submitting an edit, 3 is the AA layout with a title and no sort, and 4 shows the
            // bottom cancel/ok row and hides publish.
            mDataViewModel.mTitleChangeLiveData.observe(this, Observer { index ->
                when (index) {
                    0 -> {
                        findViewById<SuperTextView>(R.id.mSaveBtn).setVisible(false)
                        findViewById<SuperTextView>(R.id.mSortBtn).setVisible(false)
                    }
                    //旅游
                    1 -> {
                        findViewById<SuperTextView>(R.id.mSaveBtn).setVisible(true)
                        findViewById<SuperTextView>(R.id.mSortBtn).setVisible(true)
                    }
                    //旅游修改状态
                    2 -> {
                        findViewById<SuperTextView>(R.id.mPublish).text = "提交修改"
                        findViewById<SuperTextView>(R.id.mSaveBtn).setVisible(true)
                        findViewById<SuperTextView>(R.id.mSortBtn).setVisible(true)
                    }
                    //AA约伴
                    3 -> {
                        findViewById<TextView>(R.id.mTitleView).setVisible(true)
                        findViewById<TextView>(R.id.mTitleView).text = "AA约伴"
                        findViewById<SuperTextView>(R.id.mSaveBtn).setVisible(true)
                        findViewById<SuperTextView>(R.id.mSortBtn).setVisible(false)
                    }
                    4 -> {
                        findViewById<LinearLayout>(R.id.mBottomBtnLayout).setVisible(true)
                        findViewById<SuperTextView>(R.id.mPublish).setVisible(false)
                        findViewById<TextView>(R.id.mTitleView).setVisible(true)
                        findViewById<TextView>(R.id.mTitleView).text = "活动编辑"
                    }
                }
            })

            // An object expression rather than a lambda, so a bare return leaves onChanged.
            mDataViewModel.mStartPublishLiveData.observe(this, object : Observer<Int> {
                override fun onChanged(index: Int?) {
                    // One-second debounce. With a handled event at 5000 ms, a second one at 5600
                    // ms is dropped (600 < 1000) and one at 6100 ms is handled. The timestamp is
                    // stored before validation, so an event rejected by canPublish still opens a
                    // new window. Since mExitTime starts at 0, the first event always passes.
                    if ((System.currentTimeMillis() - mExitTime) < 1000) {
                        return
                    }
                    mExitTime = System.currentTimeMillis()
                    when (index) {
                        //发布
                        0 -> {
                            // Each publish code asks the fragment's canPublish first; if no
                            // fragment callback exists yet, the check is skipped and the dialog
                            // appears anyway.
                            if (mPublishFragmentCallback != null) {
                                if (!mPublishFragmentCallback!!.canPublish()) {
                                    return
                                }
                            }
                            // Code 0 publishes without writing a Realm draft first.
                            MyAlertDialog(this@PublishActivity).builder().setMsg("确定是否要发布?")
                                    .setPositiveButton("确定发布") {
                                        doPublish()
                                    }.setNegativeButton(
                                            "取消"
                                    ) { }.show()
                        }
                        1 -> {
                            if (mPublishFragmentCallback != null) {
                                if (!mPublishFragmentCallback!!.canPublish()) {
                                    return
                                }
                            }
                            MyAlertDialog(this@PublishActivity).builder().setMsg("确定是否要发布?")
                                    .setPositiveButton("确定发布") {
                                        // Codes 1 and 2 upsert the draft before doPublish, so
                                        // mCreateId is assigned and the posted event carries the
                                        // id of the saved row.
                                        updateLocalCreateData(notifyListPage = true)
                                        doPublish()
                                    }.setNegativeButton(
                                            "取消"
                                    ) { }.show()
                        }
                        2 -> {
                            if (mPublishFragmentCallback != null) {
                                if (!mPublishFragmentCallback!!.canPublish()) {
                                    return
                                }
                            }
                            MyAlertDialog(this@PublishActivity).builder().setMsg("请确认是否提交修改?")
                                    .setPositiveButton("确定发布") {
                                        updateLocalCreateData(notifyListPage = true)
                                        doPublish()
                                    }.setNegativeButton(
                                            "取消"
                                    ) { }.show()
                        }
                        //AA发布
                        3 -> {
                            if (mPublishFragmentCallback != null) {
                                if (!mPublishFragmentCallback!!.canPublish()) {
                                    return
                                }
                            }
                            MyAlertDialog(this@PublishActivity).builder().setMsg("请确认是否要发布此活动？")
                                    .setPositiveButton("确定发布") {
                                        // The draft is written first; doPublishAA then shows
                                        // progress, and the screen closes only when mLockedData
                                        // reports success.
                                        updateLocalCreateData(notifyListPage = true)
                                        doPublishAA()
                                    }.setNegativeButton(
                                            "取消"
                                    ) { }.show()
                        }
                        //AA修改
                        4 -> {
                            if (mPublishFragmentCallback != null) {
                                if (!mPublishFragmentCallback!!.canPublish()) {
                                    return
                                }
                            }
                            MyAlertDialog2(this@PublishActivity).builder().setMsg("请确认是否要修改此活动？")
                                    .setPositiveButton("确定修改") {
                                        updateLocalCreateData(notifyListPage = true)
                                        // true marks the outgoing data with is_modify so prepare
                                        // treats it as an edit of an existing activity.
                                        doPublishAA(true)
                                    }.setNegativeButton(
                                            "再想想"
                                    ) { }.show()
                        }
                        //关闭页面
                        5 -> finish()
                        //排序
                        6 -> {
                            // Sorting needs at least one image item or one text item with content,
                            // but the full list, including empty text items, is handed to the sort
                            // screen.
                            val data = mPublishFragmentCallback?.getData()?.list

                            var mSortDate: List<CreateNoteModel>? = null

                            if (data != null) {
                                mSortDate = data.filter {
                                    it.itemType == CreateNoteModel.TYPE_CONTENT_IMAGE || (it.itemType == CreateNoteModel.TYPE_CONTENT_TEXT && it.content.isNotEmpty())
                                }
                            }
                            if (mSortDate.isNotEmpty()) {
                                CreateSortActivity.getInstance(this@PublishActivity, data!!)
                            } else {
                                toast("请输入正文")
                            }

                        }
                        //存草稿
                        7 -> {
                            // Compared with false so that a missing callback (null) does not block
                            // saving.
                            if (mPublishFragmentCallback?.canSave() == false) {
                                toast("您还没编辑内容呢，不能保存空草稿呦~")
                                return
                            }
                            // Unchanged content is reported as saved without touching Realm or
                            // setting mSaveFlag.
                            if (mPublishFragmentCallback != null) {
                                if (!mPublishFragmentCallback!!.isModify()) {
                                    toast("保存成功")
                                    return
                                }
                            }
                            // Setting the flag first makes the later finish() upload this draft;
                            // onBundle then hands control back to the fragment.
                            mSaveFlag = true
                            updateLocalCreateData(notifyListPage = true, showToast = true)
                            mPublishFragmentCallback?.onBundle()
                        }
                        //存草稿修改状态
                        8 -> {
                            // Code 8 is saving an edit of already published content, so the user
                            // confirms first and the write happens inside the dialog.
                            if (mPublishFragmentCallback?.canSave() == false) {
                                toast("您还没编辑内容呢，不能保存空草稿呦~")
                                return
                            }
                            MyAlertDialog(this@PublishActivity).builder()
                                    .setMsg("您当前正在对已发布的内容进行编辑，若保存，会将已发布的内容取消发布并且会将编辑的内容保存到草稿箱，确定要保存么?")
                                    .setPositiveButton("保存") {
                                        // The unchanged-content shortcut is taken only when
                                        // mCreateId.toInt(-1) is non-negative; otherwise the draft
                                        // is written even if nothing changed.
                                        if (mCreateId.toInt(-1) >= 0) {
                                            if (mPublishFragmentCallback != null) {
                                                if (!mPublishFragmentCallback!!.isModify()) {
                                                    toast("保存成功")
                                                    // Leaves only the click handler, not onChanged.
                                                    return@setPositiveButton
                                                }
                                            }
                                        }
                                        mSaveFlag = true
                                        updateLocalCreateData(notifyListPage = true, showToast = true)
                                        mPublishFragmentCallback?.onBundle()
                                    }.setNegativeButton(
                                            "取消"
                                    ) { }.show()
                        }
                        // Code 9 follows the same rules as code 7: refuse an empty draft, skip an
                        // unchanged one, otherwise write it and flag the upload.
                        9 -> {
                            if (mPublishFragmentCallback?.canSave() == false) {
                                toast("您还没编辑内容呢，不能保存空草稿呦~")
                                return
                            }
                            if (mPublishFragmentCallback != null) {
                                if (!mPublishFragmentCallback!!.isModify()) {
                                    toast("保存成功")
                                    return
                                }
                            }
                            mSaveFlag = true
                            updateLocalCreateData(notifyListPage = true, showToast = true)
                            mPublishFragmentCallback?.onBundle()
                        }
                    }
                }
            })

            // Back codes come from mDataViewModel.onBackPressed. For code 0, MyAlertDialog2's
            // positive button cancels and does nothing; only the negative button discards by
            // clearing mSaveFlag and finishing.
            mDataViewModel.mBackLiveData.observe(this, Observer {
                when (it) {
                    0 -> {
                        MyAlertDialog2(this).builder().setMsg("返回将会失去您编辑的内容，确认是否要返回?")
                                .setPositiveButton(
                                        "取消"
                                ) {

                                }.setNegativeButton("确定返回") {
                                    mSaveFlag = false
                                    finish()
                                }.show()
                    }

                    // Unchanged content exits at once with mSaveFlag untouched. Otherwise the
                    // Realm write and the flag happen only in the leave branch, and continue
                    // editing leaves everything as it is.
                    1 -> {
                        val data = mPublishFragmentCallback?.getData()
                        if (mPublishFragmentCallback != null) {
                            if (!mPublishFragmentCallback!!.isModify()) {
                                finish()
                                return@Observer
                            }
                        }
                        MyAlertDialog2(this).builder()
                                .setMsg("已将你编辑的内容保存到草稿箱，确定要离开编辑页面么?")
                                .setPositiveButton("继续编辑") {

                                }.setNegativeButton("离开") {
                                    updateLocalCreateData(notifyListPage = true)
                                    mSaveFlag = true
                                    finish()
                                }.show()
                    }
                    // Saving here posts the draft-box event through selectBox but does not set
                    // mSaveFlag, so finish() starts no upload; discarding clears the flag.
                    2 -> {
                        if (mPublishFragmentCallback != null) {
                            if (!mPublishFragmentCallback!!.isModify()) {
                                finish()
                                return@Observer
                            }
                        }
                        MyAlertDialog2(this).builder()
                                .setMsg("您编辑的内容未提交\n【保存】：进入草稿箱\n【放弃编辑】：取消编辑，返回上一页")
                                .setPositiveButton("保存") {
                                    updateLocalCreateData(notifyListPage = true, selectBox = true)
                                    finish()
                                }.setNegativeButton("放弃编辑") {
                                    mSaveFlag = false
                                    finish()
                                }.show()
                    }
                    // Same policy as back code 1.
                    3 -> {
                        if (mPublishFragmentCallback != null) {
                            if (!mPublishFragmentCallback!!.isModify()) {
                                finish()
                                return@Observer
                            }
                        }
                        MyAlertDialog2(this).builder()
                                .setMsg("已将你编辑的内容保存到草稿箱，确定要离开编辑页面么?")
                                .setPositiveButton("继续编辑") {

                                }
                                .setNegativeButton("离开") {
                                    updateLocalCreateData(notifyListPage = true)
                                    mSaveFlag = true
                                    finish()
                                }.show()
                    }
                    // Back code 4, for AA edits, offers only discard or stay; nothing is written
                    // to Realm.
                    4 -> {
                        if (mPublishFragmentCallback != null) {
                            if (!mPublishFragmentCallback!!.isModify()) {
                                finish()
                                return@Observer
                            }
                        }
                        MyAlertDialog2(this).builder()
                                .setMsg("返回将丢失您当前修改的活动信息，请确认是否要返回？")
                                .setPositiveButton("返回") {
                                    mSaveFlag = false
                                    finish()
                                }.setNegativeButton(
                                        "取消"
                                ) { }.show()
                    }
                }

            })

            // commitNow attaches the fragment synchronously before it is stored as the callback.
            // Code 0 needs the "type" extra because of mType!!, codes 1 and 2 receive the intent
            // model, and every fragment must implement PublishCallback or the cast throws
            // ClassCastException.
            mDataViewModel.mShowFragmentLiveData.observe(this, Observer { index ->
                when (index) {
                    0 -> {
                        val fragment = PublishFragment.newInstance(mType!!)
                        supportFragmentManager.beginTransaction().replace(R.id.container, fragment)
                                .commitNow()
                        mPublishFragmentCallback = fragment as PublishCallback
                    }
                    1 -> {
                        val fragment = PublishTravelFragment.newInstance(bundle)
                        supportFragmentManager.beginTransaction().replace(R.id.container, fragment)
                                .commitNow()
                        mPublishFragmentCallback = fragment as PublishCallback
                    }

                    2 -> {
                        val fragment = PublishAAFragment.newInstance(bundle)
                        supportFragmentManager.beginTransaction().replace(R.id.container, fragment)
                                .commitNow()
                        mPublishFragmentCallback = fragment as PublishCallback
                    }
                }
            })

            // Forwards upload progress from PublishViewModel to the AA progress dialog.
            mViewModel.mProgressData.observe(this, Observer {
                mProgressDialog?.setProgress(it)
            })

            // Lock code 1 is success: mSaveFlag is cleared so finish() starts no upload. Codes 2
            // to 4 dismiss the dialog and keep the screen open for another try.
            mViewModel.mLockedData.observe(this, Observer {
                when (it) {
                    1 -> {
                        mProgressDialog?.dismiss()
                        toast("发布成功")
                        mSaveFlag = false
                        // Posts a type1-1 note event after a successful AA publish, so Home does not queue it.
                        EventBus.getDefault().post(CreateNoteEvent(CreateNoteModel(type1 = 1)))
                        finish()
                    }
                    2 -> {
                        mProgressDialog?.dismiss()
                        toast("发布失败")
                    }
                    3 -> {
                        mProgressDialog?.dismiss()
                        toast("发布失败")
                    }
                    4 -> {
                        mProgressDialog?.dismiss()
                        toast("发布失败")
                    }
                }
            })

            // Called last, once every observer above is attached; the intent's type and source
            // decide which fragment, labels and policies the streams announce.
            mDataViewModel.handleData(mType, mFrom)

        }

        // These buttons only forward to the data view model and do not act directly.
        findViewById<SuperTextView>(R.id.mSortBtn).setOnClickListener {
            mDataViewModel.onSort()
        }

        findViewById<SuperTextView>(R.id.mSaveBtn).setOnClickListener {
            mDataViewModel.onSave()
        }

        findViewById<SuperTextView>(R.id.mCancelBtn).setOnClickListener {
            // After confirmation the activity is cancelled by its server note id, converted with
            // toString2.
            MyAlertDialog2(this).builder().setMsg("您确定要取消本活动吗？")
                    .setPositiveButton("确定取消") {
                        mDataViewModel.onCancelAA(mNoteId.toString2())
                    }
                    .setNegativeButton("再想想") { }.show()
        }

        // Blocks a modify request when the fragment reports no changes; without a fragment
        // callback the request goes ahead.
        findViewById<SuperTextView>(R.id.mOkBtn).setOnClickListener {
            if (mPublishFragmentCallback != null) {
                if (!mPublishFragmentCallback!!.isModify()) {
                    toast("没有任何改动哦")
                    return@setOnClickListener
                }
            }
            mDataViewModel.onModify()
        }

        findViewById<SuperTextView>(R.id.mPublish).setOnClickListener {
            mDataViewModel.onPublish()
        }
    }

    /**
     * Upserts the current fragment data as a draft row inside one Realm transaction; status
     * defaults to 100. The row is looked up by create_id among rows selected with where1 and 1 for
     * AA or 0 otherwise. Summary fields come from fixed list positions (cover, x and y from item
     * 0, title from item 1, power from item 3), so a non-null list needs at least four items or
     * get throws and the transaction is aborted. The toast, list refresh and event all run inside
     * the transaction.
     */
    private fun updateLocalCreateData(
            status: Int = 100,
            showToast: Boolean = false,
            notifyListPage: Boolean = false,
            selectBox: Boolean = false
    ) {
        // Read before the transaction starts; null when no fragment is attached.
        val data = mPublishFragmentCallback?.getData()?.list
        mRealm.executeTransaction { realm ->
            var obj = mRealm.where1(CreateRealmEntity::class.java, if (mDataViewModel.isAA()) 1 else 0).equalTo("create_id", (mCreateId ?: 0)).findFirst()
            // create_id is the primary key of every draft row, whatever its user or type, so a new
            // local id is one more than the highest create_id of the class,
            // or 0 when there is none. For example, if the rows have ids 0, 2, 5, the new
            // id is 6. A null mCreateId always takes this branch, even if a row with id 0 exists.
            val all = mRealm.where(CreateRealmEntity::class.java).findAll()
            if (mCreateId == null || obj == null) {
                mCreateId = if (all.isNullOrEmpty()) 0 else all.maxOf { it.create_id } + 1
                // A new row gets note_id here only; later updates keep whatever note_id the row
                // already has.
                obj = CreateRealmEntity().apply {
                    this.status = status
                    this.content = JSON.toJSONString(data)
                    this.create_id = mCreateId ?: 0
                    this.cover = data?.get(0)?.cover ?: ""
                    this.title = data?.get(1)?.title ?: ""
                    this.power = data?.get(3)?.power.toInt()
                    this.x = data?.get(0)?.x ?: 0
                    this.y = data?.get(0)?.y ?: 0
                    this.note_id = mNoteId ?: 0
                    this.create_time = System.currentTimeMillis()
                    if (mDataViewModel.isAA()) {
                        type = 1
                    } else {
                        type = 0
                    }
                }
                // copyToRealmOrUpdate stores the unmanaged object, replacing any row that already
                // has this create_id.
                realm.copyToRealmOrUpdate(obj)
            } else {
                // The existing row is managed, so assigning its fields inside the transaction
                // persists them; create_id and note_id stay unchanged.
                obj.apply {
                    this.status = status
                    this.content = JSON.toJSONString(data)
                    this.cover = data?.get(0)?.cover ?: ""
                    this.title = data?.get(1)?.title ?: ""
                    this.power = data?.get(3)?.power.toInt()
                    this.x = data?.get(0)?.x ?: 0
                    this.y = data?.get(0)?.y ?: 0
                    // Refreshed on every save, so it records the last edit rather than the first.
                    this.create_time = System.currentTimeMillis()
                    if (mDataViewModel.isAA()) {
                        type = 1
                    } else {
                        type = 0
                    }
                }
            }
            if (showToast) {
                toast("保存成功")
            }
            // Refreshes the draft list of the matching type; for a non-AA draft tied to a positive
            // server note id, UserCenter.notifyDeleteNote is also called with that id.
            if (notifyListPage) {
                UserCenter.onBoxUpdate("refresh", -1, if (mDataViewModel.isAA()) RealmType.AA else RealmType.TRAVEL)
                if ((mNoteId ?: 0) > 0 && !mDataViewModel.isAA()) {
                    UserCenter.notifyDeleteNote(mNoteId.toString2())
                }
            }
            if (selectBox) {
                // The type value depends only on whether this is an AA item.
                EventBus.getDefault().post(CreateNoteEvent(CreateNoteModel(type = if (mDataViewModel.isAA()) 168 else 166)))
            }
        }
    }

    /**
     * Set only by the mShowFragmentLiveData observer and null until a fragment is shown, which is
     * why every use is null-checked.
     */
    var mPublishFragmentCallback: PublishCallback? = null

    /**
     * The back icon goes through onBackPressed, so it gets the same video-player and view-model
     * handling as the system back key.
     */
    private fun initToolbar() {
        findViewById<ImageView>(R.id.mBackView).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Without a network connection it only shows a toast and stays open. Otherwise it stamps
     * create_id, posts the data as a CreateNoteEvent for a subscriber to handle, clears mSaveFlag
     * so finish() starts no draft upload, and closes; data!! requires a fragment callback.
     */
    fun doPublish() {
        if (!NetWorkUtils.isNetWorkAvailable(this)) {
            toast(getString(R.string.net_error))
            return
        }

        val data = mPublishFragmentCallback?.getData()
        data?.create_id = mCreateId
        EventBus.getDefault().post(CreateNoteEvent(data!!))
        mSaveFlag = false
        finish()
    }


    /**
     * The progress dialog can be dismissed with back but not by touching outside it. The result
     * arrives asynchronously through mProgressData and mLockedData after prepare.
     */
    fun doPublishAA(isModify: Boolean = false) {
        if (!NetWorkUtils.isNetWorkAvailable(this)) {
            toast(getString(R.string.net_error))
            return
        }

        mProgressDialog = ProgressDialog.show(
                this,
                "活动发布中，请耐心等待",
                resources.getString(
                        R.string.alivc_media_wait
                )
        )
        mProgressDialog?.setCancelable(true)
        mProgressDialog?.setCanceledOnTouchOutside(false)

        val data = mPublishFragmentCallback?.getData()
        data?.create_id = mCreateId
        data?.is_modify = isModify
        mViewModel.prepare(this, data!!)
    }

    /**
     * Permission results go straight to the fragment, which requested them.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        mPublishFragmentCallback?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * New intents are passed on to the current fragment.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mPublishFragmentCallback?.onNewIntent(intent)
    }

    override fun forbidWrap(): Boolean {
        return true
    }

    /**
     * Every exit path ends here: a set mSaveFlag starts the local-draft upload for AA (1) or other
     * (0) drafts before closing, and the screen leaves with the down animation.
     */
    override fun finish() {
        if (mSaveFlag) {
            AppService.startUploadLocalCreateData(AppContext.applicationContext, if (mDataViewModel.isAA()) 1 else 0)
        }
        super.finish()
        overridePendingTransition(0, R.anim.activity_down)
    }

    override fun onBackPressed() {
        // The video player gets the first chance to consume back; only if it declines does the
        // view model pick a back code.
        if (VideoViewManager.instance().onBackPressed()) {
            return
        }
        mDataViewModel.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 101 with RESULT_OK replaces the fragment's list with the returned one; requests
        // 102 and 103 with result code 2 are passed to the fragment unchanged.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            val result = data?.getSerializableExtra("key_create_result") as MutableList<CreateNoteModel>
            mPublishFragmentCallback?.setData(result)
        } else if ((requestCode == 102 || requestCode == 103) && resultCode == 2) {
            mPublishFragmentCallback?.onActivityResult(requestCode, resultCode, data)
        }
    }
}
