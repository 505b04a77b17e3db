/*
 * Deletes a directory and everything in it by path, and reports whether it is gone. A null or
 * empty path, or a path to a plain file, gives false. A path that does not exist counts as already
 * deleted and gives true.
 */
package com.zaldanix.toolssdk.utils

import java.io.File

object DeleteFileUtil {

    /**
     * 删除目录及其中所有文件，返回目录是否已不存在
     */
    @JvmStatic
    fun deleteDirectory(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val dir = File(path)
        if (!dir.exists()) return true
        if (!dir.isDirectory) return false
        return dir.deleteRecursively()
    }
}
