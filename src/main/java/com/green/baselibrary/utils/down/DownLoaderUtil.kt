/*
 * Downloads an APK with OkGo into an apk folder in the cache, can show percent progress in a
 * notification, and then opens the package installer on the file. downloadApk creates the
 * notification channel first and reuses one builder for every progress update. The notification is
 * cancelled when the download ends, whether it succeeded or failed.
 */
package com.green.baselibrary.utils.down

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import java.io.File

/**
 * Downloads an APK into the app's cache and opens the installer when it is complete. With
 * showNotification the progress is shown in a notification titled with the app name.
 */
class DownLoaderUtil(context: Context) {

    /**
     * Only the application context is kept, so no activity is held, and the installer has to be
     * started with FLAG_ACTIVITY_NEW_TASK.
     */
    private val mContext = context.applicationContext

    fun downloadApk(title: String, url: String, showNotification: Boolean) {
        DownLoaderManager.init(mContext)
        val manager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = NotificationCompat.Builder(mContext, DownLoaderManager.CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setOnlyAlertOnce(true)
        // Falls back to the internal cache when there is no external cache directory.
        val dir = File(mContext.externalCacheDir ?: mContext.cacheDir, "apk").path
        OkGo.get<File>(url).tag(this).execute(object : FileCallback(dir, null) {
            override fun downloadProgress(progress: Progress?) {
                progress ?: return
                // Skipped when the total size is unknown, since the percent would divide by zero;
                // 3 MB of 12 MB gives 25%.
                if (!showNotification || progress.totalSize <= 0) return
                val percent = (progress.currentSize * 100 / progress.totalSize).toInt()
                manager.notify(NOTIFY_ID, builder.setProgress(100, percent, false).setContentText("$percent%").build())
            }

            override fun onSuccess(response: Response<File>?) {
                if (showNotification) manager.cancel(NOTIFY_ID)
                // An empty response ends here without installing.
                val file = response?.body() ?: return
                install(file)
            }

            override fun onError(response: Response<File>?) {
                Logger.e("apk download failed: $url")
                if (showNotification) manager.cancel(NOTIFY_ID)
            }
        })
    }

    private fun install(file: File) {
        // The authority is the package name plus .provider; getUriForFile throws if no
        // FileProvider with that authority is declared.
        val uri = FileProvider.getUriForFile(mContext, mContext.packageName + ".provider", file)
        val intent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        mContext.startActivity(intent)
    }

    companion object {
        private const val NOTIFY_ID = 0x0A9C
    }
}
