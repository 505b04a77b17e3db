/*
 * Routes method calls from Flutter on the "MethodChannelPlugin" channel to native Android work.
 * That work covers reading user and app data, opening screens and web pages, showing toasts,
 * pickers and confirm dialogs, and passing account, share and payment actions to an IShowMessage
 * listener. Some calls answer at once through their Result, and confirm dialogs answer when a
 * button is pressed. Payment (do_order_pay2) and photo picking (get_photos) keep their Result in a
 * field until notifyResult supplies the data later.
 */
package com.zaldanix.com.lvye.flutter

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.google.gson.Gson
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.activity.WebActivity
import com.green.baselibrary.ui.fragment.BaseFragment
import com.green.baselibrary.utils.DataCleanManager
import com.green.baselibrary.utils.getAppInfo
import com.green.baselibrary.utils.getHeader
import com.green.baselibrary.utils.getTime
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.saveSp
import com.green.baselibrary.utils.toInt
import com.green.provider.SchemeHelper
import com.green.usercenter.ui.UserAppService
import com.green.usercenter.ui.activity.UserEditActivity
import com.zaldanix.com.lvye.flutter.event.ForbidEvent
import com.zaldanix.com.lvye.flutter.ui.fragment.MyFlutterFragment
import com.hb.dialog.myDialog.MyAlertDialog
import com.zaldanix.com.lvye.utils.DownloadSavePhoto
import com.orhanobut.logger.Logger
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import java.util.Calendar

