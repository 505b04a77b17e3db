/*
 * Hosts a bridged WebView that loads the URL from its arguments with login headers and a tagged
 * user agent, and answers two page calls: doPay and ly_get_share_data. doPay keeps the page's
 * callback, and the pay code comes back later through the UserCenter listener registered in
 * onCreate and removed in onDestroy. Share data from the page is combined with a computed link
 * when the share icon is tapped. Host activities drive back navigation and icon visibility through
 * the public methods, which touch views, so they need onActivityCreated to have run.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import com.alibaba.fastjson.JSON
import com.aliyun.common.utils.ToastUtil
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.google.gson.Gson
import com.green.baselibrary.common.AppContext
import com.green.baselibrary.common.BaseConstant
import com.green.baselibrary.data.protocol.ShareInfo
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.manager.OnUserActionListener
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.fragment.BaseFragment
import com.green.baselibrary.ui.fragment.MainJavascriptInterface
import com.green.baselibrary.widgets.ProgressLoading
import com.green.sharesdk.ShareDialog
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.data.protocol.order_id
import com.zaldanix.com.lvye.data.protocol.order_type
import com.zaldanix.com.lvye.wxapi.WeChatPay
import com.orhanobut.hawk.Hawk
import kotlinx.android.synthetic.main.fragment_base_js_web.*
import java.lang.ref.WeakReference
import java.net.URISyntaxException

class BaseJSWebFragment : BaseFragment() {

    /**
     * Empty when the argument is absent, in which case loadUrlWithHeader loads nothing.
     */
    private var mUrl: String? = null
    /**
     * Created in onActivityCreated; calling hideLoading earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLoadingDialog: ProgressLoading
    private var mShowShareIcon = false
    /**
     * Set by ly_get_share_data; a failed parse keeps the previous value, possibly null, which is
     * passed as is to ShareDialog.getOrderShareInfo.
     */
    private var mShareInfo: ShareInfo? = null
    private var mFromHome = false
    private var mSharedUrl: String? = null
    /**
     * Holds only the latest doPay callback, so a newer request replaces the older one before its
     * result arrives.
     */
    private var mCallBackFunction: CallBackFunction? = null
    // The page's file input waits on this until the chooser started by MyWebChromeClient returns.
    var mFilePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * The argument keys must match those written by newInstance, or the defaults apply.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserCenter.addUserActionListener(onUserActionListener)
        mUrl = arguments?.getString("key_url") ?: ""
        mShowShareIcon = arguments?.getBoolean("show_share_icon") ?: false
        mFromHome = arguments?.getBoolean("from_home") ?: false
    }

    /**
     * Pairs with the registration in onCreate so UserCenter stops holding this fragment's
     * listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        UserCenter.removeUserActionListener(onUserActionListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_base_js_web, null)

    /**
     * Clients and settings are applied before loadUrlWithHeader so the first request already
     * carries the tagged user agent.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // context!! throws if the fragment is detached.
        mLoadingDialog = ProgressLoading.create(context!!)
        mBackView.setOnClickListener {
            activity?.onBackPressed()
        }
        mBridgeWebView.setDefaultHandler(DefaultHandler())
        mBridgeWebView.webChromeClient = MyWebChromeClient(
            WeakReference(this), WeakReference(mProgressBar), WeakReference(mTitleView)
        )
        mBridgeWebView.webViewClient = MyWebViewClient(WeakReference(this))
        val webSetting: WebSettings = mBridgeWebView.settings
        webSetting.domStorageEnabled = true
        // Example: user code abc and login time 123 append " ###lvye_app:abc:123" to the default
        // agent; with no user both parts become the text "null".
        val agent = webSetting.userAgentString + " " + "###lvye_app" + ":" +
                UserCenter.getCurrentUser()?.code + ":" +
                UserCenter.getCurrentUser()?.login_time
        webSetting.userAgentString = agent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // Exposed to page scripts as window.android.
        mBridgeWebView.addJavascriptInterface(
            MainJavascriptInterface(mBridgeWebView),
            /* interfaceName = */ "android"
        )
        mBridgeWebView.setGson(Gson())
        loadUrlWithHeader(mUrl ?: "")
        mBridgeWebView.registerHandler(
            "doPay",
            BridgeHandler { data, function ->
                mCallBackFunction = function
                // These globals are written before the order request so later payment code reads
                // this page's order, tagged "h5".
                order_id = data
                order_type = "h5"
                Log.e("TAG", "js返回：$data")
                WeChatPay.requestOrderInfo(context!!, data) { hideLoading() }
            })
        // Parse errors are swallowed and the page never gets a reply through function.
        mBridgeWebView.registerHandler("ly_get_share_data", BridgeHandler { data, function ->
            Log.e("TAG", "js返回：$data")
            try {
                mShareInfo = JSON.parseObject(data, ShareInfo::class.java)
            } catch (e: Exception) {
            }
        })
        mShareIcon.setOnClickListener {
            kotlin.run {
                // Example: a shared URL of orderUrl + "phoneapp/lines?id=5" is kept and the
                // replace turns it into orderUrl + "phone/lines?id=5"; null or any other URL falls
                // back to orderUrl + "phone/lines".
                val shareURL = if (mSharedUrl != null &&
                    mSharedUrl!!.startsWith("${BaseConstant.orderUrl}phoneapp/lines")
                ) {
                    mSharedUrl ?: "${BaseConstant.orderUrl}phone/lines"
                } else {
                    "${BaseConstant.orderUrl}phone/lines"
                }
                // Sharing stays blocked, with a toast, until user_privacy in Hawk is true; it
                // reads false when never stored.
                if (!Hawk.get("user_privacy", false)) {
                    ToastUtil.showToast(AppContext.baseContext, R.string.toast_user_privacy)
                    return@setOnClickListener
                }
                ShareDialog.newInstance(
                    ShareDialog.getOrderShareInfo(
                        this.mShareInfo,
                        shareURL.replace("phoneapp", "phone")
                    )
                ).setDimAmount(0.3f).setGravity(Gravity.BOTTOM)
                    .show(fragmentManager)
            }
        }
    }


    /**
     * Sends the pay code as a string to the stored doPay callback; with no callback stored nothing
     * happens.
     */
    private val onUserActionListener = object : OnUserActionListener() {
        override fun onOrderPay(code: Int) {
            mCallBackFunction?.onCallBack(code.toString())
        }
    }


    /**
     * http(s), file:, javascript: and root-relative URLs load in the WebView with geHeaders;
     * anything else is parsed as an intent URI and launched, and parse or launch failures are only
     * logged.
     */
    fun loadUrlWithHeader(url: String) {
        if (TextUtils.isEmpty(url)) return
        if ((url.startsWith("http") || url.startsWith("file:") || url.startsWith("javascript:")
                    || url.startsWith("/"))
        ) {
            mBridgeWebView.loadUrl(url, geHeaders())
        } else {
            try {
                val intent: Intent =
                    Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                // Only activities whose intent filters declare BROWSABLE can receive the launch.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                startActivity(intent)
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Carries the same user code and login time as the user agent, null when nobody is logged in.
     */
    private fun geHeaders(): Map<String, String?> {
        val header = mutableMapOf<String, String?>()
        header["loginsource"] = "lvye_app"
        header["logintoken"] = UserCenter.getCurrentUser()?.code
        header["logintime"] = UserCenter.getCurrentUser()?.login_time
        return header
    }

    /**
     * Goes back one page when possible and reports whether it did; on the lines page or a payment
     * status page it returns false without moving. A null url makes !! throw, which is caught and
     * gives false.
     */
    fun canGoBack(): Boolean {
        try {
            if (mBridgeWebView.url != "${BaseConstant.orderUrl}phoneapp/lines" &&
                !mBridgeWebView.url!!.contains("${BaseConstant.orderUrl}payment/status?ordersn=")
            ) {
                return mBridgeWebView.canGoBack().also {
                    if (it) mBridgeWebView.goBack()
                }
            }
        } catch (e: Exception) {
        }
        return false
    }

    fun canGoForward(): Boolean = mBridgeWebView.canGoForward()

    /**
     * parseResult yields null for a cancelled pick, which is still delivered; the callback is then
     * cleared so it is answered once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            mFilePathCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
            mFilePathCallback = null
        }
    }

    private fun showLoading() {
        mLoadingDialog.showLoading()
    }

    /**
     * Safe to call when the dialog is not showing, as from the doPay completion.
     */
    fun hideLoading() {
        if (mLoadingDialog.isShowing) {
            mLoadingDialog.hideLoading()
        }
    }

    companion object {
        /**
         * onActivityResult routes file chooser results by this code.
         */
        const val FILE_CHOOSER_RESULT_CODE = 1

        fun newInstance(url: String, showShareIcon: Boolean = false, fromHome: Boolean = false) =
            BaseJSWebFragment().apply {
                arguments = Bundle().apply {
                    putString("key_url", url)
                    putBoolean("show_share_icon", showShareIcon)
                    putBoolean("from_home", fromHome)
                }
            }
    }

    /**
     * Shown only when both isShow and the show_share_icon argument are true; failures, such as
     * missing views, are ignored.
     */
    fun showShareIcon(isShow: Boolean) {
        try {
            mShareIcon.setVisible(isShow && mShowShareIcon)
        } catch (e: Exception) {
        }
    }

    fun setLoadUrl(url: String?) {
        mSharedUrl = url
    }

    fun showBack(isShow: Boolean) {
        try {
            // Always visible unless opened from home; from home it follows isShow.
            mBackView.setVisible(!mFromHome || isShow)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true without checking WebView history.
     */
    fun onBackPressed(): Boolean {
        return true
    }
}
