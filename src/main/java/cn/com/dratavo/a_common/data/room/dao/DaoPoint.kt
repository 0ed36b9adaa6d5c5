package cn.com.dratavo.a_common.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import cn.com.dratavo.a_common.data.room.entity.CompleteLineBeanDB

/**
 * 点阵列表本地数据库Dao
 */
@Dao
interface DaoPoint {
    /**
     * 插入点阵列表
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg lineBean: CompleteLineBeanDB)

    /**
     * 获取总个数
     */
    @Query("SELECT count(*) FROM CompleteLineBeanDB")
    fun selectCount(): Long

    /**
     * 查询n条个点阵数据（按id从小到大排列查询）
     */
    @Query("SELECT * FROM CompleteLineBeanDB ORDER BY uid ASC LIMIT :limit")
    fun selectLimit(limit: Int): MutableList<CompleteLineBeanDB>?

    /**
     * 删除指定的行
     */
    @Query("DELETE FROM CompleteLineBeanDB WHERE msgId IN (:msgIds)")
    fun deleteByIds(msgIds: List<String>)

}
