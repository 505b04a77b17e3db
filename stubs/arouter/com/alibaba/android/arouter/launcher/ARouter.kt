// Stand-in for ARouter (path → @Route activity found among the manifest's activities): no build plugin or dex scan here.
package com.alibaba.android.arouter.launcher

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.alibaba.android.arouter.facade.Postcard
import java.io.DataInputStream

class ARouter private constructor() {

    /**
     * ARouter throws on an empty path; here any string makes a Postcard, and an unknown path shows
     * up only when navigation returns null.
     */
    fun build(path: String): Postcard = Postcard(path)

    /** The activity class whose @Route path is [path], or null. */
    internal fun resolve(context: Context, path: String): Class<*>? = routes(context)[path]

    /**
     * The map is built once and cached for the process, from the activities the manifest lists;
     * unlike ARouter, fragments and providers are never routed.
     */
    @Synchronized
    private fun routes(context: Context): Map<String, Class<*>> {
        routeMap?.let { return it }
        val map = HashMap<String, Class<*>>()
        val activities = try {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES).activities
        } catch (e: Exception) {
            Log.w(TAG, "cannot list activities", e)
            null
        }
        activities?.forEach { info ->
            try {
                val cls = Class.forName(info.name, false, ARouter::class.java.classLoader)
                routePath(cls)?.let { map[it] = cls }
            } catch (e: Throwable) {
                Log.w(TAG, "skip ${info.name}: $e")
            }
        }
        routeMap = map
        return map
    }

    companion object {
        internal const val TAG = "ARouter"
        private const val ROUTE = "Lcom/alibaba/android/arouter/facade/annotation/Route;"
        private val instance = ARouter()
        private var routeMap: Map<String, Class<*>>? = null
        internal var application: Application? = null

        @JvmStatic
        fun init(application: Application) {
            this.application = application
        }

        /**
         * ARouter throws here until init has run; this stub hands out the instance anyway, and the
         * missing init is only logged at navigation.
         */
        @JvmStatic
        fun getInstance(): ARouter = instance

        /**
         * @Route has CLASS retention, so reflection cannot see it: read the path from the class
         * file's RuntimeInvisibleAnnotations attribute instead.
         */
        private fun routePath(cls: Class<*>): String? {
            val res = cls.name.replace('.', '/') + ".class"
            val stream = (cls.classLoader ?: ARouter::class.java.classLoader)?.getResourceAsStream(res) ?: return null
            DataInputStream(stream.buffered()).use { input ->
                input.skipBytes(8)
                val count = input.readUnsignedShort()
                val utf = arrayOfNulls<String>(count)
                var i = 1
                while (i < count) {
                    when (input.readUnsignedByte()) {
                        1 -> utf[i] = input.readUTF()
                        3, 4, 9, 10, 11, 12, 17, 18 -> input.skipBytes(4)
                        5, 6 -> { input.skipBytes(8); i++ }
                        7, 8, 16, 19, 20 -> input.skipBytes(2)
                        15 -> input.skipBytes(3)
                        else -> return null
                    }
                    i++
                }
                input.skipBytes(6)
                input.skipBytes(2 * input.readUnsignedShort())
                repeat(2) { // fields, then methods
                    repeat(input.readUnsignedShort()) {
                        input.skipBytes(6)
                        repeat(input.readUnsignedShort()) { skipAttribute(input) }
                    }
                }
                repeat(input.readUnsignedShort()) {
                    val name = utf[input.readUnsignedShort()]
                    val length = input.readInt()
                    if (name == "RuntimeInvisibleAnnotations" || name == "RuntimeVisibleAnnotations") {
                        repeat(input.readUnsignedShort()) {
                            val path = readAnnotation(input, utf)
                            if (path != null) return path
                        }
                    } else {
                        input.skipBytes(length)
                    }
                }
            }
            return null
        }

        private fun skipAttribute(input: DataInputStream) {
            input.skipBytes(2)
            input.skipBytes(input.readInt())
        }

        /** Reads one annotation; returns its "path" value when it is @Route. */
        private fun readAnnotation(input: DataInputStream, utf: Array<String?>): String? {
            val isRoute = utf[input.readUnsignedShort()] == ROUTE
            var path: String? = null
            repeat(input.readUnsignedShort()) {
                val element = utf[input.readUnsignedShort()]
                val value = readElement(input, utf)
                if (isRoute && element == "path") path = value
            }
            return path
        }

        /** Reads one element value; returns it when it is a string constant. */
        private fun readElement(input: DataInputStream, utf: Array<String?>): String? {
            when (input.readUnsignedByte().toChar()) {
                's' -> return utf[input.readUnsignedShort()]
                'e' -> input.skipBytes(4)
                '@' -> readAnnotation(input, utf)
                '[' -> repeat(input.readUnsignedShort()) { readElement(input, utf) }
                else -> input.skipBytes(2)
            }
            return null
        }
    }
}
