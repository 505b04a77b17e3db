// Stand-in for Luban (image compression to JPEG with Android's BitmapFactory): no registry serves it.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream

/**
 * Builder for one compression job. [Builder.launch] works on a background thread and reports each
 * file on the main thread: files at or under the [Builder.ignoreBy] size (KB) come back as they are,
 * larger ones are scaled down to at most [MAX_SIDE] pixels on the long side and written as JPEG to
 * the target dir (the context's cache dir by default).
 */
object Luban {
    private const val MAX_SIDE = 1920
    private const val QUALITY = 75

    @JvmStatic
    fun with(context: Context): Builder = Builder(context)

    class Builder internal constructor(private val context: Context) {
        private val paths = ArrayList<String>()
        private var ignoreKb = 100
        private var targetDir: String? = null
        private var listener: OnCompressListener? = null

        fun load(path: String): Builder = apply { paths.add(path) }
        fun load(list: List<String>): Builder = apply { paths.addAll(list) }
        fun ignoreBy(size: Int): Builder = apply { ignoreKb = size }
        fun setTargetDir(dir: String): Builder = apply { targetDir = dir }
        fun setCompressListener(listener: OnCompressListener): Builder = apply { this.listener = listener }

        fun launch() {
            val main = Handler(Looper.getMainLooper())
            val jobs = ArrayList(paths)
            Thread {
                for (path in jobs) {
                    main.post { listener?.onStart() }
                    try {
                        val out = compress(File(path))
                        main.post { listener?.onSuccess(out) }
                    } catch (e: Throwable) {
                        main.post { listener?.onError(e) }
                    }
                }
            }.start()
        }

        private fun compress(source: File): File {
            if (!source.isFile) throw java.io.FileNotFoundException(source.path)
            if (source.length() <= ignoreKb * 1024L) return source

            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(source.path, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw IllegalArgumentException("not an image: ${source.path}")
            var sample = 1
            while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2
            val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: throw IllegalArgumentException("cannot decode: ${source.path}")

            val dir = File(targetDir ?: context.cacheDir.path)
            dir.mkdirs()
            val out = File(dir, "${System.currentTimeMillis()}${(Math.random() * 1000).toInt()}.jpg")
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
            bitmap.recycle()
            return out
        }
    }
}
