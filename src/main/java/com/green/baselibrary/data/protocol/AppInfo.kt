package com.green.baselibrary.data.protocol

/**
 * 应用程序信息
 */
data class AppInfo(val interest_lable: List<AppInfoItem>,
                   val template_types: List<AppInfoItem>,
                   val hot_lable: List<AppInfoItem>,
                   val keys_label: List<AppInfoItem>,
                   val aa_type_list: List<AATypeItem>
                   )
