/*
 * Turns an app link string into a screen change. dealScheme parses it with Uri, checks for the
 * lvye scheme, picks a branch by host (and, for "aa", by path), reads the id query parameter and
 * forwards to its IRouterControl. Unmatched schemes, hosts or paths fall through and do nothing. A
 * shared instance is held in the companion object.
 */
package com.green.provider

import android.net.Uri
import com.green.baselibrary.utils.isEmpty
import com.orhanobut.logger.Logger

/**
 * 跳转去哪里的管理类
 */
class SchemeHelper {

    companion object {
        /**
         * 跳转scheme
         */
        const val SCHEME = "lvye"

        private var instance: SchemeHelper? = null
    }

    private val mRouter: IRouterControl = RouterControl()

    private fun getInstance(): SchemeHelper? {
        if (instance == null) {
            instance = SchemeHelper()
        }
        return instance
    }

    /**
     * Must be called on an existing SchemeHelper; it returns the companion instance, creating it
     * on first use, and the lock is held on the receiver.
     */
    @Synchronized
    fun get(): SchemeHelper = getInstance()!!


    /**
     * @param scheme eg: lvye://topic?id=11  区分和h5跳到app的区别
     * Uri meta:[uri=lvye://topic?id=11, scheme=lvye, host=topic, port=-1, path=, query=id=11]
     */
    fun dealScheme(scheme: String?) {
        // Input that the isEmpty extension rejects stops here, before any parsing.
        if (scheme.isEmpty()) {
            return
        }
        val uri = Uri.parse(scheme)
        val host = uri.host
        var path = uri.path
        val query = uri.query
        val uriScheme = uri.scheme
        Logger.e("uri = $uri , host = $host , path = $path , query = $query , scheme = $uriScheme")

        when (uriScheme){
            SCHEME -> {
                when (host){
                    "orders" -> {
                        mRouter.enterFlutterActivity(scheme!!, "")
                    }
                    "topic", "note", "sixfootNote" -> {
                        val id = uri.getQueryParameter("id") ?: "0"
                        mRouter.enterNoteDetailActivity(id)
                    }
                    "user" -> {
                        val id = uri.getQueryParameter("id") ?: "0"
                        mRouter.enterUserCenterActivity(id)
                    }
                    "videoNote" -> {
                        val id = uri.getQueryParameter("id") ?: "0"
                        mRouter.enterMainVideoActivity(id)
                    }
                    "aa" ->{
                        when (path){
                            "/detail" -> {
                                val id = uri.getQueryParameter("id") ?: "0"
                                mRouter.enterAADetailActivity(id)
                            }
                            "/edit" -> {
                                val id = uri.getQueryParameter("id") ?: "0"
                                // The edit path opens the detail route with from set to "message".
                                mRouter.enterAADetailActivity(id, "message")
                            }
                        }
                    }
                    "url" -> {
                        if (path?.startsWith("/") == true) {
                            path = path.substring(1)
                        }
                        Logger.e("path = ${Uri.decode(path)}")
                        val url = Uri.decode(path)
                        // A null decode falls back to an empty string, whose scheme is null and
                        // matches neither check.
                        val webScheme = Uri.parse(url ?: "").scheme
                        // The comparison ignores case, so HTTPS passes; any other scheme opens
                        // nothing.
                        if (webScheme.equals("http", true) || webScheme.equals("https", true)) {
                            mRouter.enterWebActivity(url)
                        }
                    }
                    else -> {

                    }
                }
            }
            else -> {

            }
        }

    }

}
