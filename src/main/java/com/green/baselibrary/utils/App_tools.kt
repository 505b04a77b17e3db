/*
 * Gathers top-level helpers around one Hawk key-value store: typed save/get pairs, a cached
 * channel, a stored device id, and generic saveSp/getSp. getHeader pulls the token, getChannel()
 * and getAndroidId() together for requests. clearCache wipes the token, the on-disk and web
 * caches, then every Hawk entry, and restartApp routes to the splash screen before posting that
 * wipe. The remaining helpers cover formatting, MD5 hex, file and asset reading, and the
 * clipboard.
 */
package com.green.baselibrary.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.green.baselibrary.common.AppContext
import com.green.baselibrary.data.protocol.AppInfo
import com.green.baselibrary.data.protocol.AppLoadInfo
import com.green.baselibrary.data.protocol.CitiesGroup
import com.green.baselibrary.data.protocol.TabInfo
import com.green.baselibrary.manager.UserCenter
import com.meituan.android.walle.WalleChannelReader
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.experimental.and

const val KEY_ANDROID_ID = "key_android_id"
const val KEY_CHANNEL = "key_channel"
const val KEY_INTERVAL_TIME = "key_interval_time"
const val KEY_PUSH_TOKEN = "key_push_token"
const val KEY_UPDATE_VERSION = "key_update_version"

/**
 * Holds the channel in memory once Hawk returns a non-null value; saveChannel writes only to Hawk
 * and leaves this as is.
 */
var CHANNEL: String? = null

/**
 * Example: 0 or less gives defText, 9998 gives "9998", 9999 gives "1.0万", and 12345 gives "1.2万",
 * since 1.2345 is rounded to one decimal.
 */
fun getNumberText(num: Int, defText: String): String =
    if (num <= 0) defText else (if (num < 9999) "$num" else "%.1f万".format(num.toFloat() / 10000))

/**
 * A fresh map is built on each call; mapOf with several pairs yields a LinkedHashMap, a HashMap
 * subclass, so the cast holds.
 */
fun getHeader() = mapOf(
    "token" to UserCenter.token.toString2(),
    "platform" to "android",
    "channel" to getChannel(),
    "version" to "0.5.0",
    "versioncode" to "118",
    "source" to "app",
    "uuid" to getAndroidId()
) as HashMap<String, String>


fun getParams() = mapOf("platform" to "Android")


/**
 * Each save/get pair below shares one Hawk key, and clearCache's Hawk.deleteAll removes all of
 * them.
 */
fun saveAppInfo(appInfo: AppInfo?) {
    Hawk.put("app_config", appInfo)
}

fun getAppInfo(): AppInfo? = Hawk.get("app_config")

fun saveLoadingInfo(loadInfo: MutableList<AppLoadInfo>?) {
    Hawk.put("app_loading", loadInfo)
}

fun getLoadingInfo(): MutableList<AppLoadInfo>? = Hawk.get("app_loading")

fun saveTabsInfo(tabsInfo: MutableList<TabInfo>?) {
    Hawk.put("tabs_info", tabsInfo)
}

fun getTabsInfo(): MutableList<TabInfo>? = Hawk.get("tabs_info")

fun saveCityGroup(cities: CitiesGroup?) {
    Hawk.put("city_list", cities)
}

fun getCityGroup(): CitiesGroup? = Hawk.get("city_list")

fun getSex(sex: String) = if (sex == "1") "男" else "女"

/**
 * Hawk.deleteAll also drops the stored channel and device id, but the CHANNEL variable keeps
 * whatever it already holds.
 */
fun clearCache() {
    UserCenter.token = ""
    clearCacheFile()
    Hawk.deleteAll()
}

fun clearCacheFile() {
    // Android requires a WebView to be created on the main thread; restartApp runs clearCache
    // there through the main looper.
    val web = WebView(AppContext.baseContext)
    web.clearCache(true)
    val path = AppContext.baseContext.cacheDir
    // Removes cacheDir itself as well, since deleteFile deletes a directory after its contents.
    deleteFile(path.absoluteFile)
    val manager = CookieManager.getInstance()
    manager.removeAllCookies(null)
    manager.flush()
    AppContext.baseContext.deleteDatabase("webview.db")
    AppContext.baseContext.deleteDatabase("webviewCache.db")
}

/**
 * Works depth first, removing children before the parent because File.delete fails on a non-empty
 * directory; delete results are ignored.
 */
fun deleteFile(file: File) {
    if (file.exists()) { //判断文件是否存在
        if (file.isFile) { //判断是否是文件
            file.delete() //删除文件
        } else if (file.isDirectory) { //否则如果它是一个目录
            val files = file.listFiles() //声明目录下所有的文件 files[];
            for (i in files) { //遍历目录下所有的文件
                deleteFile(i) //把每个文件用这个方法进行迭代
            }
        }
        file.delete() //删除文件夹
    }
}

fun <T : Any> saveSp(key: String, value: T): Boolean = Hawk.put(key, value)

fun <T : Any> getSp(key: String): T? = Hawk.get(key)

