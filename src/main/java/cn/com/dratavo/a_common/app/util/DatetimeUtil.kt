/*
 * Formats date-time text with SimpleDateFormat in Locale.CHINA: the current time, a reformat
 * between two caller patterns, a year-aware display for shared times, and a seconds count as clock
 * text. Every date method catches all exceptions, so a bad pattern or unparseable input gives back
 * the input or an empty string instead of throwing.
 */
package cn.com.dratavo.a_common.app.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DatetimeUtil {

    /**
     * Mutable; the share-time formatTime parses with whatever value this holds at call time, so
     * reassigning it changes which input that method accepts.
     */
    var DATE_STANDARD = "yyyy-MM-dd HH:mm:ss"

    var DATE_STANDARD_DAY = "yyyy-MM-dd"

    /**
     * 获取当前时间
     *
     * @param outputPattern 输出样式，如"yyyy-MM-dd HH:mm:ss"
     */
    fun getCurrentTime(outputPattern: String): String {
        // An invalid pattern throws inside the try and yields an empty string.
        return try {
            val outputFormat = SimpleDateFormat(outputPattern, Locale.CHINA)
            outputFormat.format(Calendar.getInstance().time)
        } catch (e: Exception) {
            ""
        }
    }


    /**
     * 时间格式转化
     *
     * @param inputDateString 输入文本
     * @param inputPattern    输入样式，如"yyyy-MM-dd HH:mm:ss"
     * @param outputPattern   输出样式，如"yyyy年MM月dd日"
     */
    fun formatTime(inputDateString: String?, inputPattern: String, outputPattern: String): String {
        return try {
            val inputFormat = SimpleDateFormat(inputPattern, Locale.CHINA)
            val outputFormat = SimpleDateFormat(outputPattern, Locale.CHINA)
            // A null or non-matching input throws here; the catch then returns the input
            // unchanged, or an empty string for null.
            val date = inputFormat.parse(inputDateString)
            val calendar = Calendar.getInstance()
            calendar.time = date
            outputFormat.format(date)
        } catch (e: Exception) {
            inputDateString ?: ""
        }
    }


    /**
     * 时间格式转化 分享时间显示
     *
     * @param inputDateString 输入时间
     */
    fun formatTime(inputDateString: String?, isHomeworkList: Boolean = false, yearHintHHmm: Boolean = false): String {
        return try {
            val inputFormat = SimpleDateFormat(DATE_STANDARD, Locale.CHINA)
            // yearHintHHmm only drops the time from the other-year pattern, while isHomeworkList
            // also swaps the same-year pattern to month, day and weekday.
            val outputPattern = if (isHomeworkList || yearHintHHmm) "yyyy-MM-dd" else "yyyy-MM-dd HH:mm"
            val outputFormatY = SimpleDateFormat(outputPattern, Locale.CHINA)
            val hhmm = if (isHomeworkList){
                "M月d日(E)"
            }else{
                "M月d日 HH:mm"
            }
            val outputFormatMonthDay = SimpleDateFormat(hhmm, Locale.CHINA)
            val date = inputFormat.parse(inputDateString)

            val inputCalendar = Calendar.getInstance()
            inputCalendar.time = date
            val nowCalendar = Calendar.getInstance()
            // Compares only the year field with the device's current time, so same-year input is
            // shown without its year.
            if (inputCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                //同一年
                outputFormatMonthDay.format(date)
            } else {
                //非同一年
                outputFormatY.format(date)
            }
        } catch (e: Exception) {
            inputDateString ?: ""
        }
    }

    /**
     * 剩余时间 mm:ss
     */
    fun getCountTime(time: Int, showHH: Boolean? = false): String {
        // Example: 3725 gives h=1, m=2, s=5, printed as 01:02:05; 125 gives 02:05, or 00:02:05
        // when showHH is true.
        val h = time / 3600 //小时
        val m = time % 3600 / 60 //分钟
        val s = time % 60 //秒
        return if (showHH == true || h > 0) {
            String.format("%02d:%02d:%02d", h, m, s)
        } else {
            String.format("%02d:%02d", m, s)
        }
    }
}
