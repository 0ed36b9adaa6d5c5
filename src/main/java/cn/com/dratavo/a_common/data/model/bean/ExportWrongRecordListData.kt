/*
 * Declares an empty class with no fields or behavior.
 */
package cn.com.dratavo.a_common.data.model.bean

class ExportWrongRecordListData
