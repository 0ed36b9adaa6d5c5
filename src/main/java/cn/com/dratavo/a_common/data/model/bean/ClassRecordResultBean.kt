package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

/**
 * 页面数据从服务器上拿取分别存放在不同位置
 */
data class ClassRecordResultBean(
    // 实际回放的过期时间，单位：天。
    val revExpiredDate: Int = 0,
    //课前预习
    val beginningClassRecord: ClassRecordBean,
    //课后复盘
    val finishClassRecord: FinishClassRecord
): Serializable
