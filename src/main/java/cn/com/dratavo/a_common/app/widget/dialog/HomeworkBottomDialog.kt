/*
 * Shows a bottom-anchored, full-width dialog for picking a lesson and then one of that lesson's
 * homework items. On construction it loads the lesson list, selects the previously chosen lesson
 * or the first one, and requests page 1 of that lesson's homework. Further pages load through the
 * homework adapter's load-more module. Clicking a lesson resets paging and reloads homework;
 * clicking a homework item records the lesson/homework pair. Confirm passes the pair to Callback
 * only when both are set, and always dismisses. pageIndex and tempPosition4Lesson are shared by
 * the request, load-more and click paths.
 */
package cn.com.dratavo.a_common.app.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.MiniEmptyView
import cn.com.dratavo.a_common.app.widget.recyclerview.CustomLoadMoreViewSmall
import cn.com.dratavo.a_common.data.model.bean.HomeWorkListBean
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

class HomeworkBottomDialog(context: Context, var callback: Callback) :
    Dialog(context, R.style.NormalDialog) {
    private var selectHomeworkBean: HomeWorkListBean? = null//已选中的作业信息
    private var selectLessonBean: LessonBean? = null//已选中的科目信息
    /**
     * Index into lessonList of the lesson whose homework was last requested; load-more, the
     * stale-response check and homework clicks all read it.
     */
    private var tempPosition4Lesson: Int = 0
    private val lessonList: ArrayList<LessonBean> = ArrayList()//科目列表
    private val homeworkList: ArrayList<HomeWorkListBean> = ArrayList()//作业列表
    private var lessonListAdapter =
        HomeworkSubjectAdapter(R.layout.dialog_feedback_homework_list_item, lessonList)
    private var homeworkListAdapter =
        ListAdapter(R.layout.dialog_feedback_homework_list_item2, homeworkList)
    /**
     * Updated by homework clicks and by setHomeworkListResult; it keeps its old value when the
     * freshly loaded page has no match.
     */
    private var tempPosition4Homework = -1 //作业列表所选中的item下标

    /**
     * 1-based page of the homework request in flight: reset to 1 for a new lesson, incremented by
     * load-more, and rolled back when a later page fails.
     */
    internal var pageIndex = 1
    private var emptyLL: MiniEmptyView? = null
    private var emptyLL2: MiniEmptyView? = null
    private var recyclerView: RecyclerView? = null
    private var recyclerView2: RecyclerView? = null

    init {
        val content =
            LayoutInflater.from(context).inflate(R.layout.dialog_feedback_homework, null)
        emptyLL = content.findViewById(R.id.emptyLL)
        emptyLL2 = content.findViewById(R.id.emptyLL2)
        recyclerView = content.findViewById(R.id.recyclerView)
        recyclerView2 = content.findViewById(R.id.recyclerView2)

        // pageIndex must be reset before the request so the list is cleared and page 1 is fetched
        // for the newly clicked lesson.
        lessonListAdapter.setOnItemClickListener { _, _, position ->
            pageIndex = 1
            toReqHomeworkList(position)
        }
        recyclerView?.adapter = lessonListAdapter

        // The load-more module is available because ListAdapter implements LoadMoreModule.
        homeworkListAdapter.loadMoreModule.apply {
            setOnLoadMoreListener {
                // Example: pages 1 and 2 are shown, so scrolling to the end requests page 3 for
                // the same lesson.
                pageIndex += 1
                toReqHomeworkList(tempPosition4Lesson)

            }
            loadMoreView = CustomLoadMoreViewSmall()
        }
        // The lesson is taken from tempPosition4Lesson, the lesson whose homework is currently
        // listed, not from whatever the lesson list highlights.
        homeworkListAdapter.setOnItemClickListener { _, _, position ->
            handlerResult(
                lessonList[tempPosition4Lesson],
                position
            )
        }
        recyclerView2?.adapter = homeworkListAdapter

        content.findViewById<View>(R.id.tv_cancel).setOnClickListenerNoRepeat { dismiss() }
        content.findViewById<View>(R.id.tv_confirm).setOnClickListenerNoRepeat {
            // Nothing is reported until a homework item has been clicked, but the dialog still
            // closes. The title joins the two names with a hyphen, e.g. "Math-Unit 3".
            if (selectLessonBean != null && selectHomeworkBean != null) {
                callback.onResult(
                    selectLessonBean!!,
                    selectHomeworkBean!!,
                    "${selectLessonBean!!.lessonName}-${selectHomeworkBean!!.name}"
                )
            }
            dismiss()
        }
        setContentView(content)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        // Called last, after the adapters and views are wired, because the success path writes
        // into both lists.
        toReqLessonList()
    }

    //当前学年学期 科目列表
    private fun toReqLessonList() {
        MainScope().launch {
            runCatching {
                // The request runs on the IO dispatcher; the callbacks below resume on the main
                // thread from MainScope, so touching the lists and views there is on the UI
                // thread.
                withContext(Dispatchers.IO, HomeworkBottomDialogToReqLessonListClosure1x1x1())
            }.onSuccess {
                // A request that completes but reports isSuccess() false is treated like a
                // failure: lessonList keeps its old contents.
                if (it.isSuccess()) {
                    lessonList.clear()
                    lessonList.addAll(it.result)
                    positionCurrentLessonItem()
                } else {
                    ToastUtil.showShort("请求学科列表失败")
                }
            }.onFailure {
                // Exceptions are split only by connectivity: offline gives the network-error
                // string, otherwise the generic failure toast.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showShort(R.string.network_error)
                } else {
                    ToastUtil.showShort("请求学科列表失败")
                }
            }
        }
    }

    private fun positionCurrentLessonItem() {
        emptyLL?.handlerResult(lessonList.size)
        if (lessonList.isEmpty()) {
            emptyLL?.showEmpty("你所选的学年学期内暂无作业")
            return
        }
        val currentPosition = lessonList.indexOfFirst {
            it.lessonId == selectLessonBean?.lessonId
        }
        // A previously chosen lesson that is missing from the new list, or no prior choice, falls
        // back to the first lesson, e.g. no match gives currentPosition -1 and so index 0.
        val finalPosion = if (currentPosition == -1) 0 else currentPosition
        for ((index, item) in lessonList.withIndex()) {
            item.isSelect = index == finalPosion//定位当前科目
        }
        lessonListAdapter.notifyDataSetChanged()
        recyclerView?.scrollToPosition(finalPosion)
        pageIndex = 1
        // The request is made after the flags are set, so the selected lesson is highlighted while
        // its first page loads.
        toReqHomeworkList(position = finalPosion)
    }

    //根据科目，查询作业列表
    private fun toReqHomeworkList(position: Int) {
        tempPosition4Lesson = position
        val lessonId = lessonList[position].lessonId
        // On page 1 the old lesson's homework is cleared at once, so it is not shown under the new
        // lesson while loading.
        if (pageIndex == 1) {
            emptyLL2?.showLoading()
            homeworkList.clear()
            homeworkListAdapter.notifyDataSetChanged()
        }

        MainScope().launch {
            runCatching {
                withContext(
                    Dispatchers.IO,
                    HomeworkBottomDialogToReqHomeworkListClosure1x1x1(this@HomeworkBottomDialog, lessonId)
                )
            }.onSuccess {
                // The loading state is cleared even when the response turns out to be stale and is
                // discarded.
                emptyLL2?.showSuccess()
                //请求时的科目和当前选中科目不一致，则不做数据处理
                if (lessonId != lessonList[tempPosition4Lesson].lessonId) {
                    return@onSuccess
                }

                if (!it.isSuccess()) {
                    emptyLL2?.showEmpty()
                    return@onSuccess
                }

                // Clearing again makes a page-1 response replace the list rather than append to
                // it.
                if (pageIndex == 1) {
                    homeworkList.clear()
                }
                homeworkList.addAll(it.result.data)
                // Selection flags are reapplied after every page, so a previously chosen item that
                // arrives on a later page is still highlighted.
                setHomeworkListResult(lessonId)
                emptyLL2?.handlerResult(homeworkList.size)
                // Example: pageCount 3 and pageIndex 3 ends load-more; at pageIndex 2 it completes
                // and stays enabled.
                if (pageIndex >= it.result.pageCount) {
                    homeworkListAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    homeworkListAdapter.loadMoreModule.apply {
                        isEnableLoadMore = true
                        loadMoreComplete()
                    }
                }
            }.onFailure {
                // Rolling back means the next load-more asks for the same page again, e.g. page 3
                // fails, pageIndex returns to 2, and the retry increments it to 3.
                if (pageIndex > 1) {
                    pageIndex -= 1
                    homeworkListAdapter.loadMoreModule.loadMoreFail()
                } else {
                    emptyLL2?.showEmpty()
                }
            }
        }
    }

    private fun setHomeworkListResult(lessonId: String) {
        for ((index, item) in homeworkList.withIndex()) {
            // An item is marked only when the listed lesson is the confirmed lesson and its id
            // matches the chosen homework; every other item is unmarked.
            if (lessonId == selectLessonBean?.lessonId) {//选中科目
                if (item.id == selectHomeworkBean?.id) {
                    item.isSelect = true
                    tempPosition4Homework = index
                } else {
                    item.isSelect = false
                }
            } else {
                item.isSelect = false
            }
        }
        homeworkListAdapter.notifyDataSetChanged()
    }

    /**
     * Stores both beans as the pending result; the adapter's own click handler updates the
     * highlight.
     */
    private fun handlerResult(lessonItem: LessonBean, position: Int) {
        tempPosition4Homework = position
        val homeworkItem = homeworkList[position]
        selectLessonBean = lessonItem
        selectHomeworkBean = homeworkItem
    }

    //科目列表
    class HomeworkSubjectAdapter(layoutId: Int, listData: MutableList<LessonBean>) :
        BaseQuickAdapter<LessonBean, BaseViewHolder>(layoutId, listData) {
        /**
         * A selected lesson is drawn bold with its divider visible on a white background; the
         * others are plain on the background colour.
         */
        override fun convert(holder: BaseViewHolder, item: LessonBean) {
            val nameTextView = holder.getView<TextView>(R.id.tv_name)
            val viewDivider = holder.getView<View>(R.id.view_divider)
            val clContainer = holder.getView<ConstraintLayout>(R.id.container)
            if (item.isSelect) {
                SpanUtils.with(nameTextView).append(item.lessonName).setBold().create()
                viewDivider.visibility = View.VISIBLE
                clContainer.setBackgroundColor(
                    context.resources.getColor(R.color.white)
                )
            } else {
                SpanUtils.with(nameTextView).append(item.lessonName).create()
                viewDivider.visibility = View.GONE
                clContainer.setBackgroundColor(
                    context.resources.getColor(R.color.color_background)
                )
            }
        }

        override fun setOnItemClick(v: View, position: Int) {
            // super dispatches to the listener set in the dialog's init, which starts the homework
            // request, before the highlight is redrawn.
            super.setOnItemClick(v, position)
            val viewDivider = v.findViewById<View>(R.id.view_divider)
            val clContainer = v.findViewById<ConstraintLayout>(R.id.container)
            viewDivider.visibility = View.VISIBLE
            clContainer.setBackgroundColor(
                context.resources.getColor(R.color.white)
            )
            for (itemData in data) {
                // Flags are set by == against the clicked bean, so any item equal to it is marked
                // selected too.
                itemData.isSelect = itemData == data[position]
            }
            notifyDataSetChanged()
        }
    }

    //作业列表
    class ListAdapter(resId: Int, list: MutableList<HomeWorkListBean>) :
        BaseQuickAdapter<HomeWorkListBean, BaseViewHolder>(resId, list), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: HomeWorkListBean) {
            val textView = holder.getView<TextView>(R.id.tv_name)
            textView.text = item.name
            if (item.isSelect) {
                textView.setTextColor(context.resources.getColor(R.color.color_38C3A1))
                textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                textView.setTextColor(context.resources.getColor(R.color.color_808080))
                textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }

        /**
         * The clicked row is recoloured directly for immediate feedback, then the flags are
         * rebuilt and the whole list rebound.
         */
        override fun setOnItemClick(v: View, position: Int) {
            val textView = v.findViewById<TextView>(R.id.tv_name)
            textView.setTextColor(context.resources.getColor(R.color.color_38C3A1))
            textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

            for (itemData in data) {
                itemData.isSelect = itemData == data[position]
            }
            notifyDataSetChanged()
            // super runs last here, so the selection flags are already updated when handlerResult
            // records the choice.
            super.setOnItemClick(v, position)
        }

    }

    /**
     * Invoked only from the confirm button, and only when both a lesson and a homework item have
     * been chosen.
     */
    interface Callback {
        fun onResult(lessonBean: LessonBean, homeworkBean: HomeWorkListBean, title: String)
    }
}
