/*
 * Sends real requests from RetrofitFactory to a MockWebServer and checks what goes out and how
 * replies parse. The GET and form POST cases show that platform=Android is added as a query
 * parameter or form field. The cases also check the token, platform and source headers, and how
 * BaseResp handles empty or absent data. setUp fixes the build type, environment and token before
 * each test, and tearDown stops the server.
 */
package com.green.baselibrary.data.net

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.utils.AppSp
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import testsupport.playDebugBuild

@RunWith(RobolectricTestRunner::class)
class RetrofitFactoryTest {

    /**
     * The three endpoints cover a query GET, a form POST and a raw-body POST, each a different
     * place where common parameters could be added.
     */
    interface Api {
        @GET("notes/list")
        fun list(@Query("id") id: String): Observable<BaseResp<List<String>>>

        @FormUrlEncoded
        @POST("comments/faq")
        fun post(@FieldMap map: Map<String, String>): Observable<BaseResp<String>>

        @POST("users/login")
        fun login(@Body body: RequestBody): Observable<BaseResp<String>>
    }

    private val server = MockWebServer()

    @Before
    fun setUp() {
        playDebugBuild()
        // The test environment's host is mapped to this machine by the hosts file of the test JVM.
        server.start(InetAddress.getByName("api.test.server.example"), 80)
        // The environment and token are set before any request, so each test's call goes to the
        // bound server and carries "token-1".
        AppSp.envUrl = "1"
        UserCenter.token = "token-1"
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun getCarriesCommonParamsAndHeadersAndEmptyDataIsDropped() {
        server.enqueue(MockResponse().setBody("""{"code":0,"msg":"ok","data":[]}"""))

        // blockingFirst waits on the test thread for the parsed reply, so takeRequest afterwards
        // sees the request already sent.
        val resp = RetrofitFactory.instance.create(Api::class.java).list("7").blockingFirst()

        val request = server.takeRequest()
        // The common parameter is appended after the call's own id, giving id=7 then
        // platform=Android.
        assertEquals("/notes/list?id=7&platform=Android", request.path)
        assertEquals("token-1", request.getHeader("token"))
        assertEquals("android", request.getHeader("platform"))
        assertEquals("app", request.getHeader("source"))
        assertEquals(0, resp.code)
        // An empty data array in the JSON comes back as null, not as an empty list.
        assertNull(resp.data)
    }

    @Test
    fun postFormGetsCommonParams() {
        server.enqueue(MockResponse().setBody("""{"code":0,"msg":"ok","data":"1"}"""))

        val resp = RetrofitFactory.instance.create(Api::class.java).post(mapOf("content" to "hi")).blockingFirst()

        // The form body gets platform=Android appended after the caller's fields.
        assertEquals("content=hi&platform=Android", server.takeRequest().body.readUtf8())
        assertEquals("1", resp.data)
    }

    @Test
    fun jsonPostGetsHeadersAndAnAnswerWithoutDataKeepsItsCode() {
        server.enqueue(MockResponse().setBody("""{"code":401,"msg":"token expired"}"""))

        val resp = RetrofitFactory.instance.create(Api::class.java).login(RequestBody.create(MediaType.parse("application/json"), """{"name":"ann"}""")).blockingFirst()

        val request = server.takeRequest()
        // The JSON body arrives unchanged, with no platform field added, though the token header
        // is still set.
        assertEquals("""{"name":"ann"}""", request.body.readUtf8())
        assertEquals("token-1", request.getHeader("token"))
        // A reply with no data key still gives its code and msg.
        assertEquals(401, resp.code)
        assertEquals("token expired", resp.msg)
    }
}
