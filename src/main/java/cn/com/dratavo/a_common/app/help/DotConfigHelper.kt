/*
 * Holds one shared, preconfigured Paint for each pen-stroke type and hands it out by type. The
 * init block styles each Paint once (color from the matching hex string, anti-aliased, dithered,
 * round-capped stroke), and getPaint afterwards only changes the stroke width.
 */
package cn.com.dratavo.a_common.app.help

import android.graphics.Color
import android.graphics.Paint

object DotConfigHelper {
    const val TYPE_STUDENT = 0
    const val TYPE_STUDENT2 = 1
    const val TYPE_TEACHER = 2

    const val TYPE_HISTORY = 10
    const val TYPE_HISTORY2 = 11

    const val COLOR_STUDENT = "#2F3332"
    const val COLOR_STUDENT2 = "#4D8EEE"
    const val COLOR_TEACHER = "#F26363"

    const val COLOR_HISTORY = "#E5E8EA"
    const val COLOR_HISTORY2 = "#E5E8EA"

    /**
     * These fields must stay above the init block, because Kotlin runs initializers in textual
     * order and initPaint reaches them through getPaint.
     */
    private val mPaintStudent = Paint()
    private val mPaintStudent2 = Paint()
    private val mPaintTeacher = Paint()
    private val mPaintHistory = Paint()
    private val mPaintHistory2 = Paint()
    fun getPaint(type: Int): Paint {
        return getPaint(type, 2.2f)
    }

    /**
     * Returns the same Paint instance on every call for a given type, and the width written here
     * stays on it for later callers. Any type not listed falls back to the student paint.
     */
    fun getPaint(type: Int, strokeWidth: Float): Paint {
        var paint: Paint? = null
        when (type) {
            TYPE_STUDENT -> {
                paint = mPaintStudent
            }

            TYPE_STUDENT2 -> {
                paint = mPaintStudent2
            }

            TYPE_TEACHER -> {
                paint = mPaintTeacher
            }

            TYPE_HISTORY -> {
                paint = mPaintHistory
            }

            TYPE_HISTORY2 -> {
                paint = mPaintHistory2
            }

            else -> {
                paint = mPaintStudent
            }
        }
        paint.strokeWidth = strokeWidth
        return paint
    }

    init {
        // 初始化画笔
        initPaint(TYPE_STUDENT)
        initPaint(TYPE_STUDENT2)
        initPaint(TYPE_TEACHER)
        initPaint(TYPE_HISTORY)
        initPaint(TYPE_HISTORY2)
    }

    private fun initPaint(type: Int) {
        // Types with no case below keep the student color. Both history colors are the same
        // string, so those two types share one color.
        var color: Int = Color.parseColor(COLOR_STUDENT)
        when (type) {
            TYPE_STUDENT2 -> {
                color = Color.parseColor(COLOR_STUDENT2)
            }

            TYPE_TEACHER -> {
                color = Color.parseColor(COLOR_TEACHER)
            }

            TYPE_HISTORY -> {
                color = Color.parseColor(COLOR_HISTORY)
            }

            TYPE_HISTORY2 -> {
                color = Color.parseColor(COLOR_HISTORY2)
            }
        }
        val paint: Paint = getPaint(type)
        paint.color = color
        paint.isAntiAlias = true
        paint.isDither = true
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = 2.2f
    }
}
