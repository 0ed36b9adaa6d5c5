/*
 * Reads and appends local record files: a file's text, pen point lists and page info appended as
 * delimited records, and a channel-based file copy. Each method catches its own I/O errors and
 * prints a stack trace, so callers see failure only as null, false or missing data. Resources are
 * closed in finally blocks, directly or through closeIO.
 */
package cn.com.dratavo.a_common.app.util

import android.text.TextUtils
import android.util.Log
import cn.com.melvonex.dmpenserversdk.info.PointInfo
import cn.com.dratavo.a_common.data.model.bean.PageDetailInfo
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.channels.FileChannel
import java.util.ArrayList

/**
 * 数据记录保存工具
 *
 */
object FileOperationUtils {
    private const val TAG = "FileOperationUtils"

    /**
     * 读取文件内容
     *
     * @param filename 完全路径
     *
     * @return 字符串内容
     */
    fun readFile(filename: String?): String? {
        // A null or empty path returns an empty string, while a missing file or an I/O error
        // returns null.
        if (TextUtils.isEmpty(filename)) {
            return ""
        }
        val file = File(filename)
        var str: String? = null // 文件内容字符串
        var br: BufferedReader? = null
        try {
            if (!file.exists()) {
                Log.e("downLoadTrajectory", file.absoluteFile.toString() + "文件不存在")
                return null
            }
            br = BufferedReader(FileReader(filename!!))
            // Only the first line is returned; text after the first line break is not read.
            str = br.readLine()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            closeIO(br)
        }
        return str
    }

    /**
     * Null entries are skipped and a failing close is logged without stopping, so later closeables
     * are still closed.
     */
    private fun closeIO(vararg closeables: Closeable?) {
        val count = closeables.size
        for (index in 0 until count) {
            val closeable = closeables[index]
            if (null != closeable) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 保存点阵轨迹信息
     *
     * @param file          文件
     * @param pointInfoList 点集合列表
     */
    fun savePointList(file: File, pointInfoList: ArrayList<PointInfo>) {
        var bw: BufferedWriter? = null // 写文件缓存
        try {
            bw =
                BufferedWriter(OutputStreamWriter(FileOutputStream(file, true)))
            for (pointInfo in pointInfoList) {
                // Each point becomes a brace-wrapped x,y,cmd triple followed by an underscore,
                // with no line breaks between records.
                bw.write("{" + pointInfo.x + "," + pointInfo.y + "," + pointInfo.cmd + "}_")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (bw != null) {
                try {
                    bw.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 保存课件信息
     * @param pageDetailInfo  笔记信息
     */
    fun savePageDetailInfo(file: File, pageDetailInfo: PageDetailInfo) {
        var bw: BufferedWriter? = null // 写文件缓存
        try {
            bw =
                BufferedWriter(OutputStreamWriter(FileOutputStream(file, true)))
            // The _AppLocalInfo_ suffix separates appended records; if GsonUtils.toJson returns an
            // empty string, only the suffix is written.
            bw.write(GsonUtils.toJson(pageDetailInfo) + "_AppLocalInfo_")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (bw != null) {
                try {
                    bw.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 快速复制文件, NIO
     *
     * @param inFile
     * @param outFile
     */
    fun copyFileFast(inFile: File?, outFile: File?): Boolean {
        var `in`: FileChannel? = null
        var out: FileChannel? = null
        try {
            `in` = FileInputStream(inFile).channel
            // Without append, an existing output file is truncated first.
            out = FileOutputStream(outFile).channel
            `in`.transferTo(0, `in`.size(), out)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Both channels go to closeIO, so whichever one opened is closed even when opening the
            // other failed.
            closeIO(`in`, out)
        }
        return false
    }
}
