package com.zaldanix.com.lvye.presenter

import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.data.protocol.CreateNoteModel.Companion.TYPE_CONTENT_IMAGE
import com.green.baselibrary.data.protocol.CreateNoteModel.Companion.TYPE_CONTENT_TEXT
import com.green.baselibrary.data.protocol.CreateNoteModel.Companion.TYPE_COVER
import com.green.baselibrary.data.protocol.CreateNoteModel.Companion.TYPE_L_TIME
import com.green.baselibrary.data.protocol.CreateNoteModel.Companion.TYPE_NUM
import com.green.baselibrary.data.protocol.CreateNoteModel.Companion.TYPE_O_PLACE
import com.green.baselibrary.data.protocol.CreateNoteModel.Companion.TYPE_PLACE
import com.green.baselibrary.data.protocol.CreateNoteModel.Companion.TYPE_POWER
import com.green.baselibrary.data.protocol.CreateNoteModel.Companion.TYPE_SUB_TITLE
import com.green.baselibrary.data.protocol.CreateNoteModel.Companion.TYPE_TIME
import com.green.baselibrary.data.protocol.CreateNoteModel.Companion.TYPE_TITLE
import com.green.baselibrary.data.protocol.CreateNoteModel.Companion.TYPE_TYPE
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.ext.execute
import com.green.baselibrary.presenter.BasePresenter
import com.green.baselibrary.rx.BaseObserver
import com.green.baselibrary.utils.DateUtils
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toLong
import com.green.baselibrary.utils.toString3
import com.green.usercenter.data.protocol.FansReq
import com.green.usercenter.service.FansService
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.presenter.view.AADetailView
import com.zaldanix.com.lvye.service.NotesService
import javax.inject.Inject

/**
 * @description aa活动通知详情页面逻辑类，
 */
class AADetailPresenter @Inject constructor(): BasePresenter<AADetailView>() {


    private val mList: MutableList<NotesResp> = mutableListOf()

    /**
     * 注入关注service
     */
    @Inject
    lateinit var fansService: FansService
    /**
     * 注入notesService
     */
    @Inject
    lateinit var notesService: NotesService

    /**
     * 获取AA通知页面详情
     * @param id String
     */
    fun getAAData(id: String) {
        mList.clear()
        notesService.getAADetail(id, refer).execute(object : BaseObserver<NotesResp>(mView) {

            override fun onNext(t: NotesResp) {
                // When product_data is null nothing is built and the view is never called.
                if (t.product_data != null) {
                    prepareCreateData(t.product_data!!, t.order_id)
                    mView.onGetAADetailResp(t)
                }
            }

        },lifecycleProvider)
    }

