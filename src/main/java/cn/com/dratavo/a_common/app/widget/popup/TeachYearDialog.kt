/*
 * Shows a bottom dialog with school years in one list and the terms of the chosen year in a second
 * list, and saves the picked year and term to the cache. The constructor builds the views and
 * starts loading the year list off the main thread; when it arrives, updateUI marks the year
 * matching CacheUtil.schoolYearId and fills the term list through switchYear. Tapping a year
 * rebuilds the term list for it. Tapping a term saves it with tempYear, posts a refresh event on
 * LiveBus and closes the dialog. On dismiss, the highlights are reset from the cache.
 */
package cn.com.dratavo.a_common.app.widget.popup

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.setBold
import cn.com.dratavo.a_common.app.ext.setSelectColor
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.data.model.bean.base.SchoolYearBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

/**
 * 学年弹窗
 */
class TeachYearDialog(context: Context) : Dialog(context, R.style.NormalDialog) {
    private val yearList = ArrayList<SchoolYearBean>()//全部学年列表
    private val yearListAdapter = HomeworkSubjectAdapter(R.layout.dialog_feedback_homework_list_item, yearList)
    private val termList = ArrayList<SchoolYearBean.TermBean>()//当前学年的学期列表
    private val termListAdapter = TermListAdapter(R.layout.dialog_feedback_homework_list_item2, termList)

