/*
 * Loads note and AA lists from NotesService and hands each result to the view through
 * onGetNotesResp, together with a paging value taken from the response ext. The plain list calls
 * pass server data almost unchanged, only tagging entries that carry an aa_id. The two edit-box
 * calls work differently. They rebuild each server entry into an editor item list with
 * prepareCreateData or prepareAACreateData and wrap it in a CreateRealmEntity. On a first load
 * they merge these with rows already stored in Realm, keeping whichever side has the later
 * create_time and deleting older local rows. Every request method returns early, with no view
 * callback, when netWorkEnable() is false.
 */
package com.zaldanix.com.lvye.presenter

import com.alibaba.fastjson.JSON
import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.execute
import com.green.baselibrary.presenter.BasePresenter
import com.green.baselibrary.rx.BaseObserver
import com.green.baselibrary.utils.DateUtils
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toLong
import com.green.baselibrary.utils.toString2
import com.green.baselibrary.utils.toString3
import com.green.usercenter.ui.UserAppService
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.db.CreateRealmEntity
import com.zaldanix.com.lvye.db.RealmOperationHelper
import com.zaldanix.com.lvye.presenter.view.NotesSelfView
import com.zaldanix.com.lvye.service.NotesService
import com.zaldanix.com.lvye.where1
import javax.inject.Inject

/**
 * Each public request method has the same shape: a network check, then execute with an anonymous
 * BaseObserver built on mView that overrides only onNext, so error and completion handling stays
 * with BaseObserver.
 */
class NotesSelfPresenter @Inject constructor() : BasePresenter<NotesSelfView>() {

    /**
     * Field-injected, so the injector must set it before any request method runs; reading an unset
     * lateinit property throws.
     */
    @Inject
    lateinit var notesService: NotesService

    /**
     * 获取用户笔记本列表
     */
    fun getNotesSelf(uid: String, id: String = "1") {
        // Without a network the method returns at once, and the view receives no onGetNotesResp
        // call for this request.
        if (!netWorkEnable()) {
            return
        }
        execute(notesService.getNotesSelfList(uid, id), object : BaseObserver<BaseResp<List<NotesResp>>>(mView) {
            override fun onNext(t: BaseResp<List<NotesResp>>) {
                // Server data goes to the view unchanged; t.data may be null and is passed on as
                // it is, with last_time as the paging value.
                mView.onGetNotesResp(t.data, t.ext?.last_time)
            }
        }, lifecycleProvider)
    }

    /**
     * 获取我的AA列表
     */
    fun getAA(uid: String, id: String = "0", source: String = "") {
        if (!netWorkEnable()) {
            return
        }
        execute(notesService.getAASelfList(uid, id, source), object : BaseObserver<BaseResp<List<NotesResp>>>(mView) {
            override fun onNext(t: BaseResp<List<NotesResp>>) {
                // Entries with a non-empty aa_id get their type replaced with toString2(881)
                // before the list reaches the view; all others keep the type the server sent.
                t.data?.let {
                    it.forEach {
                        if (isNotEmpty(it.aa_id)) {
                            it.type = toString2(881)
                        }
                    }
                }
                mView.onGetNotesResp(t.data, t.ext?.last_time)
            }
        }, lifecycleProvider)
    }

    /**
     * 获取历史收藏l列表
     */
    fun getCollectNotes(uid: String, id: String, type: Int) {
        if (!netWorkEnable()) {
            return
        }

        // A type of 1 asks the server for the "aa" source; any other value sends an empty from.
        val from = if (type == 1) "aa" else ""
        execute(notesService.getCollectNotes(uid, id, from), object : BaseObserver<BaseResp<List<NotesResp>>>(mView) {
            override fun onNext(t: BaseResp<List<NotesResp>>) {
                t.data?.let {
                    it.forEach {
                        // Same aa_id tagging as getAA, applied in place on the server list.
                        if (isNotEmpty(it.aa_id)) {
                            it.type = 881
                        }
                    }
                }
                // Unlike the other list calls, this one passes last_id, not last_time, as the
                // paging value.
                mView.onGetNotesResp(t.data, t.ext?.last_id)
            }
        }, lifecycleProvider)
    }

