/*
 * Shows a dropdown list of subjects fetched from the server, marks one row as selected and reports
 * the chosen LessonBean through Callback. On creation it either reports a cached study subject at
 * once and defers the request, or requests the list right away. toReqLessonList loads on an IO
 * thread, and handlerResponse rebuilds lessonList. positionCurrentLessonItem then selects the row
 * matching the cached id and, while autoCallback is armed, passes it to handlerResult4Position,
 * which writes CacheUtil, calls back and dismisses. lessonList is the same list the adapter shows,
 * so edits appear after notifyDataSetChanged, and reset re-arms the automatic report.
 */
package cn.com.dratavo.a_common.app.widget.popup

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.ext.setBold
import cn.com.dratavo.a_common.app.ext.setDrawableRight
import cn.com.dratavo.a_common.app.ext.setSelectColor
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.hgj.jetpackmvvm.network.NetworkUtil

class MainLessonPopupWindow(
    var context: Context,
    var darkColor: Boolean = false,
    var lessonType: LessonType = LessonType.HOME, var callback: Callback
) : PopupWindow() {
    //储存网络请求下来的学科列表
    private val lessonList: ArrayList<LessonBean> = arrayListOf()
    /**
     * The adapter keeps this exact list instance, so clearing or filling lessonList changes the
     * rows once the adapter is notified.
     */
    private val classListPopAdapter = LessonAdapter(lessonList)
    private var recyclerView: RecyclerView? = null
    private var currentLessonId: String = ""
    private var position4Lesson: Int = -1
    /**
     * While true, the next cached preview or list load reports its selection with click=false; the
     * first such report sets it false until reset.
     */
    private var autoCallback = true
    //弹窗的使用类型
    enum class LessonType {
        /**
         * HOME and STUDY_ASK get an "all subjects" row at index 0; STUDY and STUDY_ASK ask for
         * self-study subjects and STUDY_ASK also sets isUndocumented; REPORT reads and writes no
         * cached subject.
         */
        HOME, REPORT, STUDY, STUDY_ASK
    }

    interface Callback {
        /**
         * click is true for a row tapped by the user and false for an automatic report.
         */
        fun onResult(lesson: LessonBean, click: Boolean = false)
    }

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.module_homework_class_list_popupwindow, null)
        this.contentView = view
        this.width = WindowManager.LayoutParams.MATCH_PARENT
        this.height = WindowManager.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        isOutsideTouchable = true
        recyclerView = view.findViewById(R.id.recyclerView)
        // Taps always report with click=true, whatever autoCallback holds.
        classListPopAdapter.setOnItemClickListener { _, _, position ->
            handlerResult4Position(position, true)
        }
        recyclerView?.adapter = classListPopAdapter
        //设置弹出窗体的背景
        this.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    context,
                    R.color.color_99000000
                )
            )
        )
        // Clicks that reach the root view rather than a list row close the popup.
        view.setOnClickListener { dismiss() }
        // When a cached study subject was already reported, the request is deferred by one second;
        // otherwise it starts now.
        if (!preViewStudyLessonAndDelayReq()) {
            toReqLessonList()
        }
    }

    /**
     * 重置数据，重新加载学科数据
     */
    fun reset() {
        // Re-arming first makes the response triggered below report a selection again, and the
        // cache is cleared so the old subject is not matched.
        autoCallback = true
        position4Lesson = -1
        lessonList.clear()
        when (lessonType) {
            LessonType.HOME -> {
                CacheUtil.saveLesson(LessonBean())
            }
            LessonType.STUDY, LessonType.STUDY_ASK -> {
                CacheUtil.saveStudyLessonBean(LessonBean())
            }
            else -> {}
        }
        toReqLessonList()
    }


    /**
     * 提供给外部设置选中的学科
     */
    fun setSelectSubject(subjectBean: LessonBean) {
        lessonList.forEach {
            it.isSelect = subjectBean.lessonId == it.lessonId
            if (it.isSelect) {
                currentLessonId = it.lessonId
            }
        }
        classListPopAdapter.notifyDataSetChanged()
    }

    fun isMainActivity(context: Context): Boolean {
        return try {
            // Any context whose class name contains MainActivity counts.
            context.javaClass.name.contains("MainActivity")
        } catch (e: Exception) {
            false
        }
    }

    fun showPopupWindow(view: View) {
        //为了解决手机端，不刷新学科列表
        if (ENV.isPocketPhone
            && lessonList.isNotEmpty()
            && !isMainActivity(context)
        ) {

        } else {
            toReqLessonList()
        }

        // The anchor's arrow shows the open state while the popup is up; the dismiss listener,
        // replaced on each show, restores it.
        setDrawEnd(view, true)
        showAsDropDown(view, 0, 0)
        setOnDismissListener {
            setDrawEnd(view, false)
        }
    }


    override fun showAsDropDown(anchorView: View?, xoff: Int, yoff: Int) {
        // On API 24 only, the position is computed by hand: y = anchor top in window + anchor
        // height + yoff, e.g. 200 + 48 + 0 = 248, with x taken from the window's left edge. The
        // anchor must be non-null.
        if (Build.VERSION.SDK_INT == 24) {
            val location = IntArray(2)
            anchorView!!.getLocationInWindow(location)
            showAtLocation(anchorView, Gravity.NO_GRAVITY, xoff, location[1] + anchorView.height + yoff)
        } else {
            super.showAsDropDown(anchorView, xoff, yoff)
        }
    }

    private fun setDrawEnd(view: View, isShowing: Boolean) {
        // Only TextView anchors get an arrow, using the white images when darkColor is set.
        if (view is TextView) {
            view.setDrawableRight(
                when {
                    darkColor -> if (isShowing) R.mipmap.mine_manage_combo_white02 else R.mipmap.mine_manage_combo_white01
                    else -> if (isShowing) R.mipmap.mine_manage_combo_02 else R.mipmap.mine_manage_combo_01
                }
            )
        }
    }

    /**
     * 学科请求和数据处理
     */
    private fun toReqLessonList() {
        // The request runs on Dispatchers.IO, and the result is handled back on the main thread
        // where it touches the list and views.
        MainScope().launch {
            kotlin.runCatching {
                withContext(Dispatchers.IO) {
                    val includeKeShi =
                        lessonType == LessonType.STUDY || lessonType == LessonType.STUDY_ASK
                    val isFanYi = lessonType == LessonType.STUDY_ASK
                    HttpRequestManger.apiService.getLessonList(
                        isLearnSelf = includeKeShi, isUndocumented = isFanYi
                    )
                }
            }.onSuccess {
                // A response that is not successful is handled like an empty list.
                if (it.isSuccess()) {
                    handlerResponse(it.result)
                } else {
                    handlerResponse(arrayListOf())
                }
            }.onFailure {
                // A toast appears only when the network is down, but every failure still rebuilds
                // with an empty list so the selection and callback logic run.
                if (!NetworkUtil.isNetworkAvailable(context))
                    ToastUtil.showShort(R.string.network_error)
                handlerResponse(arrayListOf())
            }
        }
    }

    /**
     * 学科列表处理
     */
    private fun handlerResponse(list: ArrayList<LessonBean>) {
        // Returns early, also skipping any automatic callback, when the list already has rows and
        // the toString of both lists matches.
        if (lessonList.isNotEmpty() && list.toString() == lessonList.toString()) return
        lessonList.clear()
        if (lessonType == LessonType.HOME || lessonType == LessonType.STUDY_ASK) {
            // The header row has an empty id, so an empty current id selects it.
            lessonList.add(LessonBean("", "全部学科"))
        }
        if (list.isNotEmpty()) {
            lessonList.addAll(list)
        }
        positionCurrentLessonItem()
        // Only HOME mirrors the server list, without the header row, into CacheUtil.lessonList.
        if (lessonType == LessonType.HOME) {
            CacheUtil.lessonList.clear()
            CacheUtil.lessonList.addAll(list)
        }
    }

    /**
     * 有缓存学科时先回调缓存学科，延迟请求学科列表
     */
    private fun preViewStudyLessonAndDelayReq(): Boolean {
        var id: String = ""
        var name: String = ""
        // STUDY_ASK skips a cached subject marked "all" or with id "0", and other types leave id
        // empty, so for them the method returns false.
        when (lessonType) {
            LessonType.STUDY -> {
                id = CacheUtil.studyLessonBean.lessonId
                name = CacheUtil.studyLessonBean.lessonName
            }
            LessonType.STUDY_ASK -> {
                if (!CacheUtil.studyLessonBean.isAll4Ask
                    && "0" != CacheUtil.studyLessonBean.lessonId
                ) {
                    id = CacheUtil.studyLessonBean.lessonId
                    name = CacheUtil.studyLessonBean.lessonName
                }
            }
            else -> {}
        }
        // Needs a non-empty id and name and an armed autoCallback; consuming it stops
        // positionCurrentLessonItem from reporting a second time.
        return if (autoCallback && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
            autoCallback = false
            callback.onResult(LessonBean(id, name), false)
            // After 1000 ms it requests only if no list has been loaded meanwhile, for example by
            // showPopupWindow.
            Handler(Looper.getMainLooper()).postDelayed({
                if (lessonList.isEmpty()) toReqLessonList()
            }, 1000)
            true
        } else {
            false
        }
    }

    /**
     * 处理选中的科目逻辑
     */
    private fun positionCurrentLessonItem() {
        when (lessonType) {
            LessonType.HOME -> {
                currentLessonId = CacheUtil.lessonId
            }

            LessonType.STUDY -> {
                currentLessonId = CacheUtil.studyLessonBean.lessonId
            }

            // "All" or id "0" becomes "", which matches the header row.
            LessonType.STUDY_ASK -> {
                currentLessonId = if (CacheUtil.studyLessonBean.isAll4Ask
                ) {
                    ""
                } else if (CacheUtil.studyLessonBean.lessonId == "0") {
                    ""
                } else {
                    CacheUtil.studyLessonBean.lessonId
                }
            }

            else -> {}
        }

        // An unmatched id falls back to row 0. For example, a cached id "7" missing from the list
        // selects the header for HOME or STUDY_ASK, or the first subject otherwise.
        val position = lessonList.indexOfFirst {
            it.lessonId == currentLessonId
        }.let {
            if (it == -1) {
                0 //默认第一个，下面需要刷新列表处理
            } else {
                it
            }
        }

        lessonList.forEachIndexed { index, lessonBean ->
            lessonBean.isSelect = index == position
        }
        recyclerView?.scrollToPosition(position)
        classListPopAdapter.notifyDataSetChanged()
        // Reports the selected row only once per armed cycle.
        if (autoCallback) {
            autoCallback = false
            handlerResult4Position(position, false)
        }
    }

    /**
     * 处理最终的结果
     */
    private fun handlerResult4Position(position: Int, click: Boolean) {
        //非首页类型，请求不到学科时的处理
        if (!(lessonType == LessonType.HOME) && lessonList.isEmpty()) {
            CacheUtil.saveStudyLessonBean(LessonBean())
            callback.onResult(LessonBean(lessonName = "暂无学科"), click)
            dismiss()
            return
        }
        //全部学科
        if (lessonType == LessonType.STUDY_ASK && position == 0) {
            CacheUtil.studyLessonBean.run {
                isAll4Ask = true
                CacheUtil.saveStudyLessonBean(this)
                callback.onResult(this,click)
                dismiss()
                return
            }
        }
        // A real row clears isAll4Ask, records its position and id, is saved by type (REPORT saves
        // nothing) and reported before the popup closes.
        lessonList[position].let {
            it.isAll4Ask = false
            position4Lesson = position
            currentLessonId = it.lessonId
            when (lessonType) {
                LessonType.HOME -> CacheUtil.saveLesson(it)
                LessonType.STUDY, LessonType.STUDY_ASK -> CacheUtil.saveStudyLessonBean(it)
                else -> {}
            }
            callback.onResult(it,click)
            dismiss()
        }
    }

    class LessonAdapter(data: MutableList<LessonBean>) :
        BaseQuickAdapter<LessonBean, BaseViewHolder>(
            R.layout.module_homework_class_list_item,
            data
        ) {
        /**
         * Selected rows use colorPrimary and bold text, and the others color_333 and normal
         * weight.
         */
        override fun convert(holder: BaseViewHolder, item: LessonBean) {
            val tvName = holder.getView<TextView>(R.id.tv_name)
            tvName.text = item.lessonName
            tvName.setSelectColor(
                item.isSelect,
                R.color.colorPrimary,
                R.color.color_333
            )
            tvName.setBold(item.isSelect)
        }

        /**
         * After the base click handling has run the listener, each row equal to the tapped item
         * (by ==) is marked selected and the list redrawn.
         */
        override fun setOnItemClick(v: View, position: Int) {
            super.setOnItemClick(v, position)
            data.forEach {
                it.isSelect = it == data[position]
            }
            notifyDataSetChanged()
        }

    }
}
