/*
 * Hosts a Flutter screen inside a native fragment and relays native WeChat login, binding and
 * payment results back to it. onCreate turns the fragment argument into a "lvye" scheme URL
 * carrying the env parameter. onCreateView builds a fresh engine on that route, attaches a
 * FlutterView, registers plugins and initializes the view model with the engine. The view model's
 * LiveData then asks for WeChat auth or toggles loading, and presenter callbacks return JSON
 * messages to Dart through it. Because mViewModel is lateinit and set only in initFlutterView,
 * every path that uses it needs the view to have been created first.
 */
package com.zaldanix.com.lvye.flutter.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.green.baselibrary.manager.OnUserActionListener
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.fragment.BaseFragment
import com.green.baselibrary.utils.AppSp
import com.green.sharesdk.LYAuthListener
import com.green.sharesdk.ShareManager
import com.green.usercenter.injection.module.UserModule
import com.green.usercenter.presenter.LoginPresenter
import com.green.usercenter.presenter.view.LoginView
import com.green.usercenter.ui.UserAppService
import com.hb.dialog.myDialog.MyAlertDialog
import com.kennyc.view.MultiStateView
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.flutter.ui.viewmodel.FlutterViewModel
import com.zaldanix.com.lvye.injection.component.DaggerNotesComponent
import com.zaldanix.com.lvye.ui.fragment.BasePhotoMvpFragment
import com.zaldanix.com.lvye.utils.HookFlutterClipBordUtil
import com.aliyun.common.utils.ToastUtil
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger

import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugins.GeneratedPluginRegistrant

import java.lang.ref.WeakReference

import org.jetbrains.anko.toast
import org.json.JSONObject

class MyFlutterFragment : BasePhotoMvpFragment<LoginPresenter>(), LoginView {

