/*
 * Shows a bottom sheet of lessons to choose from. Building the dialog wires its buttons, pins it
 * full width to the bottom of the screen and at once requests the lesson list. The dialog shows
 * itself only after a successful response, and only while its activity is alive. Tapping a tag
 * stores it in tempItem, and confirm turns that tag into a LessonBean for the Callback.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.ask.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.dratavo.a_common.app.widget.FilterView
import cn.com.dratavo.a_common.data.model.bean.FilterTagBean
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import cn.com.dratavo.b_module_wrongquestion.R
import com.blankj.utilcode.util.ActivityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class LessonBottomDialog(
    context: Context, var defaultLessonId: String, var callback: Callback,
) : Dialog(context, R.style.NormalDialog) {

    /**
     * Holds the tag the user last tapped in the filter view; it stays null until a tag is tapped,
     * even when a default lesson is pre-flagged.
     */
    private var tempItem: FilterTagBean? = null

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_lesson_bottom, null)
        // 设置点击事件
        contentView.findViewById<View>(R.id.iv_close).setOnClickListenerNoRepeat {
            dismiss()
        }
        // Taps on the root outside the content panel dismiss the dialog.
        contentView.findViewById<View>(R.id.root).setOnClickListenerNoRepeat {
            dismiss()
        }
        // Consume clicks on the content so they don't reach the dismissing root
        contentView.findViewById<View>(R.id.ll_content_dialog).setOnClickListenerNoRepeat {

        }
        contentView.findViewById<View>(R.id.tv_confirm).setOnClickListenerNoRepeat {
            // If no tag has been tapped, confirm only dismisses the dialog, so the callback never
            // fires for an untouched default selection.
            if (tempItem != null) {
                callback.onResult(LessonBean(tempItem!!.id, tempItem!!.name))
            }
            dismiss()
        }
        // 设置Dialog的属性

        setContentView(contentView)
        setCancelable(true) // 是否可以通过返回键关闭
        setCanceledOnTouchOutside(true) // 是否可以通过点击外部关闭

        // 设置Dialog的显示位置为底部
        val window = window
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.BOTTOM)
        }
        setOnDismissListener {
        }
        // This runs from the constructor, so creating the dialog starts the request, and the
        // dialog shows itself on success.
        toReqLessonList()
    }

    private fun toReqLessonList() {
        // The request runs on the IO dispatcher, and the result is handled back on the main
        // thread, where the views are updated.
        MainScope().launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    HttpRequestManger.apiService.getLessonList(
                        "", "", "", true, true
                    )
                }
            }.onSuccess {
                if (it.isSuccess()) {
                    handlerResponse(it.result)
                    if (ActivityUtils.isActivityAlive(context)) show()
                } else {
                    // On an unsuccessful response or an exception, the filter view gets an empty
                    // list and the dialog is never shown.
                    handlerResponse(arrayListOf())
                }
            }.onFailure {
                handlerResponse(arrayListOf())
            }
        }
    }

    private fun handlerResponse(lessonList: ArrayList<LessonBean>) {
        // Example: with lesson ids [a, b, c] and default b, i is 1 and only the b tag is flagged.
        // With default x, i falls back to 0 and marks the first LessonBean, but no tag is flagged,
        // because the tag flag compares ids directly.
        var i = lessonList.indexOfFirst {
            it.lessonId == defaultLessonId
        }
        if (i == -1) {
            i = 0
        }
        val list = arrayListOf<FilterTagBean>()
        lessonList.forEachIndexed { index, lessonBean ->
            lessonBean.isSelect = index == i
            list.add(
                FilterTagBean(
                    lessonBean.lessonId,
                    lessonBean.lessonName,
                    "",
                    lessonBean.lessonId == defaultLessonId
                )
            )
        }
        findViewById<FilterView>(R.id.filterView).let {
            it.init(null, false, list, object : FilterView.Callback {
                override fun onTagClick(item: FilterTagBean) {
                    tempItem = item
                }
            })
        }
    }

    interface Callback {
        fun onResult(lesson: LessonBean)
    }

}