    /**
     * 获取我的笔记本列表(编辑箱)
     */
    fun getBoxNotes(id: String = "1", isLoadMore: Boolean = false) {
        if (!netWorkEnable()) {
            return
        }
        execute(notesService.getBoxNotes(id), object : BaseObserver<BaseResp<List<NotesResp>>>(mView) {
            override fun onNext(t: BaseResp<List<NotesResp>>) {
                // Each server entry is first turned into editor items by prepareCreateData, then
                // stored in a CreateRealmEntity whose content is the JSON of that item list. The
                // server's edit_time is multiplied by 1000 to become the entity's create_time, so
                // an edit_time of 1600 becomes 1600000.
                val results = ArrayList<CreateRealmEntity>()
                t.data?.let {
                    it.forEach {
                        prepareCreateData(it)
                        results.add(CreateRealmEntity(-1, toInt(it.note_id),
                                200, JSON.toJSONString(it.create_model?.list), toLong(it.edit_time) * 1000,
                                it.title, it.cover, toInt(it.cover_xy?.x), toInt(it.cover_xy?.y)))
                    }
                }

                val data = ArrayList<NotesResp>()
                // A first page (isLoadMore false) is merged with Realm rows; a later page skips
                // Realm entirely and shows only the server entries.
                if (!isLoadMore) {
                    //本地数据较新时不使用服务端的数据
                    val realm = RealmOperationHelper.getInstance().realm
                    // An explicit iterator is used so entries can be removed while walking the
                    // list.
                    val entityIterator = results.iterator()
                    while (entityIterator.hasNext()) {
                        val entity = entityIterator.next()
                        // Two lookups per server entry: the first local row with the same
                        // create_id, and the first local row with the same note_id.
                        val create_id = where1(realm, CreateRealmEntity::class.java, 0).equalTo("create_id", entity.create_id).findFirst()
                        val note_id = where1(realm, CreateRealmEntity::class.java, 0).equalTo("note_id", entity.note_id).findFirst()
                        var remove = false
                        // The server entry is dropped when the create_id match is newer. The
                        // note_id match is checked only if there is no create_id match or it is
                        // not newer. Example: a server create_time of 1600000 against a local
                        // note_id row at 1700000 removes the server entry, so the local edit is
                        // kept.
                        if (null != create_id && entity.create_time < create_id.create_time) {
                            remove = true
                        } else if (null != note_id && entity.create_time < note_id.create_time) {
                            remove = true
                        }
                        if (remove) {
                            entityIterator.remove()
                        }
                    }
                    //删除本地存储的旧的数据
                    results.forEach { entity ->
                        val entities = where1(realm, CreateRealmEntity::class.java, 0).equalTo("note_id", entity.note_id).findAll()
                        // For each surviving server entry, all local rows with its note_id are
                        // read. If any one of them is older than the server entry, every local row
                        // for that note_id is deleted in a single transaction, including rows that
                        // are not older.
                        if (null != entities && !entities.isEmpty()) {
                            if (entities.any { entity.create_time > it.create_time }) {
                                //编辑时间小于线上的删除本地数据
                                realm.executeTransaction{ entities.deleteAllFromRealm() }
                            }
                        }
                    }

                    // The shown set is the surviving server entries followed by every row still in
                    // local storage after the deletions above.
                    val resp = ArrayList<CreateRealmEntity>()
                    resp.addAll(results)
                    //获取历史的数据
                    val his = where1(realm, CreateRealmEntity::class.java, 0).findAll()

                    if (results.isEmpty()) {
                        his.forEach {
                            resp.add(it)
                        }
                    } else {
                        his.forEach {
                            resp.add(it)
                        }
                    }

                    // Each entity becomes a NotesResp of type 880 with is_box true. Its content
                    // JSON is parsed back into the CreateNoteModel list and wrapped with the
                    // entity's create_id, status and note_id. The cover position goes into a
                    // nested NotesResp that holds only x and y.
                    resp.forEach {
                        var nId = toString2(it.note_id)
                        var type = 880
                        var isCreate = true
                        // create_time becomes a string here, and this string is what the later
                        // sort compares.
                        var dataTime = toString2(it.create_time)
                        var bTitle = it.title
                        var bImage = it.cover
                        var id = it.note_id
                        var did = it.create_id
                        var status = it.status
                        var contents = JSON.parseArray(it.content, CreateNoteModel::class.java)
                        var model = CreateNoteModel(create_id = did, status = status, note_id = id, list = contents)
                        var coverX = toString2(it.x)
                        var coverY = toString2(it.y)
                        val cover = NotesResp(x = coverX, y = coverY)
                        data.add(NotesResp(note_id = nId, type = type, title = bTitle, create_time = dataTime, cover = bImage,
                                is_box = isCreate, create_id = did, create_model = model, cover_xy = cover))
                    }
                } else {
                    //直接添加资源(只加载的时候)
                    results.forEach {
                        // Same mapping as the first-page branch, applied only to the server
                        // entries of this page.
                        var nId = toString2(it.note_id)
                        var type = 880
                        var isCreate = true
                        var dataTime = toString2(it.create_time)
                        var bTitle = it.title
                        var bImage = it.cover
                        var id = it.note_id
                        var did = it.create_id
                        var status = it.status
                        var contents = JSON.parseArray(it.content, CreateNoteModel::class.java)
                        var model = CreateNoteModel(create_id = did, status = status, note_id = id, list = contents)
                        var coverX = toString2(it.x)
                        var coverY = toString2(it.y)
                        val cover = NotesResp(x = coverX, y = coverY)
                        data.add(NotesResp(note_id = nId, type = type, title = bTitle, create_time = dataTime, cover = bImage,
                                is_box = isCreate, create_id = did, create_model = model, cover_xy = cover))
                    }
                }

                //按照编辑时间排序
                if (data.size > 1) {
                    // o2 is compared before o1, so larger create_time strings come first;
                    // compareValues compares the strings themselves, not their numeric values.
                    data.sortWith(Comparator { o1, o2 -> compareValues(o2.create_time, o1.create_time) })
                }
                // The whole merged list is delivered in one call, still using the server's
                // last_time as the paging value.
                mView.onGetNotesResp(data, t.ext?.last_time)
            }
        }, lifecycleProvider)
    }

