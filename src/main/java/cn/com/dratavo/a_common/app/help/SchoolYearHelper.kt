/*
 * Fetches the school-year list at most until a year id is cached, then reports completion through
 * Callback. reqSchoolYear returns at once when CacheUtil already holds an id; otherwise it runs
 * the request on the IO dispatcher from a MainScope coroutine, refills yearList and caches the
 * entry whose type is "0" as the default.
 */
package cn.com.dratavo.a_common.app.help

import android.text.TextUtils
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.data.model.bean.base.SchoolYearBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SchoolYearHelper {

    /**
     * Shared list, cleared and refilled only after a response reports success; a failed request
     * leaves the earlier contents in place.
     */
    var yearList: ArrayList<SchoolYearBean> = ArrayList()

    /**
     * 请求学年数据
     */
    fun reqSchoolYear(callback: Callback?) {
        // With an id already cached, no request is made and yearList is not refreshed.
        if (!TextUtils.isEmpty(CacheUtil.schoolYearId)) {
            callback?.onResult()
            return
        }
        MainScope().launch {
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    val data = async {
                        HttpRequestManger.apiService.getSchoolYearList()
                    }.await()
                    data
                }
            }
            if (result.isSuccess) {
                val success = result.getOrThrow()
                if (success.isSuccess()) {
                    yearList.clear()
                    yearList.addAll(success.result)
                    //默认学年是全学年的数据的id
                    if (TextUtils.isEmpty(CacheUtil.schoolYearId)) {
                        // Every entry of type "0" is saved in turn, so if several match, the last
                        // one stays cached.
                        for (bean in success.result) {
                            if (bean.schoolYearType == "0") {
                                CacheUtil.saveSchoolYear(bean, "", "全学年")
                            }
                        }
                    }
                }
                // Called even when the response itself reports failure, since only the transport
                // result is checked here.
                callback?.onResult()
            }
            // A thrown request error still answers the callback, so each call gets exactly one
            // onResult.
            if (result.exceptionOrNull() != null) {
                if (callback != null) {
                    callback.onResult()
                }
            }
        }

    }

    interface Callback {
        fun onResult()
    }
}
