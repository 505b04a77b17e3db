/*
 * Immutable upgrade details with every field required; status, alert_interval_time and
 * force_update stay raw Ints for callers to interpret.
 */
package com.green.baselibrary.data.protocol

data class UpgradeInfo(val link: String,
                       val msg: String,
                       val status: Int,
                       val version: String,
                       val version_code: Int,
                       val alert_interval_time: Int,
                       val force_update: Int)