    private fun prepareCreateData(v: NotesResp, orderId: String?) {
        // Replaces any media_infos with a single entry holding only the cover.
        v.media_infos = mutableListOf(NotesResp(cover = v.cover))

        // Falls back to aa_content when detail is absent, so the body rows below still get built.
        if (v.detail == null) v.detail = v.aa_content

        // A positive order id turns status "1" into "8" before the view sees it; a missing or
        // unparsable id leaves the status unchanged.
        if (orderId.toInt() > 0 && v.product_status == "1") {
            v.product_status = "8"
        }
        /**
         * 将数据拼凑成数据 》》》》》》
         */
        val model =  CreateNoteModel()
        model.aa_id = v.aa_id
        model.note_id = v.aa_id.toInt()
        val list: MutableList<CreateNoteModel> = mutableListOf()
        list.add(CreateNoteModel(type = TYPE_COVER ,picture = v.cover, coverX = v.cover_xy?.x.toInt(), coverY = v.cover_xy?.y.toInt()))
        list.add(CreateNoteModel(type = TYPE_TITLE, startTime = "活动标题",appShowTitle = v.title, hint = context.resources.getString(R.string.do_aa_title_hint) ))
        val contact = StringBuilder()
        // type must hold a List here, otherwise the cast throws.
        val types = v.type as List<*>
        val itemsSize = types.size
        // Joins the tags with "、", e.g. [a, b, c] gives "a、b、c"; an empty list gives an empty
        // string.
        for (i in 0..itemsSize - 1) {
            val tag = types[i]
            if (i != types.size - 1) {
                contact.append(tag).append("、")
            } else {
                contact.append(tag)
            }
        }
        model.aa_type = contact.toString()
        list.add(CreateNoteModel(type = TYPE_TYPE, startTime = "活动类型",isCan = contact.toString(), appShowTitle = contact.toString(), hint = context.resources.getString(R.string.select_hint) ))
        // The displayed power always gets ".0" appended, e.g. 3 shows as "3.0".
        list.add(CreateNoteModel(type = TYPE_POWER, startTime = "活动强度",power = v.power.toString3(), appShowTitle = v.power.toString()+".0", hint = context.resources.getString(R.string.select_hint) ))
        list.add(CreateNoteModel(type = TYPE_NUM, maxPeople = v.member_num.toString3(), startTime = "活动人数",appShowTitle = v.member_num.toString3(), hint = "如不填写，默认为无上限"))
        val startS = DateUtils.convertTimeToString(v.work_start_time.toLong() * 1000);
        var endS = DateUtils.convertTimeToString(v.work_end_time.toLong() * 1000);
        // Inclusive day count with truncating division: start 0 and end 172800 seconds gives 2 + 1
        // = 3 days.
        var days = ((v.work_end_time.toLong() - v.work_start_time.toLong()) / 60 / 60 / 24) + 1;
        // Picks the end-time format from the start and end strings: differing characters 0-3 give
        // FORMAT_SHORT_CN, else differing characters 6-7 give MINI, else DAY.
        val endSTime = DateUtils.convertTimeToString(v.work_end_time.toLong() * 1000,
                if (startS.substring(0, 4) != endS.substring(0, 4)) {
                    DateUtils.FORMAT_SHORT_CN;
                } else if (startS.substring(6, 8) != (endS.substring(6, 8))){
                    DateUtils.FORMAT_SHORT_CN_MINI;
                } else {
                    DateUtils.FORMAT_SHORT_CN_DAY
                })
        // A one-day activity shows only the start time; longer ones show "start-end，共N天".
        if (days.toInt() == 1) {
            endS = startS+"，共"+days+"天"
        } else {
            endS = startS+"-" + endSTime+"，共"+days+"天"
        }
        list.add(CreateNoteModel(type = TYPE_TIME, beginTime = v.work_start_time, endTime = v.work_end_time, startTime = "活动时间", appShowTitle = endS, hint = context.resources.getString(R.string.select_hint) ))
        list.add(CreateNoteModel(type = TYPE_O_PLACE, cityId = v.destination, startTime = "目的地", appShowTitle = v.destination, hint = "请选择一个最终目的地所在的城市"))
        list.add(CreateNoteModel(type = TYPE_PLACE,  cityId = v.origin,startTime = "出发地", appShowTitle = v.origin, hint = "请选择一个出发的城市\n" + "若不选择为默认为不限"))
        // Without an enroll end time the row carries only the hint.
        if (v.enroll_end_time.toString3().isNotEmpty()) {
            list.add(CreateNoteModel(type = TYPE_L_TIME, lTime = v.enroll_end_time.toString3(), appShowTitle = DateUtils.convertTimeToString(v.enroll_end_time.toLong()*1000), startTime="报名截止日期(选填)", hint = "不设置则默认为活动开始\n" + "当日的0:00截止报名"))
        } else {
            list.add(CreateNoteModel(type = TYPE_L_TIME, startTime="报名截止日期(选填)", hint = "不设置则默认为活动开始\n" + "当日的0:00截止报名"))
        }

        list.add(CreateNoteModel(type = TYPE_SUB_TITLE, startTime = "活动详情"))

        // Text rows separate media rows, and the body both starts and ends with a text row. For
        // example [image, image] becomes text, image, text, image, text.
        if (v.detail.isNotEmpty()) {
            val size = v.detail!!.size
            v.detail!!.forEachIndexed { index, p1 ->

                p1.viewType = 8;
                if (isRichText(p1)) {
                    // 前一项是文字时直接追加，否则先补一个空的文字项
                    if (index != 0 && !isRichText(v.detail!![index -1])) {
                        addRichModel(p1, list)
                    } else {
                        list.add(CreateNoteModel(type = TYPE_CONTENT_TEXT))
                        addRichModel(p1, list)
                    }
                } else {
                    list.add(CreateNoteModel(type = TYPE_CONTENT_TEXT, content = p1.content))
                }
            }
            // A trailing media item gets an empty text row after it.
            if (isRichText(v.detail!![size -1])) {
                list.add(CreateNoteModel(type = TYPE_CONTENT_TEXT))
            }
        } else {
//            添加描述
            list.add(CreateNoteModel(type = TYPE_CONTENT_TEXT, hint = context.resources.getString(R.string.do_travel_content)))
        }
        model.list = list
        v.create_model = model
    }

    private fun addRichModel(it: NotesResp, list: MutableList<CreateNoteModel>) {
        // Any item that is not an image is built as a video row, since only image and video items
        // reach here.
        if (it.type == "image") {
            list.add(CreateNoteModel(type = TYPE_CONTENT_IMAGE, picture = it.image, coverX = it.x.toInt(), coverY = it.y.toInt()))
        } else {
            list.add(CreateNoteModel(type = TYPE_CONTENT_IMAGE, picture = it.video, coverX = it.x.toInt(), coverY = it.y.toInt(), isVideo = true, videoTime = it.duration))
        }
    }

    private fun isRichText(v: NotesResp): Boolean {
        return v.type == "image" || v.type == "video"
    }

    fun onFollow(userId: String, status: Int) {
        // Without network it returns before showLoading is called.
        if (!netWorkEnable()) return
        mView.showLoading()
        // Status 0 follows the user and reports 1. Any other status unfollows and reports 0.
        if (status == 0) {
            fansService.addFollow(FansReq(userId))
                    .execute(object : BaseObserver<StatusResp>(mView) {

                        override fun onNext(t: StatusResp) {
                            mView.onFollow(1)
                        }
                    },lifecycleProvider)
        } else {
            fansService.delFollow(FansReq(userId))
                    .execute(object : BaseObserver<StatusResp>(mView){

                        override fun onNext(t: StatusResp) {
                            mView.onFollow(0)
                        }
                    },lifecycleProvider)
        }
    }
}
