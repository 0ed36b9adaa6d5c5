/*
 * Fetches homework pages into homeWorkListLiveData, plus overview statistics when the first page
 * is requested. Keyword searches post to the same list LiveData, so observers cannot tell a search
 * page from a plain page.
 */
package cn.com.dratavo.b_module_home.viewmodel

import androidx.lifecycle.MutableLiveData

import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.requestPageList
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponsePageListT
import cn.com.dratavo.a_common.data.model.bean.HomeWorkListBean
import cn.com.dratavo.a_common.data.model.bean.HomeWorkListOverviewBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger

import kotlinx.coroutines.Job

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class VmHomeworkList : BaseViewModel() {

    /** 防抖job */

    var job: Job? = null

    ///作业列表数据
    var homeWorkListLiveData = MutableLiveData<HttpResponsePageListT<HomeWorkListBean>>()

    ///作业统计数据
    var homeWorkListOverviewLiveData = MutableLiveData<HttpResponseObjT<HomeWorkListOverviewBean>>()

    ///作业列表
    fun homeworkList(pageIndex: Int) {
        requestPageList({
            HttpRequestManger.apiService.homeworkList(pageIndex)
        }, homeWorkListLiveData)

        // Only page 1 refreshes the statistics; loading page 2 or later leaves
        // homeWorkListOverviewLiveData untouched.
        if (pageIndex == 1) {
            requestObj({ HttpRequestManger.apiService.homeworkListOverview() }, homeWorkListOverviewLiveData)
        }
    }

    fun searchHomeworkList(pageIndex: Int, keyword: String = "") {
        // Cancelling the previous search job keeps an older keyword request from posting after a
        // newer one; homeworkList calls are not tracked by this job.
        job?.cancel()
        job = requestPageList({ HttpRequestManger.apiService.homeworkList(pageIndex, keyword) }, homeWorkListLiveData)
    }

}
