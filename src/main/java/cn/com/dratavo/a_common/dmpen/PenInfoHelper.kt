/*
 * Holds the shared pen state for the UI. It keeps one PenInfo in a LiveData, a synchronized pen
 * list mirrored to key-value storage under the user id, and the current pen mac read from that
 * storage. init loads the saved list and publishes the state. uploadPenList fetches the list on
 * the IO dispatcher and replaces the saved copy. The change methods edit the same PenInfo object
 * in place and then post it, so observers see each change asynchronously.
 */
package cn.com.dratavo.a_common.dmpen

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.app.util.KvUtils
import cn.com.dratavo.a_common.data.model.bean.PenListBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import cn.com.dratavo.a_common.dmpen.data.PenInfo

import com.google.gson.reflect.TypeToken

import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.hgj.jetpackmvvm.ext.util.toStringNotNull

object PenInfoHelper {
    val penInfoLiveData: MutableLiveData<PenInfo> = MutableLiveData()

    fun getPenInfo(): PenInfo {
        // When no value is set yet, a new PenInfo for the cached mac is made and posted; because
        // postValue lands later, a call made before it lands builds another instance.
        return penInfoLiveData.value ?: run {
            PenInfo(getConnectMac()).also {
                penInfoLiveData.postValue(it)
            }
        }
    }

    fun changePenInfoStatus(mac: String, status: Int) {
        getPenInfo().apply {
            this.mac = mac
            connectStatus = status
            // -1 marks battery and space as unknown until the next battery report.
            battery = -1
            remain_space = -1
        }.run { postPenInfoLiveData() }

    }

    fun changePenInfo4Disconnect() {
        changePenInfoStatus(getConnectMac(), STATUS_CONNECT_DEFAULT)
    }

    fun changePenBattery(battery: Int, space: Int) {
        getPenInfo()
            .apply {
                this.battery = battery
                // A reported space of 0 is stored as -1, the same unknown marker used after a
                // status change.
                remain_space = if (space == 0) -1 else space
            }
            .run { postPenInfoLiveData() }
    }

    fun postPenInfoLiveData() {
        penInfoLiveData.postValue(getPenInfo())
    }

    val STATUS_CONNECT_ING = 1
    val STATUS_CONNECT_SUCCESS = 2
    val STATUS_CONNECT_FAIL = -1
    private val STATUS_CONNECT_DEFAULT = 0
    private val penList: MutableList<PenListBean> =
        Collections.synchronizedList(ArrayList<PenListBean>())
    private var currentPen: String = ""
    var currentGroup4Pen: String = ""


    fun init() {
        // The list is read from storage only when empty, so repeated calls keep the in-memory
        // list; resetByLogout empties it so the next user's key is read.
        if (penList.isEmpty()) {
            val saveStr = KvUtils.getValueString(
                "user_pen_mac_list_${CacheUtil.getUserId()}",
                "[]"
            )
            val saveList: List<PenListBean>? =
                GsonUtils.jsonToList(saveStr, object : TypeToken<List<PenListBean>>() {}.type)
            penList.addAll(saveList ?: arrayListOf())
        }
        // Called only to fill currentPen from storage before posting.
        getConnectMac()
        postPenInfoLiveData()
    }

    fun resetByLogout() {
        penList.clear()
        currentPen = ""
        currentGroup4Pen = ""
    }

    fun uploadPenList(tryAutoConnect: Boolean = false) {
        MainScope().launch {
            // Request and handling failures are caught and dropped; a non-success result leaves
            // the saved list unchanged.
            runCatching {
                withContext(Dispatchers.IO) {
                    HttpRequestManger.apiService.getTeacherPenList()
                }
            }
                .onSuccess {
                    runCatching {
                        if (it.isSuccess()) {
                            savePenList(it.result)
                            if (tryAutoConnect) {
                                PenHelper.tryAutoConnectByCurrentMacOrCacheMacList()
                            }
                        }

                    }
                }
        }
    }

    fun savePenList(list: ArrayList<PenListBean>) {
        penList.clear()
        penList.addAll(list)
        KvUtils.setListT("user_pen_mac_list_${CacheUtil.getUserId()}", penList)
    }

    fun getMacList(): MutableList<String> {
        return try {
            // Any exception while mapping yields an empty list instead.
            penList.map {
                it.dzbNo
            }.toMutableList()
        } catch (_: Exception) {
            mutableListOf()
        }
    }

    fun getConnectMac(): String {
        // While no mac is saved, each call reads storage again.
        if (TextUtils.isEmpty(currentPen)) {
            currentPen = getHistoryMac4UserId(CacheUtil.getUserId())
        }
        return currentPen
    }

    fun getHistoryMac4UserId(userId: String): String {
        return KvUtils.getValueString("user_connect_pen_mac_$userId").toStringNotNull()
    }

    fun switchCurrentPen(mac: String) {
        KvUtils.setValue("user_connect_pen_mac_${CacheUtil.getUserId()}", mac)
        currentPen = mac
        // The group is empty when the mac is not in the list.
        currentGroup4Pen = penList.find { it.dzbNo == currentPen }?.gradeId ?: ""
        postPenInfoLiveData()
    }
}
