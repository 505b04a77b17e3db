/*
 * Shows a Flutter view whose initial route is a JSON string made from the fragment's route,
 * optional data and a fixed base path, and relays messages both ways through FlutterViewModel.
 * Messages from Flutter named "weChatLogin" or "we_chat_bound" start ShareSdk authorization, and
 * the returned openid and accessToken go to the LoginPresenter for login or binding. The presenter
 * answers through the LoginView callbacks, which send register, login or bind results back to
 * Flutter as JSON with a "type" field. onCreate must build mData before onCreateView passes it to
 * Flutter.createView, and the fragment relies on create() having set its arguments.
 */
package com.green.flutterlibrary.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import b.e.b.f
import com.green.baselibrary.ui.fragment.BaseFragment
import com.green.baselibrary.ui.fragment.BaseMvpFragment
import com.green.baselibrary.utils.NumberUtils
import com.green.flutterlibrary.injection.component.DaggerFlutterComponent
import com.green.flutterlibrary.ui.viewmodel.FlutterViewModel
import com.green.sharesdk.AuthListener
import com.green.sharesdk.ShareSdk
import com.green.usercenter.injection.module.UserCenterModule
import com.green.usercenter.presenter.LoginPresenter
import com.green.usercenter.presenter.view.LoginView
import com.green.usercenter.ui.UserAppService
import com.hb.dialog.myDialog.a_2
import com.kennyc.view.MultiStateView
import io.flutter.facade.Flutter
import io.flutter.view.FlutterView
import org.jetbrains.anko.toast
import org.json.JSONObject

class FlutterFragment: BaseMvpFragment<LoginPresenter>(), LoginView {

    companion object {
        fun create(route: String, data: String?): BaseFragment {
            val fragment = FlutterFragment()
            val args = Bundle()
            args.putString("key_route", route)
            // Null or empty data is left out, so onCreate reads a null key_data and adds no "data"
            // field.
            if (data?.isNotEmpty() == true) args.putString("key_data", data)
            fragment.arguments = args
            return fragment
        }
    }

    private var mFlutterView: FlutterView? = null
    private lateinit var mViewModel: FlutterViewModel
    private var mData: String? = null

    override fun injectComponent() {
        DaggerFlutterComponent.builder()
            .activityComponent(mActivityComponent)
            .userCenterModule(UserCenterModule())
            .build().inject(this)
        // mPresenter is set only by inject, so attachView must come after it.
        mPresenter.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! depends on create() having set arguments; a fragment built any other way throws
        // here.
        val route = arguments!!.getString("key_route")
        val data = arguments!!.getString("key_data")
        val json = JSONObject()
        try {
            json.put("route", route)
            // Data must be JSON object text; for example, route "home" with data {"id":1} gives
            // {"route":"home","data":{"id":1},"path":…}. Text that is not valid JSON throws, which
            // is caught below.
            if (data?.isNotEmpty() == true) json.put("data", JSONObject(data))
            // Assigned last, so any exception above leaves mData null and Flutter gets no initial
            // route.
            mData = json.put("path", "http://api.app.example:82/").toString()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FlutterView? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Null when the fragment has no activity; the view model and FlutterActivity then see a
        // null view.
        mFlutterView = activity?.let { Flutter.createView(it, lifecycle, mData) }
        mViewModel = ViewModelProviders.of(this).get(FlutterViewModel::class.java)
        // Binding lets the view model receive Flutter's messages and deliver sendToFlutter calls
        // to this view.
        mViewModel.bindFlutterView(mFlutterView)
        return mFlutterView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.getMessages().observe(this, Observer {
            // Each string from Flutter picks an action; null or unknown strings do nothing.
            if (it != null) when(it) {
                "weChatLogin" -> {
                    ShareSdk.authorize(activity!!, object : AuthListener {
                        override fun onComplete(p0: Int?, p1: Int, p2: Map<String, String>?) {
                            var openId: String? = null
                            var accessToken: String? = null
                            // Only the openid and accessToken entries are kept; a missing one is
                            // sent to the presenter as an empty string.
                            p2!!.entries.forEach { (key, value) ->
                                f.a("weChatLogin key $key , value $value")
                                if (key == "openid") openId = value
                                if (key == "accessToken") accessToken = value
                            }
                            val map: MutableMap<String, String> = mutableMapOf()
                            map["openid"] = openId ?: ""
                            map["accesstoken"] = accessToken ?: ""
                            mPresenter.weChatLogin(map)
                        }

                        override fun onError(p0: Int?, p1: Int, p2: Throwable?) {
                            activity?.toast("登录失败")
                        }
                    })
                }
                "share_app" -> {

                }
                "we_chat_bound" -> {
                    ShareSdk.authorize(activity!!, object : AuthListener {
                        override fun onComplete(p0: Int?, p1: Int, p2: Map<String, String>?) {
                            var openId: String? = null
                            var accessToken: String? = null
                            p2!!.entries.forEach { (key, value) ->
                                f.a("weChatLogin key $key , value $value")
                                if (key == "openid") openId = value
                                if (key == "accessToken") accessToken = value
                            }
                            val map: MutableMap<String, String> = mutableMapOf()
                            map["openid"] = openId ?: ""
                            map["accesstoken"] = accessToken ?: ""
                            // Binding passes only the open id to the presenter, or an empty string
                            // when authorization returned none.
                            mPresenter.weChatBind(openId ?: "")
                        }

                        override fun onError(p0: Int?, p1: Int, p2: Throwable?) {
                            activity?.toast("登录失败")
                        }
                    })
                }
            }
        })
    }

    /**
     * Read by FlutterActivity.onBackPressed to pop Flutter routes.
     */
    fun getFlutterView(): FlutterView? {
        return mFlutterView
    }

    override fun getMultiStateView(): MultiStateView? {
        return null
    }

    override fun showEmptyView(): Boolean {
        return false
    }

    override fun onRefresh() {

    }

    /**
     * Called when the open id has no account; Flutter receives it as "we_chat_register" together
     * with the id.
     */
    override fun onRegister(openId: String) {
        val json = JSONObject()
        json.put("type", "we_chat_register")
        json.put("open_id", openId)
        mViewModel.sendToFlutter(json.toString(), true)
    }

    /**
     * The token is stored before Flutter is told of success, and the user is then marked as logged
     * in.
     */
    override fun onLogin(token: String) {
        NumberUtils.saveToken(token)
        val json = JSONObject()
        json.put("type", "login_success")
        mViewModel.sendToFlutter(json.toString(), true)
        UserAppService.setLogin(context!!, true)
    }

    /**
     * "1" reports success to Flutter, "-1" shows the already-bound dialog, "0" shows a toast, and
     * any other status is ignored.
     */
    override fun onBind(status: String) {
        when(status) {
            "1" -> {
                val json = JSONObject()
                json.put("type", "bind_success")
                mViewModel.sendToFlutter(json.toString(), true)
            }
            "-1" -> {
                showDialog(context!!)
            }
            "0" -> {
                activity?.let { it.toast("绑定失败") }
            }
        }
    }

    private fun showDialog(context: Context) {
        val dialog = a_2(context)
        dialog.a()
        dialog.b("绑定失败")
        dialog.a("该微信已被其他账号绑定")
        dialog.b("确定", object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Confirming the dialog closes the host activity, so the Flutter page is left
                // entirely.
                activity?.finish()
            }
        })
        dialog.b()
    }
}