class MethodChannelPlugin(
    fragment: BaseFragment,
    flutterEngine: FlutterEngine,
    iShowMessage: IShowMessage?
) : MethodChannel.MethodCallHandler {

    private val fragment: BaseFragment = fragment
    private val iShowMessage: IShowMessage? = iShowMessage
    /**
     * Holds the Result of the latest call.
     */
    private var mResult: MethodChannel.Result? = null
    /**
     * Kept apart from mResult so the next incoming call cannot replace the pending payment reply;
     * notifyResult clears it after answering.
     */
    private var mPayResult: MethodChannel.Result? = null
    /**
     * Same pattern for the pending photo-picker reply.
     */
    private var mPhotoResult: MethodChannel.Result? = null
    private var context: Context

    init {
        val binaryMessenger = flutterEngine.dartExecutor.binaryMessenger
        // Registering on the engine's messenger is what sends Dart calls on this channel name to
        // onMethodCall.
        MethodChannel(binaryMessenger, "MethodChannelPlugin")
            .setMethodCallHandler(this)
        // fragment.context!! throws if the fragment has no context when the plugin is built; this
        // context is used for every later call.
        this.context = fragment.context!!
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Logger.d("flutter message ${call.method}")
        // Every call overwrites mResult.
        mResult = result
        when (call.method) {
            "download_photo" -> {
                // The argument must be a non-null String, and no reply is sent.
                DownloadSavePhoto.downloadImg(call.arguments as String)
            }
            "getInterest" -> {
                // If getAppInfo() returns null, Gson serializes null and Dart receives the string
                // "null".
                result.success(Gson().toJson(getAppInfo()?.interest_lable))
            }
            "setUserInfo" -> {
                // 补全个人信息
                UserAppService.startActionUserInfo(context, true)
            }
            "getUserInfo" -> {
                // 获取用户信息
                result.success(Gson().toJson(UserCenter.getCurrentUser()));
            }
            "openDateDialog" -> {
                // 日期选择器
                updateBirthdayAlert(context, call.method)
            }
            "update_user" -> {
                // 编辑用户信息
                context.startActivity<UserEditActivity>()
            }
            "card_identify" -> {
                // Only the argument "1" sets the current user's id_card_status and notifies; any
                // other value does nothing, and no reply is sent either way.
                if(call.arguments as String? == "1"){
                    UserCenter.getCurrentUser()?.id_card_status = "1"
                    UserCenter.notifyIdentify()
                }
            }
            "web_url" -> {
                // 用户协议
                context.startActivity<WebActivity>(
                    "key_url" to "https://static.example/cert/app-user-agreement.html",
                    "key_title" to "青禾用户协议"
                )
            }
            "web_url2" -> {
                // 隐私政策
                context.startActivity<WebActivity>(
                    "key_url" to "https://static.example/cert/app-privacy-policy.html",
                    "key_title" to "青禾用户隐私政策"
                )
            }
            "web_url3" -> {
                // 社区规范
                context.startActivity<WebActivity>(
                    "key_url" to "https://static.example/cert/app-community-rules.html",
                    "key_title" to "青禾社区规范"
                )
            }
            "router" -> {
                // 跳转页面
                SchemeHelper().get().dealScheme(call.arguments as String)
            }
            "route_feedback" -> {
                // Navigation goes through ARouter by path; nothing is sent back to Dart.
                ARouter.getInstance().build("/appCenter/feedback").navigation()
            }
            "getVersionName" -> {
                // The version name is this fixed literal, not read from the installed package.
                val currentVersionName: String = "0.6.7"
                result.success(currentVersionName)
            }
            "token" -> {
                // Replaces the stored token with the string Dart sends.
                UserCenter.token = call.arguments as String
            }
            "toast" -> {
                context.toast(call.arguments as String)
            }
            "bind_phone_status" -> {
                // The argument must be a String; it is saved under the same key name.
                saveSp("bind_phone_status", call.arguments as String)
            }
            "getNativeRequestHeader" -> {
                // 请求头
                val header = getHeader()
                // Answers with whatever getHeader builds for native requests.
                result.success(header)
            }
            "getCacheSize" -> {
                // 缓存大小
                result.success(DataCleanManager.getTotalCacheSize(context))
            }
            "get_photos" -> {
                // Dart must send an Int or the cast throws, and the fragment must be a
                // MyFlutterFragment. The reply waits in mPhotoResult until
                // notifyResult("get_photos", list) delivers the chosen images.
                val count: Any = call.arguments as Int
                mPhotoResult = result
                (fragment as MyFlutterFragment).showImageControl(count.toInt(), 212)
            }
            "copyText" -> {
                // 提示复制成功
                context.toast("复制成功")
            }
            "do_order_pay2" -> {
                // notifyResult("do_order_pay2", list) later answers this reply with the first list
                // element as text.
                mPayResult = result
                val arguments = call.arguments
                // When isNotEmpty accepts the arguments they are passed on cast to String;
                // otherwise the listener gets null.
                if (isNotEmpty(arguments)) {
                    showMessage(call.method, arguments as String)
                } else {
                    showMessage(call.method, null)
                }
            }
            "logout", "logout_account", "share_app", "we_chat_bound", "do_order_pay", "weChatLogin" -> {
                // 转交给 IShowMessage 处理
                val arguments = call.arguments
                // These methods do not answer result here; the listener gets the method name plus
                // the arguments or null.
                if (isNotEmpty(arguments)) {
                    showMessage(call.method, arguments as String)
                } else {
                    showMessage(call.method, null)
                }
            }
            "do_order_cancel" -> {
                // 确认取消订单
                showDialog(null, "确定取消订单？", result, type = "do_order_cancel")
            }
            "do_confirm_custom" -> {
                // 确认购买
                showDialog(null, "确认消费？", result, type = "do_order_cancel")
            }
            "do_confirm_refund" -> {
                // 确认取消退款
                showDialog(null, "您确定要取消退款吗？", result, type = "do_order_cancel")
            }
            "do_toast_refund" -> {
                // Because a title is given, showDialog takes its notice branch, whose button sends
                // no reply.
                showDialog("提示", "退款请求提交成功，等待商家确认~", result, "确定", type = "do_order_cancel")
            }
            "forbidSlide" -> {
                // Posted to the default EventBus for any ForbidEvent subscriber; no reply is sent.
                EventBus.getDefault().post(ForbidEvent(true))
            }
            else -> {
                // Unknown method names tell Dart the method is not implemented.
                result.notImplemented()
            }
        }
    }

    /**
     * With an empty title it shows a confirm dialog: for type do_order_cancel, OK answers result
     * with "1" and cancel with "0", and other types answer nothing. With a title it shows a notice
     * whose only OK button does nothing.
     */
    private fun showDialog(
        title: String? = null,
        content: String,
        result: MethodChannel.Result,
        okText: String = "确定",
        cancelText: String = "取消",
        type: String
    ) {
        if (isEmpty(title)) {
            MyAlertDialog(context).builder()
                .setMsg(content)
                .setPositiveButton(okText) {
                    if (type == "do_order_cancel") {
                        dealDataByType(type, result, "1")
                    }
                }
                .setNegativeButton(cancelText) {
                    if (type == "do_order_cancel") {
                        dealDataByType(type, result, "0")
                    }
                }
                .show()
        } else {
            MyAlertDialog(context).builder()
                .setTitle(title)
                .setMsg(content)
                .setPositiveButton(okText) {}
                .show()
        }
    }

    /**
     * Only do_order_cancel maps to a reply, which sends data unchanged.
     */
    private fun dealDataByType(type: String, result: MethodChannel.Result, data: String) {
        when (type) {
            "do_order_cancel" -> {
                result.success(data)
            }
        }
    }

    /**
     * 修改用户生日
     */
    private fun updateBirthdayAlert(context: Context, method: String) {
        val mStartDate = Calendar.getInstance()
        // Calendar months start at 0, so month 1 is February: the earliest pickable date is 1
        // February 1900, and the latest and initial date is the current moment.
        mStartDate.set(1900, 1, 1)
        val mEndDate = Calendar.getInstance()
        // The chosen date is formatted by getTime and sent to the listener under the method name,
        // not back through result.
        TimePickerBuilder(context, OnTimeSelectListener { date, v ->
            showMessage(method, getTime(date))
        })
            .setRangDate(mStartDate, mEndDate)
            .setDate(mEndDate)
            .build()
            .show()
    }

    private fun showMessage(method: String, arguments: String?) {
        // Nothing happens when no listener was given.
        iShowMessage?.onShowMessage(method, arguments)
    }

    /**
     * Answers the pending do_order_pay2 or get_photos call with data produced by IShowMessage.
     */
    fun <T> notifyResult(method: String, result: T?) {
        when (method) {
            "do_order_pay2" -> {
                try {
                    // Expects a List and replies with its first element's text, e.g. listOf("ok")
                    // replies "ok"; any exception is swallowed and leaves mPayResult set.
                    mPayResult?.success((result as List<*>)[0].toString())
                    mPayResult = null
                } catch (e: Exception) {
                }
            }
            "get_photos" -> {
                // When no reply is pending, the safe call skips both the cast and the reply;
                // otherwise the data must be a List and is answered once.
                mPhotoResult?.success(result as List<*>)
                mPhotoResult = null
            }
            else -> {
            }
        }
    }
}
