/*
 * Room access to PackageDB rows, used as a queue of packages with a failTime counter:
 * findFirstPackage returns one row with the lowest count, updatePackageFail raises one package's
 * count by one, and updateAllPackage resets every count to zero.
 */
package cn.com.dratavo.a_common.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import cn.com.dratavo.a_common.data.room.entity.PackageDB

@Dao
interface PackageDao {

    /**
     * A conflicting row is overwritten rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg packageItem: PackageDB)

    /**
     * 获取总个数
     */
    @Query("SELECT count(*) FROM PackageDB")
    fun selectCount(): Long

    /**
     * 查询第一个包数据（按failTime从小到大排列查询）
     */
    @Query("SELECT * FROM PackageDB ORDER BY failTime ASC LIMIT 1")
    fun findFirstPackage(): List<PackageDB>

    /**
     * 根据id删除一个包记录
     */
    @Query("DELETE FROM PackageDB WHERE msgId IN(:msgId)")
    fun delete(msgId: String)


    /**
     * 更新全部失败的包id
     */
    @Query("UPDATE PackageDB SET failTime = 0")
    fun updateAllPackage()

    /**
     * 标记指定的包发送失败
     */
    @Query("UPDATE PackageDB SET failTime = failTime + 1 WHERE msgId IN(:msgId)")
    fun updatePackageFail(msgId: String)
}