/**
 * Returns defaultValue when the key is absent.
 */
fun <T : Any> getSp(key: String, defaultValue: T): T? = Hawk.get(key, defaultValue)


fun screenW(context: Context): Int = AppScreenManager.getScreenWidth(context)

fun screenH(context: Context): Int = AppScreenManager.getScreenHeight(context)

fun restartApp(context: Context) {
    ARouter.getInstance().build("/appCenter/splash").navigation()
    // Navigation starts first; the wipe runs about 100 ms later on the main thread.
    Handler(Looper.getMainLooper()).postDelayed({ clearCache() }, 100)
}


/**
 * Only the "serial" fallback is ever saved, so a successful UUID is derived again on each call
 * from the same inputs.
 */
fun getAndroidId(): String {
    val androidId: String? = getSp(KEY_ANDROID_ID)
    if (androidId != null) {
        return androidId
    }
    //硬件信息
    val builder = ("35" + Build.BOARD.length % 10 + Build.BRAND.length % 10 +
            Build.SUPPORTED_ABIS.size % 10 + Build.DEVICE.length % 10 + Build.DISPLAY.length % 10 + Build.HOST.length % 10 + Build.ID.length % 10 + Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10 + Build.TAGS.length % 10 + Build.TYPE.length % 10 + Build.USER.length % 10)
    return try {
        val serial = Build::class.java.getField("SERIAL").get(null).toString()
        UUID(toLong(builder.hashCode()), toLong(serial.hashCode())).toString()
    } catch (e: Exception) {
        // 取不到SERIAL
        saveSp(KEY_ANDROID_ID, "serial")
        "serial"
    }
}

fun getTime(date: Date, pattern: String = "yyyy-MM-dd"): String {
    Log.d("getTime()", "choice date millis: " + date.time)
    val format: SimpleDateFormat =
        SimpleDateFormat(pattern, Locale.CHINA)
    return format.format(date)
}

/**
 * "0" always counts as self; a null uid also matches when there is no current user, since both
 * sides are then null.
 */
fun isSelf(uid: String?) = uid == "0" || uid == UserCenter.getCurrentUser()?.uid

fun getChannel(): String {
    if (CHANNEL == null) {
        CHANNEL = Hawk.get(KEY_CHANNEL)
    }
    // The "website" fallback is not cached, so Hawk is read again on the next call.
    return CHANNEL ?: "website"
}

fun saveChannel(channel: String) {
    Hawk.put(KEY_CHANNEL, channel)
}


/**
 * 32位MD5加密
 *
 * @param content -- 待加密内容
 */
fun md5Decode32(content: String): String {
    val hash: ByteArray
    try {
        hash = MessageDigest.getInstance("MD5").digest(
            content.toByteArray(charset("UTF-8"))
        )
    } catch (e: NoSuchAlgorithmException) {
        throw RuntimeException("NoSuchAlgorithmException", e)
    } catch (e: UnsupportedEncodingException) {
        throw RuntimeException("UnsupportedEncodingException", e)
    }
    // Each byte is masked to 0..255 and padded to two digits, e.g. 0x0A gives "0a" and -1 gives
    // "ff", so the result is always 32 lowercase characters.
    val hex = StringBuilder(hash.size * 2)
    for (b in hash) {
        if ((b.toInt() and 0xFF) < 0x10) hex.append("0")
        hex.append(Integer.toHexString(b.toInt() and 0xFF))
    }
    return hex.toString()
}


/**
 * 读取文件的内容
 *
 * @param fileName 文件路径
 */
fun readFile(fileName: String): String {
    var inputFile: FileReader? = null
    var `in`: BufferedReader? = null
    var content = ""
    try {
        inputFile = FileReader(fileName)
        `in` = BufferedReader(inputFile)
        var line: String?
        try {
            // Every line, including the last, gets "\r\n", so "a\nb" becomes "a\r\nb\r\n"; on a
            // read error the text gathered so far is returned, and an empty string if opening
            // fails.
            while ((`in`.readLine().also { line = it }) != null) {
                content += line + "\r\n"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // Closes the BufferedReader before the FileReader it wraps.
        `in`?.close()
        inputFile?.close()
    }
    println("读取出来的文件内容是：\r\n$content")
    return content
}


/**
 * Reads the channel that Walle wrote into the installed package, falling back to "website".
 */
fun getAppChannel(context: Context) = WalleChannelReader.getChannel(context) ?: "website"


/**
 * Returns null on any failure to open or parse the bundled tabs.json.
 */
fun getCacheTabs(context: Context): MutableList<TabInfo>? {
    return try {
        // Read whole before decoding, so a character is never split between two reads.
        val json = context.assets.open("tabs.json").use { String(it.readBytes()) }
        JSON.parseArray(json, TabInfo::class.java).also {
            Logger.d("可能会出错 " + it?.size)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun copyText(context: Context,text: String){
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // Replaces the current primary clip with plain text under the fixed label "Label".
    val clip = ClipData.newPlainText("Label", text)
    clipboard.setPrimaryClip(clip)
}
