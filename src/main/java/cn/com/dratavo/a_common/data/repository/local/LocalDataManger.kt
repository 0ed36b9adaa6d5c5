/*
 * Holds one shared instance, created lazily under a lock on first access.
 */
package cn.com.dratavo.a_common.data.repository.local

/**
 * @description: 本地数据库
 */

class LocalDataManger {

    companion object {
        val instance: LocalDataManger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LocalDataManger()
        }
    }


}