    /**
     * 获取AA编辑箱列表
     */
    fun getAANotes(id: String = "0", isLoadMore: Boolean = false) {
        if (!netWorkEnable()) {
            return
        }
        execute(notesService.getAABoxNotes(id), object : BaseObserver<BaseResp<List<NotesResp>>>(mView) {
            override fun onNext(t: BaseResp<List<NotesResp>>) {
                val results = ArrayList<CreateRealmEntity>()
                t.data?.let {
                    it.forEach {
                        // note_id is overwritten with aa_id before the editor items are built, so
                        // the stored entity and the Realm lookups below are keyed by the aa_id.
                        it.note_id = it.aa_id
                        prepareAACreateData(it)
                        // On top of the arguments getBoxNotes passes, this entity also receives 1,
                        // power and product_status, converted to Int.
                        results.add(CreateRealmEntity(-1, toInt(it.note_id),
                                200, JSON.toJSONString(it.create_model?.list), toLong(it.edit_time) * 1000,
                                it.title, it.cover, toInt(it.cover_xy?.x), toInt(it.cover_xy?.y), 1,
                                toInt(it.power), toInt(it.product_status)))
                    }
                }

                val data = ArrayList<NotesResp>()
                if (!isLoadMore) {
                    //本地数据较新时不使用服务端的数据
                    val realm = RealmOperationHelper.getInstance().realm
                    val entityIterator = results.iterator()
                    while (entityIterator.hasNext()) {
                        val entity = entityIterator.next()
                        // Same newer-wins filtering as getBoxNotes, except that every where1 query
                        // in this method passes 1 where getBoxNotes passes 0.
                        val create_id = where1(realm, CreateRealmEntity::class.java, 1).equalTo("create_id", entity.create_id).findFirst()
                        val note_id = where1(realm, CreateRealmEntity::class.java, 1).equalTo("note_id", entity.note_id).findFirst()
                        var remove = false
                        if (null != create_id && entity.create_time < create_id.create_time) {
                            remove = true
                        } else if (null != note_id && entity.create_time < note_id.create_time) {
                            remove = true
                        }
                        if (remove) {
                            entityIterator.remove()
                        }
                    }
                    //删除本地存储的旧的数据
                    results.forEach { entity ->
                        val entities = where1(realm, CreateRealmEntity::class.java, 1).equalTo("note_id", entity.note_id).findAll()
                        // Same rule as in getBoxNotes: one older local row with this note_id
                        // causes all local rows with that note_id to be deleted.
                        if (null != entities && !entities.isEmpty()) {
                            if (entities.any { entity.create_time > it.create_time }) {
                                //编辑时间小于线上的删除本地数据
                                realm.executeTransaction{ entities.deleteAllFromRealm() }
                            }
                        }
                    }

                    val resp = ArrayList<CreateRealmEntity>()
                    resp.addAll(results)
                    //获取历史的数据
                    val his = where1(realm, CreateRealmEntity::class.java, 1).findAll()

                    if (results.isEmpty()) {
                        his.forEach {
                            resp.add(it)
                        }
                    } else {
                        his.forEach {
                            resp.add(it)
                        }
                    }

                    // Mapped as in getBoxNotes, with these differences: type is 882, power and
                    // product_status are carried as strings, aa_id equals the note_id string, and
                    // the CreateNoteModel gets no status.
                    resp.forEach {
                        var nId = toString2(it.note_id)
                        var type = 882
                        var isCreate = true
                        var dataTime = toString2(it.create_time)
                        var productStatus = toString2(it.productStatus)
                        var bTitle = it.title
                        var bImage = it.cover
                        var id = it.note_id
                        var did = it.create_id
                        var contents = JSON.parseArray(it.content, CreateNoteModel::class.java)
                        var model = CreateNoteModel(create_id = did, note_id = id, list = contents)
                        var coverX = toString2(it.x)
                        var coverY = toString2(it.y)
                        var power = toString2(it.power)
                        val cover = NotesResp(x = coverX, y = coverY)
                        data.add(NotesResp(note_id = nId, type = type, title = bTitle, create_time = dataTime, cover = bImage,
                                is_box = isCreate, create_id = did, create_model = model, cover_xy = cover, power = power,
                                product_status = productStatus, aa_id = nId))
                    }
                } else {
                    //直接添加资源(只加载的时候)
                    results.forEach {
                        // Same mapping as the first-page branch, applied only to this page's
                        // server entries.
                        var nId = toString2(it.note_id)
                        var type = 882
                        var isCreate = true
                        var dataTime = toString2(it.create_time)
                        var productStatus = toString2(it.productStatus)
                        var bTitle = it.title
                        var bImage = it.cover
                        var id = it.note_id
                        var did = it.create_id
                        var contents = JSON.parseArray(it.content, CreateNoteModel::class.java)
                        var model = CreateNoteModel(create_id = did, note_id = id, list = contents)
                        var coverX = toString2(it.x)
                        var coverY = toString2(it.y)
                        var power = toString2(it.power)
                        val cover = NotesResp(x = coverX, y = coverY)
                        data.add(NotesResp(note_id = nId, type = type, title = bTitle, create_time = dataTime, cover = bImage,
                                is_box = isCreate, create_id = did, create_model = model, cover_xy = cover, power = power,
                                product_status = productStatus, aa_id = nId))
                    }
                }

                //按照编辑时间排序
                if (data.size > 1) {
                    // Same newest-first string ordering as in getBoxNotes.
                    data.sortWith(Comparator { o1, o2 -> compareValues(o2.create_time, o1.create_time) })
                }
                // The merged list is delivered with the server's last_time as the paging value.
                mView.onGetNotesResp(data, t.ext?.last_time)
            }
        }, lifecycleProvider)
    }

