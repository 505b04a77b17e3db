/*
 * An IntentService that runs one-off background jobs. The companion start* methods pack an action
 * and extras into an Intent, and onHandleIntent dispatches on that action to one handler. Most
 * handlers create a Retrofit ConfigApi or FansApi, send one request through execute2 with a
 * BaseObserver2, and in onNext show toasts, save settings or notify UserCenter listeners. The
 * config action issues four separate requests whose results are stored locally. The OOS action
 * fetches a zip URL, downloads the zip with OkGo and unpacks it into mOOSResource, but the
 * download is skipped while that folder exists.
 */
package com.zaldanix.com.lvye

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.green.baselibrary.common.AppContext
import com.green.baselibrary.data.net.RetrofitFactory
import com.green.baselibrary.data.protocol.AppInfo
import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.CitiesEntity
import com.green.baselibrary.data.protocol.CitiesGroup
import com.green.baselibrary.data.protocol.CityModel
import com.green.baselibrary.data.protocol.OOSResourceInfo
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.data.protocol.TabInfo
import com.green.baselibrary.data.protocol.UpgradeInfo
import com.green.baselibrary.ext.execute2
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.rx.BaseObserver2
import com.green.baselibrary.utils.KEY_PUSH_TOKEN as KEY_PUSH_SENT
import com.green.baselibrary.utils.PathUtil
import com.green.baselibrary.utils.getAndroidId
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.saveAppInfo
import com.green.baselibrary.utils.saveCityGroup
import com.green.baselibrary.utils.saveSp
import com.green.baselibrary.utils.saveTabsInfo
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toString2
import com.green.usercenter.data.api.FansApi
import com.zaldanix.com.lvye.data.api.ConfigApi
import com.zaldanix.com.lvye.ui.manager.PublishQueueManager2
import com.zaldanix.com.lvye.utils.ZipUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger
import org.jetbrains.anko.toast
import java.io.File

/**
 * Only code in this file refers to these action names, so the companion starters are the way the
 * rest of the app builds matching Intents.
 */
private const val ACTION_PUSH_TOKEN = "com.green.team.action.PUSH_TOKEN"
private const val ACTION_LOGOUT: String = "com.green.team.action.LOGOUT"
private const val ACTION_CONFIG: String = "com.green.team.action.CONFIG"
private const val ACTION_DOWNLOAD_OOS: String = "com.green.team.action.DOWNLOAD_OOS"
private const val ACTION_AA_SIGN: String = "com.green.team.action.ACTION_AA_SIGN"
private const val ACTION_AA_SIGN_CANCEL: String = "com.green.team.action.ACTION_AA_SIGN_CANCEL"
private const val ACTION_COLLECT: String = "com.green.team.action.ACTION_COLLECT"
private const val ACTION_UPLOAD_LOCAL_CREATE_DATA: String = "com.green.team.action.UPLOAD_LOCAL_CREATE_DATA"

/**
 * 应用服务
 */
class AppService : IntentService("AppService") {

    /**
     * Target folder for the unpacked photo zip, under the external files directory in "oos". Its
     * existence alone makes doDownLoadOOSResource skip downloading, and a failed unzip deletes it
     * so a later start tries again.
     */
    internal val mOOSResource: String
    /**
     * File name the downloaded zip is saved under, inside PathUtil's unzip directory.
     */
    private val mOOSName = "lvye_photo_source.zip"

    /**
     * Recomputed on every read; getExternalFilesDir returns null when shared storage is
     * unavailable.
     */
    private val extFileDir: String?
        get() {
            val fileDir = AppContext.applicationContext.getExternalFilesDir("")
            return fileDir?.path
        }

    init {
        // Evaluated once when the service object is constructed, so the path stays fixed for that
        // instance.
        mOOSResource = extFileDir + File.separator + "oos"
    }

    override fun onHandleIntent(intent: Intent?) {
        // A null intent, or one without an action, is ignored, and unknown actions match no branch
        // and do nothing.
        val action = intent?.action ?: return
        if (intent == null) return
        when (action) {
            // KEY_LOGIN defaults to false, so a run started without it never calls
            // notifyTabsUpdate.
            ACTION_CONFIG -> handleActionConfig(intent.getBooleanExtra(KEY_LOGIN, false))
            ACTION_LOGOUT -> handleLogout()
            ACTION_UPLOAD_LOCAL_CREATE_DATA -> handleLocalCreateData(this, intent.getIntExtra("type", 0))
            // The AA id travels under the extra name "uid", as startSignGroup writes it.
            ACTION_AA_SIGN -> handleAASign(intent.getStringExtra("uid"))
            ACTION_DOWNLOAD_OOS -> handleDownloadOOS(this)
            // Missing extras default to status -1 and type 0. Because -1 is not 0, a missing
            // status takes the remove branch in handleCollect.
            ACTION_COLLECT -> handleCollect(intent.getStringExtra("uid"), intent.getIntExtra("status", -1), intent.getIntExtra("type", 0))
            ACTION_PUSH_TOKEN -> {
                // KEY_PUSH_TOKEN here is the companion's intent-extra name "key_token". The Hawk
                // flag key is a different constant, imported as KEY_PUSH_SENT.
                val token = intent.getStringExtra(KEY_PUSH_TOKEN)
                handlePushInfo(token!!)
            }
            ACTION_AA_SIGN_CANCEL -> handleAASignCancel(intent.getStringExtra("uid"), intent.getStringExtra("order_id"))
        }
    }

