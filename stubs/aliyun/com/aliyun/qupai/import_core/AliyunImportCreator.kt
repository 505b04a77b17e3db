// Stand-in for the short-video SDK's AliyunImportCreator (hands out an importer that writes a project file): no registry serves it.
package com.aliyun.qupai.import_core

import android.content.Context

object AliyunImportCreator {
    @JvmStatic
    fun getImportInstance(context: Context): AliyunImportProject = AliyunImportProject(context.applicationContext ?: context)
}