    /**
     * Builds the editor item list stored in v.create_model: a cover item, a title item with a hint
     * from resources, the body items, and finally one label item. The local height always holds an
     * item type constant, not a size.
     */
    private fun prepareCreateData(v: NotesResp) {
        var createM = CreateNoteModel()
        createM.note_id = toInt(v.note_id)
        var contents = ArrayList<CreateNoteModel>()

        var height = CreateNoteModel.TYPE_COVER
        var content = v.cover
        var cover = CreateNoteModel(type = height, cover = content)
        contents.add(cover)

        height = CreateNoteModel.TYPE_TITLE
        content = v.title
        var hint = context.resources.getString(R.string.do_travel_title)
        var title = CreateNoteModel(type = height, hint = hint, title = content)
        contents.add(title)

        // Body items are arranged so that every image or video has a text item directly before it;
        // an empty text item is inserted when the media item comes first or follows another media
        // item. Example: [image, text, video, video] yields empty text, image, text, video, empty
        // text, video, then a trailing empty text.
        if (isNotEmpty(v.travel_content)) {
            // nextIndex is the list size; after the loop it is used to read the last element.
            var nextIndex = v.travel_content!!.size
            v.travel_content?.indices?.forEach {
                var currentResp = v.travel_content!![it]
                if (isRichText(currentResp)) {
                    //图片或者视频
                    if (it != 0 && !isRichText(v.travel_content!![it - 1])) {
                        addRichModel(currentResp, contents)
                    } else {//开头或前一项也是图片视频时，先插入空文字
                        height = CreateNoteModel.TYPE_CONTENT_TEXT
                        contents.add(CreateNoteModel(type = height))
                        addRichModel(currentResp, contents)
                    }
                } else {
                    //添加文字
                    height = CreateNoteModel.TYPE_CONTENT_TEXT
                    content = currentResp.content
                    contents.add(CreateNoteModel(type = height, content = content))
                }
            }
            // When the body ends with an image or video, an empty text item is appended so the
            // body ends with a text item.
            if (isRichText(v.travel_content!![nextIndex - 1])) {//最后的内容是图片或者视频，敲个空格
                height = CreateNoteModel.TYPE_CONTENT_TEXT
                contents.add(CreateNoteModel(type = height))
            }
        } else {
            // With no body content, a single text item carrying the content hint stands in for it.
            height = CreateNoteModel.TYPE_CONTENT_TEXT
            hint = context.resources.getString(R.string.do_travel_content)
            contents.add(CreateNoteModel(type = height, hint = hint))
        }

        //标签信息
        if (isNotEmpty(v.tags)) {

            // A label item is always appended, with the tags when present and without them
            // otherwise, so it is always the last item.
            height = CreateNoteModel.TYPE_LABEL
            contents.add(CreateNoteModel(type = height, tags = v.tags))
        } else {
            height = CreateNoteModel.TYPE_LABEL
            contents.add(CreateNoteModel(type = height))
        }

        // The result is attached to v rather than returned; callers read v.create_model right
        // after this call.
        createM.list = contents
        v.create_model = createM
    }

