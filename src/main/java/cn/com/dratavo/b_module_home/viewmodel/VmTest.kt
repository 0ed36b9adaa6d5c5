/*
 * Loads paged test lists and a single test detail through the shared API service. Each request
 * lambda and its target LiveData are passed to common request helpers. Plain list results and
 * search results both land in testListLiveData.
 */
package cn.com.dratavo.b_module_home.viewmodel

import androidx.lifecycle.MutableLiveData

import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.requestPageList
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponsePageListT
import cn.com.dratavo.a_common.data.model.bean.TestDetailBean
import cn.com.dratavo.a_common.data.model.bean.TestListBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger

import kotlinx.coroutines.Job

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class VmTest :BaseViewModel(){

    /**
     * Holds only the most recent search request; testList does not set it, so a plain list load is
     * never cancelled here.
     */
    var  job : Job ?= null

    var testListLiveData = MutableLiveData<HttpResponsePageListT<TestListBean>>()

    var testDetailLiveData = MutableLiveData<HttpResponseObjT<TestDetailBean>>()

    fun testList(pageIndex: Int){
        requestPageList(
            {
                 HttpRequestManger.apiService.testList(pageIndex)
            },testListLiveData)
    }
    fun searchTestList(pageIndex: Int,keyword: String = ""){
        // Cancelling the previous search first keeps an older, slower search from overwriting
        // newer results in the shared list LiveData.
        job?.cancel()
          job = requestPageList(
              {
                  HttpRequestManger.apiService.testList(pageIndex,keyword)
              },testListLiveData)


    }

    fun testDetail(testId : String){
        requestObj(
            {
                HttpRequestManger.apiService.testDetail(testId)
            },testDetailLiveData)
    }
}
