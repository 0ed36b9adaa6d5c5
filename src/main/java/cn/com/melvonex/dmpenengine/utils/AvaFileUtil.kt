/*
 * Reads and writes pen traces as text, with one point per line as "x,y,command" and bare marker
 * lines "PD", "PU" and "==********==" between strokes. getRawPointList turns such a file into
 * RawPoint objects: the first point of each stroke becomes PD, the rest MOVE, and a marker retags
 * the last point PU. savePointInfoList writes PointInfo lists in that same layout, so
 * getRawPointList can read its output back into the same stroke commands.
 */
package cn.com.melvonex.dmpenengine.utils

import android.os.Environment
import android.util.Log
import cn.com.melvonex.dmpenserversdk.info.PointInfo
import cn.com.melvonex.dmpenserversdk.info.RawPoint
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter

object AvaFileUtil {
    private val TAG: String = "AvaFileUtil"
    private var mFileFolderName: String = "AvaDot"

    /**
     * Built once when the object is first used, so changing mFileFolderName afterwards does not
     * change this path.
     */
    val FILE_FOLDER: String = Environment.getExternalStorageDirectory().toString() + "/" + mFileFolderName

    /**
     * Reads the file line by line until readLine returns null; an IOException returns only the
     * points gathered so far.
     */
    fun getRawPointList(file: File): ArrayList<RawPoint> {
        val pointInfoList: ArrayList<RawPoint> = ArrayList()
        try {
            val reader: BufferedReader =
                BufferedReader(InputStreamReader(FileInputStream(file)));
            // Counts every line read, including markers and skipped lines, so each RawPoint gets
            // its 1-based line number in the file as its last argument.
            var num: Int = 0
            // Set by a PD or separator marker and cleared by the next accepted point, which then
            // becomes PD.
            var needPD: Boolean = false
            while (true) {
                val line: String? = reader.readLine()
                if (line != null) {
                    num++
                    if ((line.contains(","))) {
                        Log.i(TAG, "line $line")
                        // Splits on a comma or a single space, so "100,200,PD" gives
                        // ["100","200","PD"] and the third field is ignored; "100, 200" gives
                        // ["100","","200"], which fails to parse and is skipped.
                        val array: Array<String> = line.split(",| ".toRegex()).toTypedArray()
                        if (array.size >= 2) {
                            try {
                                val rawX: Int = Integer.parseInt(array[0])
                                val rawY: Int = Integer.parseInt(array[1])
                                // Points outside the coordinate range are skipped.
                                if (rawX > 15360 || rawY > 19200) {

                                } else {
                                    val rawPoint: RawPoint =
                                        RawPoint(rawX, rawY, "null", false, num)
                                    // The first accepted point in the file always starts a stroke,
                                    // even with no PD marker before it.
                                    if (pointInfoList.size == 0) {
                                        needPD = true
                                    }
                                    if (needPD) {
                                        rawPoint.setCmd("PD")
                                        needPD = false
                                    } else {
                                        rawPoint.setCmd("MOVE")
                                    }
                                    pointInfoList.add(rawPoint)
                                }
                                continue
                            } catch (e: Exception) {
                                Log.i(
                                    TAG,
                                    "throw line " + line + ",e = " + e.toString()
                                )
                                continue
                            }
                        } else {
                            continue
                        }
                    }
                    // Only lines without a comma get here, so a point line such as "10,20,PU"
                    // stays MOVE and only a bare PU marker retags the last point.
                    if (line.contains("PU")) {
                        Log.i(TAG, "PU")
                        pointInfoList.get(pointInfoList.size - 1).setCmd("PU");
                    } else if (line.contains("PD")) {
                        Log.i(TAG, "PD")
                        needPD = true
                        continue
                    } else
                        if (line.contains("==********==")) {
                            Log.i(TAG, "==********==")
                            pointInfoList.get(pointInfoList.size - 1).setCmd("PU");
                            needPD = true
                            continue
                        }
                    continue
                }
                return pointInfoList
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return pointInfoList
        }

    }

    /**
     * Overwrites the file in list order: cmd 2 writes a PD marker then the point, cmd 3 writes the
     * point then a PU marker, and any other value writes a MOVE point; IOException is ignored.
     */
    fun savePointInfoList(file: File, pointInfoList: ArrayList<PointInfo>) {
        try {
            val writer =
                BufferedWriter(OutputStreamWriter(FileOutputStream(file)))
            val i = pointInfoList.iterator()
            while (i.hasNext()) {
                val pointInfo =
                    i.next()
                val x = pointInfo.x
                val y = pointInfo.y
                val responseSource = pointInfo.responseSource
                if (pointInfo.cmd == 2) {
                    Log.i("AvaFileUtil", "savePointInfoList down")
                    writer.write("PD")
                    writer.newLine()
                    writer.write(x.toString() + "," + y + ",PD")
                    writer.newLine()
                } else if (pointInfo.cmd == 3) {
                    Log.i("AvaFileUtil", "savePointInfoList up")
                    writer.write(x.toString() + "," + y + ",PU")
                    writer.newLine()
                    writer.write("PU")
                    writer.newLine()
                } else {
                    Log.i("AvaFileUtil", "savePointInfoList move")
                    writer.write(x.toString() + "," + y + ",MOVE")
                    writer.newLine()
                }
            }
            // Pushes the buffered text out to the file.
            writer.flush()
        } catch (e: IOException) {
        }

    }
}
