package cn.com.dratavo.a_common.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 包内容，包含当前包的所有信息
 */
@Entity(tableName = "PackageDB")
data class PackageDB(
    @PrimaryKey(autoGenerate = true)
    val uid: Int = 0,
    @ColumnInfo(name = "msgId", index = true)
    var msgId: String,
    @ColumnInfo(name = "userId")
    var userId: String? = null,
    @ColumnInfo(name = "mac")
    var mac: String? = null,
    @ColumnInfo(name = "page")
    var page: String? = null,
    @ColumnInfo(name = "packStr")
    var packStr: String? = null,
    @ColumnInfo(name = "failTime")
    var failTime: Int = 0
)
