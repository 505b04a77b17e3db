/*
 * Lets the signed-in user edit their profile. Edits are written into the UserInfo returned by
 * UserCenter.getCurrentUser(), and that object is compared with UserCenter.getUserInfo() to decide
 * whether anything changed. Sex, city and birthday arrive through override callbacks and a
 * RegionEvent on EventBus, while name and intro are read from their edit boxes only when isModify
 * runs. Saving sends the text fields through the presenter's editUser. A taken photo first
 * requests an upload token, then uploads the image and sends only profile_pic. Presenter results
 * come back through onEditUserResult and onError.
 */
package com.green.usercenter.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ext.loadUrlWithCircle
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.activity.BaseTakePhotoActivity
import com.green.baselibrary.utils.getSex
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.prepareData
import com.green.baselibrary.utils.toString2
import com.green.usercenter.R
import com.green.usercenter.event.RegionEvent
import com.green.usercenter.injection.component.DaggerUserComponent
import com.green.usercenter.injection.module.UserModule
import com.green.usercenter.presenter.UserInfoPresenter
import com.green.usercenter.presenter.view.UserInfoView
import com.jph.takephoto.model.TResult
import com.zaldanix.toolssdk.utils.OOSUploadManager
import kotlinx.android.synthetic.main.activity_user_edit.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class UserEditActivity : BaseTakePhotoActivity<UserInfoPresenter>(), UserInfoView, View.OnClickListener {

    /**
     * Set in takeSuccess and read in onGetUploadTokenResult, so it must be assigned before
     * getUploadToken is called.
     */
    private var mLocalFileUrl: String? = null
    /**
     * Working record that every edit callback writes into; save sends it and isModify compares it
     * with the stored user.
     */
    private var mUserInfo: UserInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_edit)

        // Paired with the unregister in onDestroy, so onMessageEvent receives RegionEvent values
        // only while this screen exists.
        EventBus.getDefault().register(this)

        mUserInfo = UserCenter.getCurrentUser()
        // The head image is loaded only when a picture URL is present; otherwise the layout's own
        // image stays.
        if (mUserInfo != null && mUserInfo!!.profile_pic != null) {
            val mHeadView = findViewById<ImageView>(R.id.mHeadView)
            mHeadView.loadUrlWithCircle(mUserInfo!!.profile_pic!!, R.drawable.icon_default_head)
        }

        val mNameEdit = findViewById<EditText>(R.id.mNameEdit)
        mNameEdit.setText(mUserInfo?.nickname)

        val mSexEdit = findViewById<TextView>(R.id.mSexEdit)
        // A null gender leaves sex null, so the field is set to null text.
        val sex = mUserInfo?.gender?.let { getSex(it) }
        mSexEdit.setText(sex)

        val mCityEdit = findViewById<TextView>(R.id.mCityEdit)
        mCityEdit.setText(toString2(mUserInfo?.city, "未知"))

        val mDateEdit = findViewById<TextView>(R.id.mDateEdit)
        mDateEdit.setText(mUserInfo?.birthdate)

        val mIntroEdit = findViewById<EditText>(R.id.mIntroEdit)
        mIntroEdit.setText(mUserInfo?.intro)

        setListener()
        prepareData(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mSaveText -> {
                save()

            }
            R.id.mHeadLayout -> {
                showAlertView()

            }
            R.id.mSexEdit -> {
                updateSexAlert()

            }
            R.id.mCityEdit -> {
                startActivity<CountryActivity>()
                overridePendingTransition(R.anim.activity_up, R.anim.activity_silent)
            }
            R.id.mBirthdayLayout -> {
                updateBirthdayAlert()

            }
            R.id.mBackText -> {
                onBackPressed()

            }
        }
    }

    /**
     * isModify must run first, because it is what copies the name and intro boxes into mUserInfo;
     * an unchanged profile simply closes the screen.
     */
    private fun save() {
        if (!isModify()) {
            finish()
            return
        }

        if (isEmpty(mUserInfo?.nickname)) {
            toast("用户名不能为空")
            return
        }

        // All five text fields are sent together, not just the changed ones; the picture goes
        // separately through putHead.
        val map = LinkedHashMap<String, String>()
        map["nickname"] = toString2(mUserInfo?.nickname)
        map["intro"] = toString2(mUserInfo?.intro)
        map["gender"] = toString2(mUserInfo?.gender)
        map["birthdate"] = toString2(mUserInfo?.birthdate)
        map["city"] = toString2(mUserInfo?.city)
        mPresenter?.editUser(map)

    }

    private fun setListener() {
        mHeadLayout.setOnClickListener(this)
        mSaveText.setOnClickListener(this)
        mSexEdit.setOnClickListener(this)
        mCityEdit.setOnClickListener(this)
        mBirthdayLayout.setOnClickListener(this)
        mBackText.setOnClickListener(this)

    }

    override fun injectComponent() {
        DaggerUserComponent.builder().activityComponent(mActivityComponent).userModule(UserModule()).build().inject(this)
        // The presenter reports back through mView, so it is pointed at this activity right after
        // injection.
        mPresenter?.mView = this
    }

    /**
     * 上传头像
     */
    private fun putHead(path: String) {
        // Only onSuccess acts; the other callbacks are empty, so a failed upload shows nothing to
        // the user.
        OOSUploadManager(this).putImg(path, object : OOSUploadManager.OOSCallback {
            override fun onSuccess2(result: List<CreateNoteModel>?) {

            }

            override fun onSuccess(picUrls: MutableList<String>?) {
                if (picUrls == null || picUrls.isEmpty()) {
                    return
                }

                // Moves the presenter call, and the view updates it leads to, onto the main
                // thread.
                runOnUiThread {
                    // Only the first returned URL is used; finish false keeps the screen open
                    // after the avatar updates.
                    mPresenter!!.editUser(mapOf("profile_pic" to picUrls[0]) , false)
                }

            }

            override fun onNext(position: Int) {

            }

            override fun onError(error: String) {

            }

            override fun onProgress(progress: Int, position: Int) {
            }

        })
    }

    override fun onGetUploadTokenResult(result: String) {
        putHead(toString2(mLocalFileUrl))
    }

    /**
     * The avatar flow runs takeSuccess, then getUploadToken, then onGetUploadTokenResult, then
     * putHead, then onEditUserResult.
     */
    override fun takeSuccess(result: TResult?) {
        mLocalFileUrl = result?.image?.compressPath
        mPresenter?.getUploadToken()
    }

    /**
     * Both full saves and avatar-only updates end here; the toast and close happen only when
     * finish is true.
     */
    override fun onEditUserResult(result: UserInfo, finish: Boolean) {
        UserCenter.notifyInfoUpdate(result)

        mHeadView.loadUrlWithCircle(toString2(result.profile_pic), R.drawable.icon_default_head)

        if (finish) {
            toast("修改成功")
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Gender is kept as a digit string, e.g. sex 1 is stored as "1", and getSex turns that string
     * into the shown text.
     */
    override fun updateSex(sex: Int) {
        if (mUserInfo != null) {
            mUserInfo?.gender = sex.toString()
        }

        mSexEdit.text = getSex(sex.toString())
    }

    /**
     * The number is stored and shown as-is, e.g. 5 becomes "5" in both mUserInfo.city and the
     * field.
     */
    override fun updateCity(city: Int) {
        if (mUserInfo != null) {
            mUserInfo?.city = city.toString()
        }
        mCityEdit.text = "$city"
    }

    override fun updateBirthday(birthday: String) {
        if (mUserInfo != null) {
            mUserInfo?.birthdate = birthday
        }
        mDateEdit.text = birthday
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RegionEvent) {
        if (mUserInfo != null) {
            // event.value is forced non-null here, so a null value throws when a user is loaded.
            mUserInfo?.city = event.value!!
        }
        mCityEdit.text = event.value
    }

    /**
     * Has side effects: it copies the name and intro boxes into mUserInfo. It returns true only
     * when stored info exists and its isModify reports a difference; with no stored info it
     * returns false.
     */
    private fun isModify(): Boolean {
        if (mUserInfo != null) {
            mUserInfo?.nickname = mNameEdit.text.toString()
        }

        if (mUserInfo != null) {
            mUserInfo?.intro = mIntroEdit.text.toString()
        }

        return UserCenter.getUserInfo()?.isModify(mUserInfo) == true
    }

    override fun onBackPressed() {
        if (isModify()) {
            // Choosing save leads to okDialog and then save; choosing no leads to cancelDialog.
            showOKDialog("您还未保存", "是否要保存?", null, "保存", "否")
        } else {
            super.onBackPressed()
        }
    }


    override fun okDialog(any: Any?) {
        save()
    }

    override fun cancelDialog() {
        // Discards the edits by resetting the current user to the stored info before leaving.
        UserCenter.setCurrentUser(UserCenter.getUserInfo())
        super.onBackPressed()
    }

    override fun onError(status: Int, text: String) {
        // Blank messages are ignored, so no empty toast appears.
        if (isEmpty(text)) {
            return
        }

        toast(toString2(text))
    }

    override fun forbidWrap() = true
}
