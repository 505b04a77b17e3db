/*
 * Turns a publish screen's content kind ("travel", "aa" or anything else) and entry mode ("edit"
 * or not) into integer codes posted to LiveData fields that the UI observes. handleData stores the
 * two strings and must run first, because every later action reads mType and mFrom to choose its
 * code. Title and back codes use the same 1 to 4 scheme described in onBackPressed. onCancelAA is
 * the one network path: it sends the AA id to the cancel endpoint and shows the result as a toast.
 */
package com.zaldanix.com.lvye.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.green.baselibrary.common.AppContext
import com.green.baselibrary.data.net.RetrofitFactory
import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.ext.execute2
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.rx.BaseObserver2
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.viewmodel.BaseViewModel
import com.zaldanix.com.lvye.data.api.ConfigApi
import org.jetbrains.anko.toast

class PublishDataViewModel : BaseViewModel() {

    /**
     * Action codes posted here: publish 1/3/0, modify 2/4, AA cancel 5, sort 6, save 7/8/9,
     * depending on mType and mFrom.
     */
    val mStartPublishLiveData = MutableLiveData<Int>()
    /**
     * Title code: 1 travel new, 2 travel edit, 3 AA new, 4 AA edit, 0 otherwise.
     */
    val mTitleChangeLiveData = MutableLiveData<Int>()
    /**
     * Fragment to show: 1 travel, 2 AA, 0 for any other or null type.
     */
    val mShowFragmentLiveData = MutableLiveData<Int>()
    val mBackLiveData = MutableLiveData<Int>()

    /**
     * Stays null until handleData runs; while it is null, most actions post nothing, but onPublish
     * and onBackPressed post 0.
     */
    private var mType: String? = null
    private var mFrom: String? = null

    //1游记，2AA
    fun handleData(type: String?, from: String?) {
        mFrom = from
        mType = type
        // Matching is exact and case-sensitive, so "Travel" or "AA" fall through to the 0 codes
        // below.
        when (type) {
            "travel" -> {
                mShowFragmentLiveData.value = 1
                if ("edit" == from) {
                    mTitleChangeLiveData.value = 2
                } else {
                    mTitleChangeLiveData.value = 1
                }
                // Returning here skips the fallback codes written after the when block.
                return
            }
            "aa" -> {
                mShowFragmentLiveData.value = 2
                if ("edit" == from) {
                    mTitleChangeLiveData.value = 4
                } else {
                    mTitleChangeLiveData.value = 3
                }
                return
            }
        }
        // Reached for a null type or any type other than the two literals.
        mShowFragmentLiveData.value = 0
        mTitleChangeLiveData.value = 0
    }

    fun onSort() {
        // Sorting applies only to travel notes; for other types nothing is posted.
        if ("travel" == mType) {
            mStartPublishLiveData.value = 6
        }
    }

    fun onSave() {
        if ("travel" == mType) {
            // Travel posts 8 when opened for editing and 7 otherwise.
            if ("edit" == mFrom) {
                mStartPublishLiveData.value = 8
            } else {
                mStartPublishLiveData.value = 7
            }
        } else if ("aa" == mType) {
            // An AA opened for editing posts nothing on save; only a new AA posts 9.
            if ("edit" != mFrom) {
                mStartPublishLiveData.value = 9
            }
        }
    }

    fun onCancelAA(id : String) {
        val loading = mLoadingLiveData
        loading.value = 1
        // The request body has a single "aa_id" entry.
        val map = mapOf("aa_id" to id)
        val configApi = RetrofitFactory.instance.create(ConfigApi::class.java)
        configApi.cancelAA(map)
                .execute2(object : BaseObserver2<BaseResp<StatusResp>>() {
                    override fun onNext(t: BaseResp<StatusResp>) {
                        super.onNext(t)
                        //成功
                        if (t.code == 0) {
                            AppContext.baseContext.toast("取消成功")
                            UserCenter.notifyAACancel("3", "aa_publish") //取消AA通知
                            // Posts 5, the same code onCancel posts locally.
                            mStartPublishLiveData.value = 5
                        } else if (t.msg.isNotEmpty()) {
                            AppContext.baseContext.toast(t.msg!!)
                        } else {
                            AppContext.baseContext.toast("取消失败")
                        }
                    }
                })
    }
    /**
     * Posts the cancel code without any network call, and only for the AA type.
     */
    fun onCancel() {
        if ("aa" == mType) {
            mStartPublishLiveData.value = 5
        }
    }

    fun onModify() {
        // Travel posts 2 and AA posts 4; any other type posts nothing.
        if ("travel" == mType) {
            mStartPublishLiveData.value = 2
        } else if ("aa" == mType) {
            mStartPublishLiveData.value = 4
        }
    }

    fun onBackPressed() {
        //1.发布游记 2.编辑游记 3.发布AA 4.编辑AA 0或是其他 主页
        when (mType) {
            "travel" -> {
                if ("edit" == mFrom) {
                    mBackLiveData.value = 2
                } else {
                    mBackLiveData.value = 1
                }
                return
            }
            "aa" -> {
                if ("edit" == mFrom) {
                    mBackLiveData.value = 4
                } else {
                    mBackLiveData.value = 3
                }
                return
            }
        }
        mBackLiveData.value = 0
    }

    fun onPublish() {
        when (mType) {
            "travel" -> {
                mStartPublishLiveData.value = 1
                return
            }
            "aa" -> {
                mStartPublishLiveData.value = 3
                return
            }
        }
        // Reached for a null or unknown type.
        mStartPublishLiveData.value = 0
    }

    fun isAA(): Boolean {
        return "aa" == mType
    }
}
