/*
 * Wraps an APK download path as one required string.
 */
package cn.com.dratavo.a_common.data.model.bean

data class DownApkBean(
    //apk路径
    val downLoadSolutionUrl: String,
)
