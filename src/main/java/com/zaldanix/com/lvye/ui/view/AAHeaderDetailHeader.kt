/*
 * A detail header that shows one note's title, time range, places, type tags, level stars, sign-up
 * deadline, member count and up to five avatars. setData stores the model in mModel and fills
 * every view; setMember, setProfiles, updateNum and the sign-up click all read that stored model
 * afterwards. Call setData before updateNum, because until then mModel is null and updates change
 * nothing. updateNum edits the stored enroll_info in place and redraws only the count and the
 * avatars.
 */
package com.zaldanix.com.lvye.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.coorchice.library.SuperTextView
import com.green.baselibrary.data.protocol.AATypeItem
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.loadUrlWithCircle
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.utils.DateUtils
import com.green.baselibrary.utils.getAppInfo
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.parseColor
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toLong
import com.green.baselibrary.utils.toString2
import com.green.baselibrary.utils.toString3
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.data.protocol.PhotoModel
import com.zaldanix.com.lvye.flutter.ui.MyFlutterActivity
import com.zaldanix.com.lvye.ui.adapter.NoteDetailAdapter
import com.zaldanix.com.lvye.ui.dialog.AALevelHelpDialog
import com.previewlibrary.GPreviewBuilder
import kotlinx.android.synthetic.main.aa_head_detail.view.*
import org.jetbrains.anko.dip

class AAHeaderDetailHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {


    /**
     * Null until setData gets a non-null model. The click listener, setMember and updateNum read
     * it later, so they always see the latest model.
     */
    private var mModel: NotesResp? = null

    init {
        // Attaching to this layout is what makes the synthetic view references below point at real
        // children.
        LayoutInflater.from(context).inflate(R.layout.aa_head_detail, this, true)
    }


    override fun onFinishInflate() {
        super.onFinishInflate()

        // The listener reads mModel when tapped, not when it is registered. A tap before setData
        // builds the route from null values.
        mAASignLayout.setOnClickListener {

            val enrollInfo = mModel?.enroll_info

            // The route's query carries aa_id, uid, member_num and the current enroll count. Each
            // value is put in as a plain string, with no encoding.
            MyFlutterActivity.newInstance(context, "aa_apply?id=" + "${mModel?.aa_id}" + "&proudct_id=${mModel?.uid}&total=${mModel?.member_num}&ready_num=${enrollInfo?.num}")
        }

    }


    fun setData(model: NotesResp?, fragmentManager: FragmentManager) {

        // A null model returns early, so the header keeps whatever it showed before.
        if (model == null) return

        mModel = model

        mNoteViewPager.setData(model, object : NoteDetailAdapter.OnItemChildClickListenerImpl() {
            override fun onGalleries(data: List<String>, index: Int, rectList: List<Rect>) {
                super.onGalleries(data, index, rectList)

                val photoList = mutableListOf<PhotoModel>()
                var position = 0

                // Each image URL is paired with the rect at the same index. rectList must be at
                // least as long as data, or the lookup throws.
                data.forEach {
                    photoList.add(PhotoModel(it, rectList[position]))
                    position += 1
                }

                // The view's context must be a BaseActivity, or this cast throws when the gallery
                // is opened.
                GPreviewBuilder.from(context as BaseActivity as Activity?)
                        .setData(photoList)
                        .setCurrentIndex(index)
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start()
            }
        })

        mTitleView.text = model.title

        // The times are stored in seconds, and the converter takes milliseconds, so they are
        // multiplied by 1000.
        val startTime = DateUtils.convertTimeToString(toLong(model.work_start_time) * 1000)
        val endTime = DateUtils.convertTimeToString(toLong(model.work_end_time) * 1000)
        // The format for the end time depends on how the two default strings differ. If characters
        // 0–3 differ, the short format is used. Otherwise, if characters 6–7 differ, the mini
        // format is used. Otherwise the day format is used. Both strings must have at least 8
        // characters, or substring throws.
        val format = if (endTime.substring(0, 4) != startTime.substring(0, 4)) {
            DateUtils.FORMAT_SHORT_CN
        } else if (endTime.substring(6, 8) != startTime.substring(6, 8)) {
            DateUtils.FORMAT_SHORT_CN_MINI
        } else {
            DateUtils.FORMAT_SHORT_CN_DAY
        }
        val endTimeD = DateUtils.convertTimeToString(toLong(model.work_end_time) * 1000, format)


        // When the two default strings are equal, only the start is shown, and no range is built.
        mTimeView.text = if (startTime == endTime) startTime else startTime + "-" + endTimeD
        mOPlaceView.text = model.destination
        mPlaceView.text = model.origin.toString2("不限")

        // Tags are cleared and rebuilt only when type is a non-empty ArrayList. Otherwise the old
        // tags stay. Each element is cast to String.
        if (model.type.isNotEmpty() && model.type is ArrayList<*>) {

            val types = model.type as ArrayList<*>

            mTagsLayout.removeAllViews()

            for (i in 0 until types.size) {
                val inflate = View.inflate(context, R.layout.tag_btn, null)

                val textView = inflate as SuperTextView

                // If no configured type has this name, this is null, and the tag gets a null name
                // and color.
                val aaTypeItem = getColor(types[i] as String)

                textView.text = aaTypeItem?.type_name
                textView.setSolid(aaTypeItem?.color.parseColor())
                mTagsLayout.addView(inflate)
                // The params exist only after addView, which gives a LinearLayout child default
                // LinearLayout.LayoutParams. They are changed in place before the next layout
                // pass.
                val layoutParams = textView.layoutParams as LinearLayout.LayoutParams

                layoutParams.rightMargin = context.dip(13)
                textView.height = context.dip(20)
            }
        }


        // Any other power value leaves the stars as they are
        when (model.power) {
            "1" -> {
                // Power "n" selects the first n stars, from left to right. For example, "3" lights
                // stars 0, 1 and 2.
                mStar0View.isSelected = true;
                mStar1View.isSelected = false;
                mStar2View.isSelected = false;
                mStar3View.isSelected = false;
                mStar4View.isSelected = false;
            }

            "2" -> {
                mStar0View.isSelected = true;
                mStar1View.isSelected = true;
                mStar2View.isSelected = false;
                mStar3View.isSelected = false;
                mStar4View.isSelected = false;
            }


            "3" -> {
                mStar0View.isSelected = true;
                mStar1View.isSelected = true;
                mStar2View.isSelected = true;
                mStar3View.isSelected = false;
                mStar4View.isSelected = false;
            }


            "4" -> {
                mStar0View.isSelected = true;
                mStar1View.isSelected = true;
                mStar2View.isSelected = true;
                mStar3View.isSelected = true;
                mStar4View.isSelected = false;
            }

            "5" -> {
                mStar0View.isSelected = true;
                mStar1View.isSelected = true;
                mStar2View.isSelected = true;
                mStar3View.isSelected = true;
                mStar4View.isSelected = true;
            }

            // A missing or "0" power clears all five stars.
            null, "0" -> {
                mStar0View.isSelected = false;
                mStar1View.isSelected = false;
                mStar2View.isSelected = false;
                mStar3View.isSelected = false;
                mStar4View.isSelected = false;
            }


        }


        // The listener is replaced on each setData, so it always uses the latest fragmentManager.
        mAAHelpView.setOnClickListener {
            AALevelHelpDialog().show(fragmentManager, "AALevelHelpDialog")
        }

        // If toString3 gives null, the deadline is one day (86,400 s) before the work start. For
        // example, a start of 1,000,000 gives 913,600.
        val dueTime = model.enroll_end_time.toString3() ?: (toLong(model.work_start_time) - 24 * 60 * 60L)
        val end_time = DateUtils.convertTimeToString(toLong(dueTime) * 1000)
        val enrollInfo = model.enroll_info

        mSignProgress.text = end_time + "截止报名"

        setMember()

        setProfiles(enrollInfo)

    }