    /**
     * Shared between the two click paths: set by a year tap or by updateUI finding the cached
     * year, and read when a term is tapped.
     */
    private var tempYear: SchoolYearBean? = null//当前选中的学年

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_teach_year, null)

        val recyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)

        // The adapter's setOnItemClick override already moves the highlight; this listener records
        // the year and refills the term list.
        yearListAdapter.setOnItemClickListener { _, _, position ->
            tempYear = yearList[position]
            switchYear(yearList[position])
        }
        recyclerView.adapter = yearListAdapter

        val recyclerView2 = root.findViewById<RecyclerView>(R.id.recyclerView2)

        // The term is saved together with tempYear, so a year must already be chosen by a tap or
        // matched from the cache before a term tap.
        termListAdapter.setOnItemClickListener { adapter, view, position ->
            saveCacheAndPushEvent(tempYear!!, termList[position])
        }
        recyclerView2.adapter = termListAdapter

        root.findViewById<View>(R.id.tv_cancel).setOnClickListenerNoRepeat {
            dismiss()
        }

        root.findViewById<View>(R.id.tv_confirm).setOnClickListenerNoRepeat {
            dismiss()
        }

        // Tapping the layout's root area also closes the dialog, as the cancel and confirm buttons
        // do.
        root.findViewById<View>(R.id.root).setOnClickListenerNoRepeat {
            dismiss()
        }

        setContentView(root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)

        // Reapplies the cached selection, so a year tapped without picking a term is not shown as
        // selected the next time. This is skipped while the list has not loaded yet.
        setOnDismissListener {
            if (yearList.isEmpty()) return@setOnDismissListener
            updateUI()
        }
        // Each dialog instance requests the year list once, when it is constructed.
        toReqLessonList()
    }

    private fun toReqLessonList() {
        // Only the request runs on Dispatchers.IO; the list updates and toasts run back on the
        // main thread.
        MainScope().launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    HttpRequestManger.apiService
                        .getSchoolYearList()
                }
            }.onSuccess { t ->
                if (t.isSuccess()) {
                    yearList.clear()
                    yearList.addAll(t.result)
                    updateUI()
                } else {//请求失败
                    ToastUtil.showShort("请求学年列表失败")
                }
            }.onFailure {
                // For a thrown failure, the toast tells an offline device apart from other errors.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showShort(R.string.network_error)
                } else {
                    ToastUtil.showShort("请求学年列表失败")
                }

            }
        }
    }

    /**
     * If no year matches the cached id, tempYear keeps any earlier value, and the term list is
     * rebuilt for that year.
     */
    public fun updateUI(){
        yearList.forEach {
            if (it.schoolYearId == CacheUtil.schoolYearId) {
                it.isSelect = true
                tempYear = it
            } else {
                it.isSelect = false
            }
        }
        yearListAdapter.notifyDataSetChanged()

        tempYear?.let {
            switchYear(it)
        }
    }

    /**
     * 切换学年
     */
    private fun switchYear(yearBean: SchoolYearBean) {
        // Row 0 is a whole-year entry built from the year's own id and name; the year's real terms
        // follow it.
        termList.clear()
        termList.add(
            SchoolYearBean.TermBean(
                yearBean.schoolYearId,
                yearBean.schoolYearName,
                "",
                "全学年"
            )
        )
        termList.addAll(yearBean.termList)
        // Both ids must match: with cached year 5 and term 2, a term 2 row under year 6 stays
        // unhighlighted.
        termList.forEach {
            it.isSelect = (it.termId == CacheUtil.schoolTermId
                    && it.schoolYearId == CacheUtil.schoolYearId)
        }
        termListAdapter.notifyDataSetChanged()
    }

    /**
     * 保存缓存并发送学年切换事件
     */
    private fun saveCacheAndPushEvent(yearBean: SchoolYearBean, termBean: SchoolYearBean.TermBean) {
        // Saving comes before dismiss, because the dismiss listener runs updateUI, which reads the
        // newly cached year to set the highlight.
        CacheUtil.saveSchoolYear(yearBean, termBean.termId, termBean.termName)
        LiveBus.get()
            .postEvent("top_subject_refresh_when_year_change", true)
        dismiss()
    }

    /**
     * Binds year rows; the selected year gets a white background and a visible divider, and the
     * others get the background colour with no divider.
     */
    class HomeworkSubjectAdapter(layoutResId: Int, data: MutableList<SchoolYearBean>) :
        BaseQuickAdapter<SchoolYearBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(holder: BaseViewHolder, item: SchoolYearBean) {
            val tvName = holder.getView<TextView>(R.id.tv_name)
            val divider = holder.getView<View>(R.id.view_divider)
            val container = holder.getView<ConstraintLayout>(R.id.container)

            tvName.text = item.schoolYearName
            if (item.isSelect) {
                divider.visibility = View.VISIBLE
                container.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            } else {
                divider.visibility = View.GONE
                container.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_background
                    )
                )
            }
        }

        /**
         * Paints the tapped row at once, then flags only that item as selected and rebinds every
         * row through convert.
         */
        override fun setOnItemClick(v: View, position: Int) {
            super.setOnItemClick(v, position)
            val divider = v.findViewById<View>(R.id.view_divider)
            val container = v.findViewById<ConstraintLayout>(R.id.container)

            divider.visibility = View.VISIBLE
            container.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            data.forEach {
                it.isSelect = (it == data[position])
            }
            notifyDataSetChanged()
        }
    }

    class TermListAdapter(layoutResId: Int, data: MutableList<SchoolYearBean.TermBean>) :
        BaseQuickAdapter<SchoolYearBean.TermBean, BaseViewHolder>(layoutResId, data) {
        /**
         * The selected term is shown in bold with the highlight colour; the other terms use the
         * plain colour.
         */
        override fun convert(holder: BaseViewHolder, item: SchoolYearBean.TermBean) {
            val tvName = holder.getView<TextView>(R.id.tv_name)
            tvName.text = item.termName

            tvName.setBold(item.isSelect)
            tvName.setSelectColor(
                item.isSelect,
                R.color.color_38C3A1,
                R.color.color_333
            )
        }

        /**
         * Same single-selection pass as the year list; the dialog's listener then saves the term
         * and closes.
         */
        override fun setOnItemClick(v: View, position: Int) {
            super.setOnItemClick(v, position)
            data.forEach {
                it.isSelect = (it == data[position])
            }
            notifyDataSetChanged()
        }
    }
}