    /**
     * 活动接口
     */
    private fun handleAASign(noteId: String?) {
        // When isEmpty reports the id as empty, no request is sent and no toast appears.
        if (isEmpty(noteId)) return
        val api = RetrofitFactory.instance.create(ConfigApi::class.java)
        val params= mapOf("aa_id" to noteId!!)
        execute2(api.signAA(params), object : BaseObserver2<BaseResp<StatusResp>>() {
            override fun onNext(t: BaseResp<StatusResp>) {
                super.onNext(t)
                // Code 0 is the success path. Any other code shows the server's msg, or a fixed
                // failure text when msg is empty.
                if (t.code == 0) {
                    AppContext.baseContext.toast("报名成功")
                    // Listeners receive the status parsed from "8" together with the id from
                    // t.data, which is null when the response has no data.
                    UserCenter.notifyAASign(toInt("8"), t.data?.id)
                } else {
                    if (isNotEmpty(t.msg)) {
                        AppContext.baseContext.toast(t.msg!!)
                    } else {
                        AppContext.baseContext.toast("报名失败")
                    }
                }
            }
        })
    }
    /**
     * 活动接口
     */
    private fun handleAASignCancel(noteId: String?, orderId: String?) {
        // Both ids must be non-empty; if either is missing, nothing is sent.
        if (isEmpty(noteId) || isEmpty(orderId)) return
        val api = RetrofitFactory.instance.create(ConfigApi::class.java)
        val params= mapOf("aa_id" to noteId!!, "order_id" to orderId!!)
        execute2(api.signAACancel(params), object : BaseObserver2<BaseResp<StatusResp>>() {
            override fun onNext(t: BaseResp<StatusResp>) {
                super.onNext(t)
                if (t.code == 0) {
                    AppContext.baseContext.toast("取消报名")
                    // Unlike sign-up, this passes the status parsed from "1" and the AA id from
                    // the intent, not an id from the response.
                    UserCenter.notifyAASign(toInt("1"), noteId)
                } else {
                    if (isNotEmpty(t.msg)) {
                        AppContext.baseContext.toast(t.msg!!)
                    } else {
                        AppContext.baseContext.toast("取消报名失败")
                    }
                }
            }
        })
    }

    /**
     * 收藏和取消收藏
     */
    private fun handleCollect(noteId: String?, status: Int, type: Int) {
        if (status == 0) {
            //开始收藏
            val api = RetrofitFactory.instance.create(FansApi::class.java)
            // source is "aa" for any non-zero type, while the notify branch below tests type == 1
            // exactly. For example, type 2 sends "aa" but notifies through notifyCollect.
            execute2(api.collect(mapOf("note_id" to toString2(noteId), "source" to (if (type != 0) "aa" else ""))),
                    object : BaseObserver2<BaseResp<StatusResp>>() {
                        override fun onNext(t: BaseResp<StatusResp>) {
                            super.onNext(t)
                            // Toasts and notifies on every onNext, whatever t.code holds;
                            // listeners receive 1 for collected.
                            AppContext.baseContext.toast(R.string.collect_success)
                            if (type == 1) {
                                UserCenter.notifyAACollect(noteId ?: "", 1)
                            } else {
                                UserCenter.notifyCollect(noteId ?: "", 1)
                            }
                        }
                    })
        } else {
            //开始取消收藏
            val api = RetrofitFactory.instance.create(FansApi::class.java)
            execute2(api.delCollect(mapOf("note_id" to toString2(noteId), "source" to (if (type != 0) "aa" else ""))),
                    object : BaseObserver2<BaseResp<StatusResp>>() {
                        override fun onNext(t: BaseResp<StatusResp>) {
                            super.onNext(t)
                            // Same flow as collecting, with 0 passed to the listeners for removed.
                            AppContext.baseContext.toast(R.string.collect_del_success)
                            if (type == 1) {
                                UserCenter.notifyAACollect(noteId ?: "", 0)
                            } else {
                                UserCenter.notifyCollect(noteId ?: "", 0)
                            }
                        }
                    })
        }
    }