    /**
     * The layout is always emptied first, so a missing or non-list profile_pic leaves no avatars.
     * Only the first five URLs are shown; with 7 URLs, indices 0–4 are used.
     */
    private fun setProfiles(signModel: NotesResp?) {
        mAvaLayout.removeAllViews()
        if (signModel?.profile_pic.isNotEmpty() && signModel?.profile_pic is ArrayList<*>) {

            val random = signModel!!.profile_pic as ArrayList<*>

            for (i in 0 until if (random.size < 5) random.size else 5) {
                val inflate = View.inflate(context, R.layout.ava_icon, null)
                mAvaLayout.addView(inflate)

                val userIv = inflate as ImageView

                userIv.loadUrlWithCircle(random[i].toString2())

                val layoutParams = userIv.layoutParams as LinearLayout.LayoutParams

                layoutParams.rightMargin = context.dip(6)
                // Each avatar is forced to 28×28 dp, whatever the inflated layout set.
                layoutParams.height = context.dip(28)
                layoutParams.width = context.dip(28)

            }


        }

    }

    /**
     * When member_num is positive, the text shows the count and the total. For example, num "3"
     * with member_num "10" gives "已报名3/共10人". Otherwise only the count is shown.
     */
    private fun setMember() {

        val signModel = mModel?.enroll_info

        val toInt1 = mModel?.member_num.toInt()

        if (toInt1 > 0) {
            mSignStatusView.text = "已报名" + signModel?.num + "/共" + mModel?.member_num + "人"
        } else {
            mSignStatusView.text = "已报名" + signModel?.num + "人"
        }
    }


    /**
     * The loop goes through the whole list, so if several items share the name, the last match
     * wins. A missing app info, a missing list or no match returns null.
     */
    private fun getColor(color: String): AATypeItem? {
        var aaTypeItem: AATypeItem? = null

        getAppInfo()?.aa_type_list?.forEach {
            if (color == it.type_name) aaTypeItem = it
        }
        return aaTypeItem
    }

    /**
     * Status 8 adds one to the stored count, and status 1 takes one away but never below zero. For
     * example, "2" with status 8 becomes "3". Any other status leaves the count as it is but still
     * redraws.
     */
    fun updateNum(status: Int) {
        val signModel = mModel?.enroll_info
        var toInt = mModel?.enroll_info?.num.toInt()

        if (status.toString2() == "8") {
            signModel?.num = "${toInt + 1}"
        } else if (status.toString2() == "1") {
            if (toInt >= 1) {
                signModel?.num = "${toInt - 1}"
            }
        }

        setMember()

        val profile_pic = signModel?.profile_pic


        if (status.toString2() == "8") {
            // An empty list is replaced with a new list that holds the current user's picture, or
            // an empty string if no user is signed in. A non-empty list is appended to in place,
            // so it must be an ArrayList.
            if (isEmpty(profile_pic)) {
                signModel?.profile_pic = arrayListOf<String>(UserCenter.getCurrentUser()?.profile_pic ?: "")
            } else (profile_pic as ArrayList<String>).add(UserCenter.getCurrentUser()?.profile_pic ?: "")
        } else if (status.toString2() == "1") {
            // Every entry equal to the current user's picture is removed, not just one.
            if (isNotEmpty(profile_pic)) {
                (profile_pic as ArrayList<String>).removeAll {
                    it == UserCenter.getCurrentUser()?.profile_pic
                }
            }
        }

        // The avatars are redrawn from the edited enroll_info, which is the same object held in
        // mModel.
        setProfiles(signModel)


    }


}
