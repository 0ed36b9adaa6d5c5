/*
 * Holds a page's size and offset strings plus three trajectory lists, for submitted, revised and
 * reviewed work, and turns them into download jobs. handleToDownloadData walks the three lists in
 * that order. For each trajectory it builds one DownloadBean and adds a path to the matching local
 * path list, so those lists are current only after that call. Each job's URL and target file name
 * both come from Trajectory.fileUrl, whose getter adds a t query parameter on every read.
 */
package cn.com.dratavo.a_common.data.model.bean.base

import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.app.config.FilePathUtils
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.download.DownloadBean
import me.hgj.jetpackmvvm.ext.util.toFloatOrZero
import me.hgj.jetpackmvvm.ext.util.trajectoryFileName
import java.io.File
import java.io.Serializable

open class BasePageBean : Serializable {
    var flyFixNum = 0
    var teacherFlyFixNum = 0
    var width: String = ""
    var height: String = ""
    var xOffset: String = "" // 左偏移
    var yOffset: String = "" // 上偏移

    var printWidth: String = ""
    var printHeight: String = ""
    var printXOffset: String = "" // 左偏移
    var printYOffset: String = "" // 上偏移
    var xOffsetCount: String = ""  // 微结构x
    var yOffsetCount: String = ""  // 微结构y

    val localXOffset: Int //本地微结构x
        get() {
            // The two parsed strings are subtracted and the result is truncated toward zero, e.g.
            // "120.7" minus "20.2" gives 100.5, read as 100, and -3.6 becomes -3.
            return (xOffsetCount.toFloatOrZero() - printXOffset.toFloatOrZero()).toInt()
        }
    val localYOffset: Int //本地微结构y
        get() {
            return (yOffsetCount.toFloatOrZero() - printYOffset.toFloatOrZero()).toInt()
        }

    var submitFilePathList = arrayListOf<String>() //原班作业
    var reviseFilePathList = arrayListOf<String>() //整改作业
    var reviewFilePathList = arrayListOf<String>() //复查作业

    //多页轨迹文件
    var trajectoryList: ArrayList<Trajectory>? = ArrayList() //提交的轨迹
    var reviseTrajectoryList: ArrayList<Trajectory>? = ArrayList() //整改提交轨迹
    var reviewTrajectoryList: ArrayList<Trajectory>? = ArrayList() //复查提交轨迹

    class Trajectory : Serializable {
        var pageAreaId: String = ""
        var thumbUrl: String = ""
        var updateTimestamp: String? = ""
        var fileUrl: String = "" // 读取时附加时间戳参数 t
            get() {
                // An empty stored URL stays empty; otherwise t is appended, e.g. "a/b.json" with
                // timestamp "123" gives "a/b.json?t=123", and "a?x=1" gives "a?x=1&t=123".
                return if (field.isNotEmpty()) {
                    try {
                        var timestamp: String = if (updateTimestamp != null) {
                            if (updateTimestamp!!.length > 0) {
                                updateTimestamp!!
                            } else {
                                // An empty timestamp falls back to the current time just as null
                                // does, so two reads of such a URL can return different strings.
                                null
                            } ?: System.currentTimeMillis().toString()
                        } else {
                            System.currentTimeMillis().toString()
                        }
                        var t = if (field.contains('?')) "&" else "?"
                        field + t + "t=" + timestamp
                    } catch (e: Exception) {
                        field
                    }
                } else {
                    ""
                }
            }

        // Prints the decorated URL, not the stored one.
        override fun toString(): String = fileUrl
    }

    /**
     * 处理下载的数据
     */
    fun handleToDownloadData(): ArrayList<DownloadBean> {
        val parentFile = FilePathUtils.getTrajectoryPath(BaseApplication.app)
        val trajectoryDownloadBeanList = ArrayList<DownloadBean>()
        // Each path list is cleared before refilling so repeated calls do not pile up entries, and
        // it keeps one path per trajectory in the same order.
        submitFilePathList.clear() //原班作业
        // A null trajectory list adds nothing and leaves the path list empty.
        trajectoryList?.forEach {
            //下载到轨迹
            val targetFile = File(parentFile, it.fileUrl.trajectoryFileName())
            submitFilePathList.add(targetFile.absolutePath)
            // The download target is the same absolute path recorded in the path list, so that
            // list names where each downloaded file lands.
            trajectoryDownloadBeanList.add(
                DownloadBean(
                    url = HttpConfig.fullUrl(it.fileUrl),
                    fileName = targetFile.absolutePath
                )
            )
        }

        reviseFilePathList.clear() //整改作业
        reviseTrajectoryList?.forEach {
            //下载到轨迹
            val targetFile = File(parentFile, it.fileUrl.trajectoryFileName())
            reviseFilePathList.add(targetFile.absolutePath)
            trajectoryDownloadBeanList.add(
                DownloadBean(
                    url = HttpConfig.fullUrl(it.fileUrl),
                    fileName = targetFile.absolutePath
                )
            )
        }

        reviewFilePathList.clear() //复查作业
        reviewTrajectoryList?.forEach {
            //下载到轨迹
            val targetFile = File(parentFile, it.fileUrl.trajectoryFileName())
            reviewFilePathList.add(targetFile.absolutePath)
            trajectoryDownloadBeanList.add(
                DownloadBean(
                    url = HttpConfig.fullUrl(it.fileUrl),
                    fileName = targetFile.absolutePath
                )
            )
        }
        // Jobs come back with submitted first, then revised, then reviewed.
        return trajectoryDownloadBeanList
    }


}
