/*
 * Holds one remembered login entry; every field defaults to an empty string.
 */
package cn.com.dratavo.a_common.data.model.bean

data class HistoryAccount(var inputStr: String = "",
                          var userId: String = "",
                          var userName: String = "",
                          var accountName: String = "")
