/*
 * Decides whether to show the upgrade dialog, using cached update info and the last-shown
 * timestamp kept in shared preferences. dealUpgrade reads both and computes the hours elapsed.
 * When an alert is due, it records the new timestamp before showing DownLoadDialog with the
 * message, link and force flag.
 */
package com.zaldanix.com.lvye.manager

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.green.baselibrary.data.protocol.UpgradeInfo
import com.green.baselibrary.utils.getSp
import com.green.baselibrary.utils.saveSp
import com.green.baselibrary.utils.toLong
import com.zaldanix.com.lvye.ui.dialog.DownLoadDialog
import com.orhanobut.logger.Logger

/**
 *
 *  kotlin实现单例，延迟加载
 *
 */
object UpgradeManager {
    fun dealUpgrade(fragmentManager: FragmentManager){
        val upgradeInfo: UpgradeInfo? = getSp<UpgradeInfo>("key_update_version")
        val intervalTime = getSp<Long>("key_interval_time").toLong()
        val time = System.currentTimeMillis()
        // hours since the dialog was last shown
        val differTime = (time - intervalTime) / 1000 / 60 / 60f
        upgradeInfo?.let {
            Logger.d("intervalTime $differTime, server_time ${it.alert_interval_time}")
            // Shows the dialog when the server version exceeds 144 and either the alert interval
            // has passed or force_update is 1; for example, last shown 3 hours ago with an
            // interval of 2 qualifies.
            if ((144 < it.version_code && differTime > it.alert_interval_time) || (it.force_update == 1 && 144 < it.version_code)){
                saveSp("key_interval_time", System.currentTimeMillis())
                val downLoadDialog = DownLoadDialog()
                val bundle = Bundle()
                bundle.putString("msg", it.msg)
                bundle.putString("link", it.link)
                bundle.putInt("force_update", it.force_update)
                downLoadDialog.arguments = bundle
                downLoadDialog.show(fragmentManager, "DownLoadDialog")
            }
        }
    }
}
