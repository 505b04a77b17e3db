/*
 * Connects a Flutter screen hosted in a BaseFragment to native Android features. init must run
 * first: it stores the fragment, attaches PlatformPlugin and creates the method, event and basic
 * message channel plugins on the given engine. Calls from Flutter arrive through onShowMessage.
 * Share, logout, date, payment and account-removal requests are handled natively, and every other
 * method name is published through mTypeData. Answers go back through notifyResult, which uses the
 * shared order_type to route payment results, or through sendMessage, which picks the event
 * channel or the basic message channel.
 */
package com.zaldanix.com.lvye.flutter.ui.viewmodel

import android.view.Gravity
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.aliyun.common.utils.ToastUtil
import com.green.baselibrary.common.AppContext
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.fragment.BaseFragment
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.restartApp
import com.green.sharesdk.ShareDialog
import com.hb.dialog.myDialog.MyAlertDialog
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.data.protocol.order_id
import com.zaldanix.com.lvye.data.protocol.order_type
import com.zaldanix.com.lvye.flutter.BasicMessageChannelPlugin
import com.zaldanix.com.lvye.flutter.EventChannelPlugin
import com.zaldanix.com.lvye.flutter.IShowMessage
import com.zaldanix.com.lvye.flutter.MethodChannelPlugin
import com.zaldanix.com.lvye.wxapi.WeChatPay
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.platform.PlatformPlugin
import org.json.JSONObject

/**
 * FlutterView的ViewModel，用于处理flutter数据
 *
 */
class FlutterViewModel : ViewModel(), IShowMessage, BasicMessageChannel.Reply<String> {


    /**
     * Observers receive the method name alone when the message is empty, otherwise the method, a
     * space and the message, e.g. "refresh" with "5" becomes "refresh 5".
     */
    val mTypeData = MutableLiveData<String>()
    val mLoadingData = MutableLiveData<Int>()

    /**
     * Set only by init; any dialog or payment call before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFragment: BaseFragment
    /**
     * The three plugins stay null until init, so sendMessage and notifyResult silently do nothing
     * before then.
     */
    private var methodChannelPlugin: MethodChannelPlugin? = null
    private var eventChannelPlugin: EventChannelPlugin? = null
    private var basicMessageChannelPlugin: BasicMessageChannelPlugin? = null


    fun init(fragment: BaseFragment, flutterEngine: FlutterEngine) {

        mFragment = fragment
        //监听状态栏和底部
        // managing the status bar & virtual keyboard on Android for FlutterView
        if (fragment.activity != null) {
            // Status bar and keyboard handling is attached only while the fragment has an
            // activity.
            PlatformPlugin(fragment.activity, flutterEngine.platformChannel)
        }
        //注册方法通道,并指定接口通知数据
        methodChannelPlugin = MethodChannelPlugin(fragment, flutterEngine, this)

        //注册EventChannel通道
        eventChannelPlugin = EventChannelPlugin().registerWith(fragment.context!!, flutterEngine)
        // Both registrations force-unwrap the context, so init throws if the fragment is not
        // attached.
        basicMessageChannelPlugin = BasicMessageChannelPlugin.registerWith(fragment.context!!, flutterEngine)
    }

    /**
     * 处理flutter发来的消息
     */
    override fun onShowMessage(method: String?, message: String?) {
        when (method) {
            "share_app" -> {
                // The privacy flag defaults to false, so sharing stays blocked until true has been
                // stored under "user_privacy".
                if (!Hawk.get<Boolean>("user_privacy", false)) {
                    ToastUtil.showToast(AppContext.baseContext, R.string.toast_user_privacy)
                } else {
                    //执行flutter发来的分享请求,调取分享
                    val shareDialog = ShareDialog.newInstance(ShareDialog.getShareInfo()).setDimAmount(0.3f).setGravity(Gravity.BOTTOM)
                    shareDialog.show(mFragment.fragmentManager)
                }
                return
            }

            "logout" -> {
                showLogoutDialog()
                return
            }

            "openDateDialog" -> {
                // Returns the request to Flutter on the event channel, e.g. message "x" becomes
                // {"type":"date_yyy-mm-dd","message":"x"}.
                val rep = JSONObject()
                rep.put("type", "date_yyy-mm-dd")
                rep.put("message", message)
                sendMessage(rep.toString(), true)
                return
            }
            "do_order_pay", "do_order_pay2" ->{
                // The message is the order id; order_type tells notifyResult where WeChat's answer goes.
                order_id = message
                order_type = if (method == "do_order_pay") "flutter" else "flutter2"
                WeChatPay.requestOrderInfo(mFragment.context!!, message)
                return
            }
            //账号注销
            "logout_account" ->{
                showLogoutAccountDialog()
                return
            }
        }
        // Only methods not matched above get here, because every handled branch returns early.
        if (isEmpty(message)) {
            mTypeData.value = method
        } else {
            mTypeData.value = "$method $message"
        }

    }


    /**
     * 发送消息给flutter代码
     */
    override fun sendMessage(message: String, useEventChannel: Boolean) {

        if (useEventChannel) {
            Logger.d("sendMessage > $message")
            eventChannelPlugin?.send(message)
        } else {
            // This object is passed as the reply handler, and its reply body is empty, so
            // Flutter's answers are dropped.
            basicMessageChannelPlugin?.send(message, this)
        }
    }


    override fun reply(reply: String?) {

    }


    /**
     * 返回MethodChannel执行的结果
     */
    fun <T> notifyResult(method: String, result: T) {
        // Only "do_order_pay" results are rerouted, using the order_type that onShowMessage stored
        // when the payment began.
        if (method=="do_order_pay")
        {
            when (order_type) {
                "h5" -> {
                    // h5订单不在这里处理
                }

                "flutter2" -> {
                    // Completes Flutter's pending "do_order_pay2" call instead of the
                    // "do_order_pay" name the result arrived under.
                    methodChannelPlugin?.notifyResult("do_order_pay2", result)
                }

                else -> (result as List<*>).let {
                    sendMessage("${it[0]}", true)
                }
            }
        } else {
            methodChannelPlugin?.notifyResult(method, result)
        }
    }


    private fun showLogoutDialog() {

        MyAlertDialog(mFragment.context)
                .builder()
                .setTitle("退出登录")
                .setMsg("确定退出登录么?")
                .setPositiveButton("退出", View.OnClickListener {
                    // Confirming clears the user session, finishes the host activity and then
                    // restarts the app, so this needs an attached context.
                    UserCenter.onDestroy()
                    mFragment.activity?.finish()
                    restartApp(mFragment.context!!)
                }).setNegativeButton("算了", View.OnClickListener { })
                .show()

    }

    /**
     * 确定要注销账号么
     */
    private fun showLogoutAccountDialog() {

        MyAlertDialog(mFragment.context)
                .builder()
                .setTitle("注销账号")
                .setMsg("确定要注销账号么?")
                .setPositiveButton("注销", View.OnClickListener {

                    // The confirm action runs the same local steps as logout: clear the session,
                    // finish the activity, restart.
                    UserCenter.onDestroy()
                    mFragment.activity?.finish()
                    restartApp(mFragment.context!!)
                }).setNegativeButton("算了", View.OnClickListener { })
                .show()

    }

}
