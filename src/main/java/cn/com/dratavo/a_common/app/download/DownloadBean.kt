/*
 * Holds one file to fetch: its target file name and source url.
 */
package cn.com.dratavo.a_common.app.download

data class DownloadBean(var fileName: String?, var url: String?)
