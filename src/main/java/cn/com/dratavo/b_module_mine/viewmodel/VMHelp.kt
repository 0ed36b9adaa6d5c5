/*
 * Loads help entries and feedback tags by handing each API call and its target LiveData to
 * requestList, and logs row counts from two local database tables.
 */
package cn.com.dratavo.b_module_mine.viewmodel

import androidx.lifecycle.MutableLiveData

import cn.com.dratavo.a_common.app.network.requestList
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseListT
import cn.com.dratavo.a_common.data.model.bean.FeedbackTagBean
import cn.com.dratavo.a_common.data.model.bean.HelpInfo
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import cn.com.dratavo.a_common.data.room.database.AppDatabase

import com.dratavo.socketmodule.util.SocketLogUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class VMHelp : BaseViewModel() {

    var helpListData: MutableLiveData<HttpResponseListT<HelpInfo>> = MutableLiveData()

    //问题意见的标签数据
    var tagListLiveData: MutableLiveData<HttpResponseListT<FeedbackTagBean>> = MutableLiveData()

    fun getTagList(){
        // No callback is passed; the response reaches tagListLiveData through requestList.
        requestList({HttpRequestManger.apiService.helpFeedbackTagList()},tagListLiveData)
    }

    fun reqHelpList() {
        requestList({ HttpRequestManger.apiService.helpList() }, helpListData)
    }

    // 在 IO 线程统计本地未上传成功的记录数并写入日志
    fun addFailLog() {
        MainScope().launch  {
            // Both counts are read on the IO dispatcher, and the message joins them with a literal
            // plus sign instead of summing them, so counts 3 and 2 log as 3 + 2.
            withContext(Dispatchers.IO){
                SocketLogUtils.log("本地未成功有${AppDatabase.instance.daoPoint().selectCount()} + ${AppDatabase.instance.packageDao()
                    .selectCount()}笔")
            }
        }
    }

}
