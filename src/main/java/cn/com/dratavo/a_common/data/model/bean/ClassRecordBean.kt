package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

/**
 * 课堂记录（课前预习、课后复盘）
 */
class ClassRecordBean : Serializable
