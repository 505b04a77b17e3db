package testsupport

import android.content.pm.ApplicationInfo
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.green.baselibrary.common.AppContext
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.utils.AppSp
import com.orhanobut.hawk.Hawk
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Paths
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/**
 * Starts the stand-in server on this machine, port 80, with a fresh store for each test, at the loopback
 * address to which the test JVM's hosts file maps the app's test environment host (AppSp.envUrl "1").
 * Each test starts logged out: the app's singletons (UserCenter, AppContext) outlive one test's Application.
 */
class StubServerRule : ExternalResource() {
    lateinit var server: HttpServer

    /** The app's requests and answers during the test, as its HTTP log prints them. */
    val httpLog = CopyOnWriteArrayList<String>()
    private val httpLogHandler = object : Handler() {
        override fun publish(record: LogRecord) {
            httpLog.add(record.message)
        }

        override fun flush() {}
        override fun close() {}
    }

    override fun before() {
        playDebugBuild()
        AppSp.envUrl = "1"
        UserCenter.token = ""
        server = StubServer.start(InetSocketAddress(InetAddress.getByName(HOST), 80), Paths.get("stubs/server/seed.json"))
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(httpLogHandler)
    }

    override fun after() {
        Logger.getLogger("okhttp3.OkHttpClient").removeHandler(httpLogHandler)
        server.stop(0)
    }

    /** A GET on the server as the user of the token, as the app would send it; answers the JSON text. */
    fun get(path: String, token: String = "test-token-1"): String =
        OkHttpClient().newCall(Request.Builder().url("http://$HOST/$path").header("token", token).build())
            .execute().body()!!.string()

    /** Logs in as the seed user of the token, as the app keeps it after login, with the privacy terms agreed. */
    fun logIn(token: String = "test-token-1") {
        UserCenter.token = token
        Hawk.put("user_privacy", true)
        UserCenter.setCurrentUser(Gson().fromJson(JsonParser.parseString(get("users/infos", token)).asJsonObject["data"], UserInfo::class.java))
    }
}

const val HOST = "api.test.server.example"

/**
 * The tests play a debug build: only a debuggable app prints its HTTP log. RetrofitFactory reads the flag once, when
 * the first request of the process builds it, so every test that may send that request calls this first.
 */
fun playDebugBuild() {
    AppContext.applicationInfo.flags = AppContext.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
}

/** Runs the main looper until the condition holds: the app's network answers arrive on the main thread. */
fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