    /**
     * Works in two steps: ask the server for the zip URL, then pass it to doDownLoadOOSResource.
     * Exceptions thrown while starting the download are caught inside onNext.
     */
    private fun handleDownloadOOS(context: Context) {
        val api = RetrofitFactory.instance.create(ConfigApi::class.java)
        execute2(api.getOOSResource(), object : BaseObserver2<BaseResp<OOSResourceInfo>>() {
            override fun onNext(t: BaseResp<OOSResourceInfo>) {
                super.onNext(t)
                try {
                    doDownLoadOOSResource(context, t.data?.url)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })
    }

    /**
     * 上传本地一条数据
     */
    private fun handleLocalCreateData(context: Context, type: Int) {
        // All upload logic lives in PublishQueueManager2; this service only passes the context and
        // the type extra.
        PublishQueueManager2.get().doNextData(context, type)
    }

    /**
     * 更新配置信息动作
     */
    private fun handleActionConfig(isLogin: Boolean) {
        // Each of the four requests has its own observer, so each result is stored on its own and
        // one failure does not stop the other requests from being issued.
        val api = RetrofitFactory.instance.create(ConfigApi::class.java)
        execute2(api.getUpgrade(), object : BaseObserver2<BaseResp<UpgradeInfo>>() {

            override fun onNext(t: BaseResp<UpgradeInfo>) {
                // Stores the upgrade info under key_update_version. On error that key is deleted,
                // so no entry from an earlier check survives a failed one.
                saveSp("key_update_version", t.data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Hawk.delete("key_update_version")
            }

        })
        val api2 = RetrofitFactory.instance.create(ConfigApi::class.java)
        execute2(api2.getAppInfo(), object : BaseObserver2<BaseResp<AppInfo>>() {

            override fun onNext(t: BaseResp<AppInfo>) {
                super.onNext(t)
                saveAppInfo(t.data)
            }
        })

        val api3 = RetrofitFactory.instance.create(ConfigApi::class.java)
        execute2(api3.getTabs(), object : BaseObserver2<BaseResp<MutableList<TabInfo>>>() {
            override fun onNext(t: BaseResp<MutableList<TabInfo>>) {
                super.onNext(t)
                saveTabsInfo(t.data)
                // Tab listeners are told of the update only when the service was started with
                // isLogin true.
                if (isLogin)
                    UserCenter.notifyTabsUpdate()
            }
        })

        val api4 = RetrofitFactory.instance.create(ConfigApi::class.java)
        execute2(api4.getCityList(), object : BaseObserver2<BaseResp<CitiesEntity>>() {

            override fun onNext(t: BaseResp<CitiesEntity>) {
                super.onNext(t)
                // hot is a comma-separated string: "A,B,C" becomes hotList [A, B, C]. Kotlin's
                // split on an empty string gives the one-element list [""].
                val cities = t.data?.hot
                val citiesGroup = CitiesGroup()
                val citiesList = cities?.split(",")
                if (isNotEmpty(citiesList)) {
                    citiesGroup.hotList = citiesList as MutableList<String>
                }
                // first holds groups, each with a sort key and a comma-separated city string, and
                // every city becomes its own CityModel carrying the group's key. For example, key
                // "B" with "Beijing,Baoding" yields two models, both with nameSort "B".
                val list = t.data?.first
                val cityList = ArrayList<CityModel>()
                if (list != null) {
                    for (cityA in list) {
                        val sortCities = cityA.city.split(",")
                        if (isNotEmpty(sortCities)) {
                            for (cityName in sortCities) {
                                val cityModel = CityModel()
                                cityModel.nameSort = cityA.first
                                cityModel.cityName = cityName
                                cityList.add(cityModel)
                            }

                        }
                    }
                }
                // hotList and cities keep CitiesGroup's defaults when empty, and saveCityGroup
                // runs either way, even when t.data is null.
                if (isNotEmpty(cityList)) {
                    citiesGroup.cities = cityList
                }
                saveCityGroup(citiesGroup)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        })
    }

    private fun doDownLoadOOSResource(context: Context, downloadUrl: String?) {
        // Returns early for an empty URL or an existing folder, so a present folder is never
        // refreshed, even if the server URL changes.
        if (isEmpty(downloadUrl)) return

        val targetDir = File(mOOSResource)
        if (targetDir.exists()) {
            Logger.e("oosResource  文件存在，不用下载... " + targetDir.path)
            return
        }

        val zipDir = PathUtil.getUNZipDir(context)
        // tag(this) marks the request with this service instance, so OkGo can look it up or cancel
        // it by that tag.
        OkGo.get<File>(downloadUrl)
                .tag(this)
                .execute(object : FileCallback(zipDir, mOOSName) {
                    override fun onSuccess(response: Response<File>?) {
                        Logger.e("oosResource  isSuccessful...")
                        // body() is the saved File, and File.toString() yields its path, which is
                        // passed to unZipFolder.
                        val path = response?.body().toString()
                        Logger.e("oosResource  path $path")
                        try {
                            ZipUtils.unZipFolder(path, mOOSResource)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Removing the partly extracted folder keeps the exists() check from
                            // skipping the next attempt.
                            File(mOOSResource).deleteRecursively()
                        }

                    }

                    override fun downloadProgress(progress: Progress?) {
                        super.downloadProgress(progress)
                        Logger.e("oosResource  downloadProgress... " + progress?.totalSize + " /" + " " + progress?.currentSize + " = " + progress?.let { it.currentSize / it.totalSize })
                    }
                })
    }

    private fun handlePushInfo(token: String) {
        // The Hawk flag is set only in onNext, so if the upload fails the flag stays unset and
        // MainApplication.pushIdUpload starts this again after the next successful push
        // registration.
        Logger.e("开始请求users/infos/pushs接口")
        val api = RetrofitFactory.instance.create(ConfigApi::class.java)
        execute2(api.pusToken(mutableMapOf("token" to token, "uuid" to getAndroidId(), "platform" to "Android", "source" to "umeng", "app" to "lvye", "device" to "webSite")),
                object : BaseObserver2<BaseResp<StatusResp>>() {
                    override fun onNext(t: BaseResp<StatusResp>) {
                        Logger.e("上传成功了")
                        Hawk.put(KEY_PUSH_SENT, true)
                    }
                })
    }

    private fun handleLogout() {
        val api = RetrofitFactory.instance.create(ConfigApi::class.java)
        execute2(api.getLogout(), object : BaseObserver2<BaseResp<StatusResp>>() {
            override fun onNext(t: BaseResp<StatusResp>) {
                // The response is only logged; this handler clears no local session state.
                Logger.e("logout ....")
            }
        })
    }

    companion object {

        /**
         * Extra names private to the companion; the other extras use the literal names "type",
         * "uid", "status" and "order_id".
         */
        private const val KEY_LOGIN = "key_login"
        private const val KEY_PUSH_TOKEN = "key_token"

        /**
         * startService can throw, for example when Android refuses to start a background service.
         * Every starter catches the exception and only prints it, so that request is dropped.
         */
        @JvmStatic
        fun startActionConfig(context: Context, isLogin: Boolean = false) {
            val intent = Intent(context, AppService::class.java)
            intent.action = ACTION_CONFIG
            intent.putExtra(KEY_LOGIN, isLogin)
            try {
                context.startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        @JvmStatic
        fun startPushInfo(context: Context, token: String) {
            try {
                val intent = Intent(context, AppService::class.java)
                intent.action = ACTION_PUSH_TOKEN
                intent.putExtra(KEY_PUSH_TOKEN, token)
                context.startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        @JvmStatic
        fun startUploadLocalCreateData(context: Context, type: Int) {
            try {
                val intent = Intent(context, AppService::class.java)
                intent.action = ACTION_UPLOAD_LOCAL_CREATE_DATA
                intent.putExtra("type", type)
                context.startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * MainApplication.onCreate calls this on every launch. The server is asked for the URL
         * each time; only the download itself is skipped once the folder exists.
         */
        @JvmStatic
        fun startDownloadOOS(context: Context) {
            try {
                val intent = Intent(context, AppService::class.java)
                intent.action = ACTION_DOWNLOAD_OOS
                context.startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        @JvmStatic
        fun startLogOut(context: Context) {
            try {
                val intent = Intent(context, AppService::class.java)
                intent.action = ACTION_LOGOUT
                context.startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * 收藏
         */
        @JvmStatic
        fun startCollect(context: Context, uid: String, status: Int, type: Int = 0) {
            try {
                val intent = Intent(context, AppService::class.java)
                intent.action = ACTION_COLLECT
                intent.putExtra("uid", uid)
                intent.putExtra("status", status)
                intent.putExtra("type", type)
                context.startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        @JvmStatic
        fun startSignGroup(context: Context, noteId: String?) {
            try {
                val intent = Intent(context, AppService::class.java)
                intent.action = ACTION_AA_SIGN
                intent.putExtra("uid", noteId)
                context.startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        @JvmStatic
        fun startSignGroupCancel(context: Context, noteId: String?, orderId: String?) {
            try {
                val intent = Intent(context, AppService::class.java)
                intent.action = ACTION_AA_SIGN_CANCEL
                intent.putExtra("uid", noteId)
                intent.putExtra("order_id", orderId)
                context.startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