    /**
     * Builds the AA editor list in a fixed order: cover with position, title, type, power, member
     * count, time, destination, origin, enrollment end, details heading, then the body items.
     * createM takes its note_id (as Int) and its aa_id (as string) from v.aa_id.
     */
    private fun prepareAACreateData(v: NotesResp) {
        var createM = CreateNoteModel()
        createM.note_id = toInt(v.aa_id)
        createM.aa_id = toString2(v.aa_id)
        var contents = ArrayList<CreateNoteModel>()

        var height = CreateNoteModel.TYPE_COVER
        var content = v.cover
        var cover = CreateNoteModel(type = height, cover = content, x = toInt(v.cover_xy?.x), y = toInt(v.cover_xy?.y))
        contents.add(cover)

        height = CreateNoteModel.TYPE_TITLE
        content = v.title
        var hint = context.resources.getString(R.string.do_aa_title_hint)
        var info = "活动标题"
        var title = CreateNoteModel(type = height, hint = hint, title = content, subTitle = info)
        contents.add(title)

        //活动类型
        var selectTexts = StringBuffer()
        // The type list is joined with "、" and no trailing separator, e.g. ["a", "b"] becomes
        // "a、b". If type is empty or not a list, the result is an empty string.
        if (isNotEmpty(v.type) && v.type is List<*>) {
            (v.type as List<*>).indices.forEach {
                var tag = (v.type as List<*>)[it]
                if (it != (v.type as List<*>).size - 1) {
                    selectTexts.append(tag).append("、")
                } else {
                    selectTexts.append(tag)
                }
            }
        }
        // The joined type text is stored both on createM and on the type item below.
        createM.aa_type = selectTexts.toString()

        height = CreateNoteModel.TYPE_TYPE
        content = selectTexts.toString()
        var fir = selectTexts.toString()
        hint = context.resources.getString(R.string.select_hint)
        info = "活动类型"
        title = CreateNoteModel(type = height, title = fir, hint = hint, aa_type = content, subTitle = info)
        contents.add(title)

        //活动强度
        height = CreateNoteModel.TYPE_POWER
        content = toString3(v.power)
        hint = context.resources.getString(R.string.select_hint)
        info = "活动强度"
        // A power that is non-empty and not "0" is shown as toString3(power) followed by ".0". An
        // empty power or "0" leaves the item title null, while the power field still carries
        // toString3(power).
        var thi = if (!isEmpty(v.power) && v.power != "0") {
            "${toString3(v.power)}.0"
        } else {
            null
        }
        title = CreateNoteModel(type = height, title = thi, hint = hint, power = content, subTitle = info)
        contents.add(title)

        height = CreateNoteModel.TYPE_NUM
        content = toString3(v.member_num)
        hint = "如不填写，默认为无上限"
        info = "活动人数"
        // The member count item uses toString3(member_num) both as its title and as its
        // member_num.
        var sed = toString3(v.member_num)
        title = CreateNoteModel(type = height, title = sed, member_num = content, subTitle = info, hint = hint)
        contents.add(title)

        //活动时间
        height = CreateNoteModel.TYPE_TIME
        info = "活动时间"
        // Both times must be non-empty for the summary to be built; each is multiplied by 1000
        // before formatting.
        if (isNotEmpty(toString3(v.work_start_time)) && isNotEmpty(toString3(v.work_end_time))) {
            val startTime = DateUtils.convertTimeToString(toLong(v.work_start_time) * 1000)
            val endTime = DateUtils.convertTimeToString(toLong(v.work_end_time) * 1000)
            // allDay counts whole days with integer division, plus one. A start of 0 and an end of
            // 86400 give 86400/60/60/24 + 1 = 2; an end only 3600 after the start gives 0 + 1 = 1.
            val all = toLong(v.work_end_time) - toLong(v.work_start_time)
            val allDay = all / 60 / 60 / 24 + 1
            // The end date's format depends on which characters of the two formatted strings
            // differ: the first four, otherwise those at positions 6 and 7, otherwise neither.
            // Both strings must be at least eight characters long, or substring throws.
            var format = if (startTime.substring(0, 4) != endTime.substring(0, 4)) {
                DateUtils.FORMAT_SHORT_CN
            } else {
                if (startTime.substring(6, 8) != endTime.substring(6, 8)) {
                    DateUtils.FORMAT_SHORT_CN_MINI
                } else {
                    DateUtils.FORMAT_SHORT_CN_DAY
                }
            }
            // Only the end uses the chosen format; the start always uses convertTimeToString's
            // default. A one-day span shows just the start and the day count, while longer spans
            // show start-end and the day count.
            val endShowTime = DateUtils.convertTimeToString(toLong(v.work_end_time) * 1000, format)

            //活动显示内容转化
            var times = if (toInt(allDay) == 1) {
                "$startTime，共${allDay}天"
            } else {
                "$startTime-$endShowTime，共${allDay}天"
            }
            // The item keeps the raw start and end values alongside the display text.
            content = v.work_start_time
            hint = context.resources.getString(R.string.select_hint)
            cover = CreateNoteModel(type = height, title = times, work_start_time = content, work_end_time = v.work_end_time, subTitle = info, hint = hint)
            contents.add(cover)
        } else {
            // If either time is missing, the time item carries only its label and hint, with no
            // title and no times.
            height = CreateNoteModel.TYPE_TIME
            hint = context.resources.getString(R.string.select_hint)
            cover = CreateNoteModel(type = height, subTitle = info, hint = hint)
            contents.add(cover)
        }

        height = CreateNoteModel.TYPE_O_PLACE
        content = v.destination
        info = "目的地"
        hint = "请选择一个最终目的地所在的城市"
        // The destination and origin items each use the city value both as their own field and as
        // their title.
        title = CreateNoteModel(type = height, destination = v.destination, title = content, subTitle = info, hint = hint)
        contents.add(title)

        height = CreateNoteModel.TYPE_PLACE
        content = v.origin
        info = "出发地"
        hint = "请选择一个出发的城市\n若不选择为默认为不限"
        title = CreateNoteModel(type = height, origin = v.origin, title = content, subTitle = info, hint = hint)
        contents.add(title)


        height = CreateNoteModel.TYPE_L_TIME
        var leTi: String? = null
        // The enrollment end is shown only when toString3 of it is non-empty; otherwise leTi stays
        // null and the item has no title.
        if (isNotEmpty(toString3(v.enroll_end_time))) {
            leTi = toString3(v.enroll_end_time)
            var showTime = DateUtils.convertTimeToString(toLong(v.enroll_end_time) * 1000)
            hint = "不设置则默认为活动开始\n当日的0:00截止报名"
            info = "报名截止日期(选填)"
            title = CreateNoteModel(type = height, enroll_end_time = leTi, subTitle = info, hint = hint, title = showTime)
            contents.add(title)
        } else {
            hint = "不设置则默认为活动开始\n当日的0:00截止报名"
            info = "报名截止日期(选填)"
            title = CreateNoteModel(type = height, enroll_end_time = leTi, subTitle = info, hint = hint)
            contents.add(title)
        }

        height = CreateNoteModel.TYPE_SUB_TITLE
        info = "活动详情"
        // A details heading item separates the form fields from the body items that follow.
        title = CreateNoteModel(type = height, subTitle = info)
        contents.add(title)

        // Body items follow the same media and empty-text rules as prepareCreateData, using
        // aa_content instead of travel_content; unlike there, no label item is added afterward.
        if (isNotEmpty(v.aa_content)) {
            var nextIndex = v.aa_content!!.size
            v.aa_content?.indices?.forEach {
                var currentResp = v.aa_content!![it]
                if (isRichText(currentResp)) {
                    //图片或者视频
                    if (it != 0 && !isRichText(v.aa_content!![it - 1])) {
                        addRichModel(currentResp, contents)
                    } else {//开头或前一项也是图片视频时，先插入空文字
                        height = CreateNoteModel.TYPE_CONTENT_TEXT
                        contents.add(CreateNoteModel(type = height))
                        addRichModel(currentResp, contents)
                    }
                } else {
                    //添加文字
                    height = CreateNoteModel.TYPE_CONTENT_TEXT
                    content = currentResp.content
                    contents.add(CreateNoteModel(type = height, content = content))
                }
            }
            if (isRichText(v.aa_content!![nextIndex - 1])) {//最后的内容是图片或者视频，敲个空格
                height = CreateNoteModel.TYPE_CONTENT_TEXT
                contents.add(CreateNoteModel(type = height))
            }
        } else {
            // With no body content, one text item carries the long details hint.
            height = CreateNoteModel.TYPE_CONTENT_TEXT
            hint = "请填写除活动以外的活动信息，方便报名的驴友能更清晰的了解本次活动，活动详情文字" +
                    "最多支持输入5000个字，图片插入最多支持50张，视频插入最多支持1个（小于800M)"
            contents.add(CreateNoteModel(type = height, hint = hint))
        }
        // As in prepareCreateData, the list is attached to v instead of being returned.
        createM.list = contents
        v.create_model = createM
    }

