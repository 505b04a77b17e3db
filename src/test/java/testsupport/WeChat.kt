package testsupport

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.channel.a.b
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.zaldanix.com.lvye.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Plays the WeChat app, which these machines lack: its package as the WeChat SDK checks it (WeChat's signing
 * certificate, the pay entry named in its metadata), the pay request the SDK sends it, and its answer.
 */
object WeChat {
    private const val PACKAGE = MMessageActV2.MM_ENTRY_PACKAGE_NAME
    private const val PAY_ENTRY = MMessageActV2.MM_MSG_ENTRY_CLASS_NAME
    private val app get() = RuntimeEnvironment.getApplication()

    fun install() {
        val certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
            .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = PACKAGE
            signatures = arrayOf(Signature(certificate))
            applicationInfo = ApplicationInfo().apply {
                packageName = PACKAGE
                metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PAY_ENTRY) }
            }
        })
    }

    /**
     * Waits for the pay request the app sends WeChat and checks that it carries the WeChat order the server
     * answered last in [httpLog].
     */
    fun takePay(httpLog: List<String>): PayReq {
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(ComponentName(PACKAGE, PAY_ENTRY), sent.component)
        val req = PayReq().apply { fromBundle(sent.extras!!) }
        val order = JsonParser.parseString(httpLog.last { it.contains("\"prepay_id\"") }).asJsonObject["data"].asJsonObject
        assertEquals(listOf("appid", "mch_id", "prepay_id", "package", "nonce_str", "timestamp", "sign").map { order[it].asString },
            listOf(req.appId, req.partnerId, req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign))
        return req
    }

    /** WeChat's answer to [req]: it opens the app's pay entry with its PayResp, signed as the SDK checks it. */
    fun answerPay(req: PayReq, errCode: Int) {
        val resp = Bundle().also { PayResp().apply { this.errCode = errCode; prepayId = req.prepayId }.toBundle(it) }
        val intent = Intent().setClassName(app.packageName, app.packageName + ".wxapi.WXPayEntryActivity").putExtras(resp)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
            .putExtra("_mmessage_appPackage", PACKAGE)
            .putExtra("_mmessage_checksum", b.a(null, Build.SDK_INT, PACKAGE))
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup().get().isFinishing)
    }
}