    /**
     * Owned by this fragment: null before the first onCreateView and after onDetach, which is why
     * the lifecycle forwarding uses safe calls.
     */
    private var mFlutterEngine: FlutterEngine? = null
    private var mScheme: String? = null
    /**
     * Assigned in initFlutterView, so touching it before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: FlutterViewModel

    companion object {

        /**
         * Stores the route under "key_route", the key onCreate reads; creating the fragment any
         * other way leaves arguments null and fails the !! in onCreate.
         */
        fun newInstance(route: String) : BaseFragment {
            val myFlutterFragment = MyFlutterFragment()
            val bundle = Bundle()
            bundle.putString("key_route", route)
            myFlutterFragment.arguments = bundle
            return myFlutterFragment as BaseFragment
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy; passes the native payment code to Dart as a
     * one-element string list under "do_order_pay".
     */
    private val onUserActionListener = object : OnUserActionListener() {
        override fun onOrderPay(code: Int) {
            //原生支付结果回调 Flutter
            notifyResult("do_order_pay", mutableListOf(code.toString()))
        }
    }

    override fun injectComponent() {
        DaggerNotesComponent.builder().activityComponent(mActivityComponent)
                .userModule(UserModule())
                .build().inject(this)
        // Links the presenter back to this fragment so onLogin, onRegister and onBind arrive here.
        mPresenter.mView = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //支付回调
        UserCenter.addUserActionListener(onUserActionListener)

        val args = arguments!!
        mScheme = args.getString("key_route")
        if (!((mScheme != null && mScheme!!.startsWith("lvye")))) {
            mScheme = "lvye://$mScheme"
        }
        mScheme = if ((mScheme!!.contains("?"))) "$mScheme&env=${AppSp.envUrl}"
        else "$mScheme?env=${AppSp.envUrl}"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The layout must contain a FrameLayout with id container, which initFlutterView looks up
        // to hold the FlutterView.
        val inflate = inflater.inflate(R.layout.flutter_activity, null)
        initFlutterView(inflate)
        return inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Actions from Dart run only after the "user_privacy" flag in Hawk is true; it defaults to
        // false, so until then every action just shows a toast. Values other than the two WeChat
        // cases are ignored.
        mViewModel.mTypeData.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            if (!Hawk.get("user_privacy", false)) {
                ToastUtil.showToast(context, R.string.toast_user_privacy_use)
                return@Observer
            }
            when(it) {
                "weChatLogin" -> {
                    // 微信登录
                    ShareManager.weChatLogin(WeakReference(activity!!), object : LYAuthListener {
                        // Collects the "openid" and "accessToken" entries from the auth result; a
                        // missing one is sent as an empty string to socialLogin, and a null map
                        // throws.
                        override fun onComplete(platform: Int?, action: Int, map: MutableMap<String, String>?) {
                            var openId: String? = null
                            var accessToken: String? = null
                            val iter = map!!.entries.iterator()
                            while (iter.hasNext()) {
                                val entry = iter.next()
                                val key = entry.key as String
                                val value = entry.value as String
                                Logger.d("weChatLogin key $key")
                                if (key == "openid") {
                                    openId = value
                                }
                                if (key == "accessToken") {
                                    accessToken = value
                                }
                            }
                            val params = mutableMapOf<String, String>()
                            params["openid"] = openId ?: ""
                            params["accesstoken"] = accessToken ?: ""
                            mPresenter.socialLogin(params)

                        }

                        override fun onError(platform: Int?, action: Int, error: Throwable?) {
                            activity?.toast("登录失败")
                        }
                    })
                }
                "we_chat_bound" -> {
                    // 微信绑定
                    ShareManager.weChatLogin(WeakReference(activity!!), object : LYAuthListener {
                        // Same extraction as login, but only the open id reaches bindWeChat, whose
                        // status comes back through onBind.
                        override fun onComplete(platform: Int?, action: Int, map: MutableMap<String, String>?) {
                            var openId: String? = null
                            var accessToken: String? = null
                            val iter = map!!.entries.iterator()
                            while (iter.hasNext()) {
                                val entry = iter.next()
                                val key = entry.key as String
                                val value = entry.value as String
                                Logger.d("weChatLogin key $key")
                                if (key == "openid") {
                                    openId = value
                                }
                                if (key == "accessToken") {
                                    accessToken = value
                                }
                            }
                            val params = mutableMapOf<String, String>()
                            params["openid"] = openId ?: ""
                            params["accesstoken"] = accessToken ?: ""
                            mPresenter.bindWeChat(openId ?: "")
                        }

                        override fun onError(platform: Int?, action: Int, error: Throwable?) {
                            activity?.toast("登录失败")
                        }
                    })
                }
            }
        })
        // Only the value 1 shows the loader; any other value, null included, hides it.
        mViewModel.mLoadingData.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(it: Int?) {
                if (it == 1) {
                    showLoading()
                } else {
                    hideLoading()
                }
            }

        })

    }

    override fun onResume() {
        super.onResume()
        // Forwards host lifecycle to the Dart side so Flutter pauses and resumes along with the
        // fragment.
        mFlutterEngine?.lifecycleChannel?.appIsResumed()
    }

    override fun onPause() {
        super.onPause()
        mFlutterEngine?.lifecycleChannel?.appIsPaused()
    }

    private fun initFlutterView(view: View) {
        // The view can be recreated while the fragment stays attached, so any earlier engine is
        // destroyed before a new one replaces it.
        mFlutterEngine?.destroy()
        mFlutterEngine = FlutterEngine(context!!)
        //跳转到指定路由的 页面
        mFlutterEngine?.navigationChannel?.setInitialRoute(mScheme!!)
        mFlutterEngine?.dartExecutor?.executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
        )
        val flutterView = FlutterView(context!!)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val container = view.findViewById<FrameLayout>(R.id.container)
        container.addView(flutterView, layoutParams)
        // Attached after being added to the container so the engine renders into the visible view.
        flutterView?.attachToFlutterEngine(mFlutterEngine!!)
        //可以在这里通过Messageingel插件 message 把您想要的数据传递进去
        GeneratedPluginRegistrant.registerWith(mFlutterEngine!!)
        // Scoped to the fragment, so a recreated view gets the same view model and re-initializes
        // it with the new engine.
        mViewModel = ViewModelProviders.of(this).get(FlutterViewModel::class.java)
        mViewModel.init(this, mFlutterEngine!!)
        // After init, whose PlatformPlugin sets the clipboard handler that the hook wraps.
        HookFlutterClipBordUtil.hookClipBoard(mFlutterEngine)


    }

    /**
     * Returns true only when no engine exists; otherwise it pops one Flutter route and returns
     * false, leaving the screen open.
     */
    fun canFinish(): Boolean {
        val engine = mFlutterEngine ?: return true
        engine.navigationChannel?.popRoute()
        return false
    }

    /**
     * Saves the token before telling Dart about the login, then starts the user info service.
     */
    override fun onLogin(token: String) {
        UserCenter.token = token
        val result = JSONObject()
        result.put("type", "login_success")
        mViewModel.sendMessage(result.toString(), true)
        UserAppService.startActionUserInfo(context!!, true)
    }

    /**
     * Called when the WeChat account has no user yet; Dart gets the open id to continue
     * registration.
     */
    override fun onRegister(openId: String) {
        val result = JSONObject()
        result.put("type", "we_chat_register")
        result.put("open_id", openId)
        mViewModel.sendMessage(result.toString(), true)
    }

    /**
     * "-1" means the WeChat account belongs to another user, "0" a failure, "1" success; any other
     * status does nothing.
     */
    override fun onBind(status: String) {
        when(status) {
            "-1" -> showDialog(context!!)
            "0" -> activity?.toast("绑定失败")
            "1" -> {
                val result = JSONObject()
                result.put("type", "bind_success")
                mViewModel.sendMessage(result.toString(), true)
            }
        }
    }

    /**
     * Confirming the dialog finishes the host activity, closing the Flutter screen as well.
     */
    private fun showDialog(context: Context) {
        MyAlertDialog(context).builder()
                .setTitle("绑定失败")
                .setMsg("该微信已被其他账号绑定")
                .setPositiveButton("确定") { activity?.finish() }
                .show()
    }

    /**
     * No empty or multi-state view and no refresh here; the Flutter page draws its own content.
     */
    override fun showEmptyView(): Boolean = false

    override fun getMultiStateView(): MultiStateView? = null

    override fun onRefresh(showLoadView: Boolean) {

    }

    /**
     * Nulling the engine after destroying it turns later onResume, onPause and canFinish calls
     * into safe no-ops.
     */
    override fun onDetach() {
        super.onDetach()
        mFlutterEngine?.destroy()
        mFlutterEngine = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so UserCenter keeps no reference to a destroyed
        // fragment.
        UserCenter.removeUserActionListener(onUserActionListener)
    }

    /**
     * Public bridge for native results to Dart; needs onCreateView to have run so mViewModel is
     * set.
     */
    fun notifyResult(method: String, result: List<String>?) {
        mViewModel.notifyResult(method, result)
    }
}
