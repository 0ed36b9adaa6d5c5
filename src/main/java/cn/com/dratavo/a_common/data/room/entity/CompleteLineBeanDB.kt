package cn.com.dratavo.a_common.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 整行
 */
@Entity(tableName = "CompleteLineBeanDB")
data class CompleteLineBeanDB(
    @PrimaryKey(autoGenerate = true)
    val uid: Int = 0,
    @ColumnInfo(name = "pointListStr")
    var pointListStr: String? = null,
    @ColumnInfo(name = "pageInfoStr")
    var pageInfoStr: String? = null,
    @ColumnInfo(name = "msgId", index = true)
    var msgId: String
)