    /**
     * Anything that is not "image" is treated as video. It is only called after isRichText. A
     * video is also stored as TYPE_CONTENT_IMAGE, with is_video = true and the video in
     * cover.
     */
    private fun addRichModel(resp: NotesResp, contents: ArrayList<CreateNoteModel>): Unit {
        if (resp.type == "image") {//图片
            contents.add(CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_IMAGE, cover = resp.image,
                    x = toInt(resp.x), y = toInt(resp.y)))
        } else {//视频
            // duration is carried only on video items.
            contents.add(CreateNoteModel(type = CreateNoteModel.TYPE_CONTENT_IMAGE, is_video = true, cover = resp.video,
                    x = toInt(resp.x), y = toInt(resp.y), duration = resp.duration))
        }
    }

    /**
     * Only the exact type strings "image" and "video" count as media; any other type, including
     * null, is handled as text by the callers.
     */
    private fun isRichText(resp: NotesResp): Boolean {
        return resp.type == "image" || resp.type == "video"
    }

    /**
     * 删除 的请求
     */
    fun removeSync(noteId: String?, type: Int) {
        // A null noteId is sent as an empty string; the request is handed to
        // UserAppService.startActionDelNoteBox together with the presenter's context and the given
        // type.
        UserAppService.startActionDelNoteBox(context, noteId ?: "", type)
    }
}
