/*
 * Lets the user edit extra filters for either the wrong-question list or the starred list, and
 * holds the edits in tempStudyFilterBean until they are confirmed. initView picks which cached
 * filter to copy from the isStar extra, wires reset and confirm, and requests the reason and
 * source lists. When that data arrives, createObserver has initTagView build every filter group,
 * and each group's callbacks write straight into tempStudyFilterBean. confirm writes the edited
 * bean back to CacheUtil, clears reason filters when status "0" is chosen, posts a refresh event
 * and closes the page.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong.filter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.help.SchoolYearHelper
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.widget.FilterView
import cn.com.dratavo.a_common.app.widget.StarRatingBar
import cn.com.dratavo.a_common.data.model.bean.FilterTagBean
import cn.com.dratavo.a_common.data.model.bean.WrongReasonTypeResult
import cn.com.dratavo.a_common.data.model.bean.req.WrongReqBeanV2
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.StudyHelper
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmWrong

import me.hgj.jetpackmvvm.ext.util.toIntOrZero
import me.hgj.jetpackmvvm.ext.util.toStringOrZero
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class FilterMoreActivity :BaseActivity<VmWrong>(){

    companion object {
        /**
         * isStar defaults to false, which opens the normal wrong-question filters; initView reads
         * it back under the same "isStar" key.
         */
        fun launch(context: Context, isStar: Boolean = false) {
            context.startActivity(Intent(context, FilterMoreActivity::class.java).apply {
                putExtra("isStar", isStar)
            })
        }
    }

    var isStar = false
    /**
     * Kept from the last successful response so that reset can rebuild the tags without another
     * request; it stays null while loading or after a failed load.
     */
    var wrongReasonTypeResult: WrongReasonTypeResult? = null
    /**
     * Assigned in initView before any click handler or observer reads it; the CacheUtil field is
     * only replaced in confirm, so leaving without confirming drops the edits.
     */
    lateinit var tempStudyFilterBean: WrongReqBeanV2

    override fun layoutId(): Int = R.layout.activity_wrong_filter_more

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("更多筛选")
        // A missing intent or a missing extra both fall back to false.
        isStar = intent?.getBooleanExtra("isStar", false) ?: false
        tempStudyFilterBean = if (isStar) {
            StudyHelper.cloneWrongReq(CacheUtil.studyFilterBean4Star)
        } else {
            StudyHelper.cloneWrongReq(CacheUtil.studyFilterBean)
        }
        findViewById<TextView>(R.id.tv_reset).setOnClickListenerNoRepeat {
            // Rebuilding the tags makes the selections show the reset values; if the lists have
            // not loaded yet, only the bean is reset.
            tempStudyFilterBean.resetMoreFilter()
            wrongReasonTypeResult?.let { initTagView(it) }
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListenerNoRepeat {
            confirm()
        }

        // The scroll view shows the loading state until the observer replaces it with success or
        // empty.
        initLoadSir(findViewById<ScrollView>(R.id.scrollView))
        showLoading()
        mViewModel.wrongReasonAndTypeList()
    }

    override fun createObserver() {
        mViewModel.wrongReasonTypeLiveData.observe(this) {
            // Both a success flag and a non-null result are required; anything else shows the
            // empty state with the error message.
            if (it.isSuccess() && it.result != null) {
                wrongReasonTypeResult = it.result!!
                loadservice.showSuccess()
                initTagView(wrongReasonTypeResult!!)
            } else {
                loadservice.showEmpty(it.errorMsg)
            }
        }
    }

    private fun initTagView(wrongReasonTypeResult: WrongReasonTypeResult) {
        //订正状态筛选
        val wrongStatusList = arrayListOf<FilterTagBean>(
            FilterTagBean(id = "", name = "全部", value = ""),
            FilterTagBean(id = "0", name = "未订正", value = "0"),
            FilterTagBean(id = "1", name = "已订正", value = "1"),
        )
        // The empty value selects 全部; a reviseStatus other than "", "0" or "1" leaves no tag
        // selected.
        wrongStatusList.forEach {
            it.isSelect = it.value == tempStudyFilterBean.reviseStatus
        }
        findViewById<FilterView>(R.id.filterView4WrongStatus).init("订正状态", false, wrongStatusList, object : FilterView.Callback {
            override fun onTagClick(item: FilterTagBean) {
                tempStudyFilterBean.reviseStatus = item.value
                // Choosing "0" (未订正) hides the reason group, but the bean keeps its reason ids
                // until confirm clears them.
                findViewById<FilterView>(R.id.filterView4WrongCause).visibility = if (item.value == "0") View.GONE else View.VISIBLE
            }
        })
        //错因筛选
        val wrongReasonList = arrayListOf<FilterTagBean>()
        // Only the first stored reason id drives preselection, since picking a reason replaces the
        // list with a single entry.
        val userReasonId = if (tempStudyFilterBean.reasonIds.isNotEmpty()) tempStudyFilterBean.reasonIds[0] else ""
        wrongReasonList.add(FilterTagBean(id = "", name = "全部", value = "", isSelect = "" == userReasonId))
        wrongReasonTypeResult.reasonList?.forEach {
            wrongReasonList.add(FilterTagBean(id = it.id, name = it.reason, value = it.id, isSelect = it.id == userReasonId))
        }
        // Applies the same hide-on-"0" rule to the initial state.
        findViewById<FilterView>(R.id.filterView4WrongCause).visibility = if (tempStudyFilterBean.reviseStatus == "0") View.GONE else View.VISIBLE
        findViewById<FilterView>(R.id.filterView4WrongCause).init("错因分类", false, wrongReasonList, object : FilterView.Callback {
            override fun onTagClick(item: FilterTagBean) {
                // Single choice: each click overwrites both the id list and the name list with one
                // element.
                tempStudyFilterBean.reasonIds  = arrayListOf(item.value)
                tempStudyFilterBean.reasonList = arrayListOf(item.name)
            }
        })
        //错题来源
        val wrongTypeList = arrayListOf<FilterTagBean>()
        wrongTypeList.add(FilterTagBean(id = "", name = "全部", value = "", isSelect = "" == tempStudyFilterBean.homeworkType))
        wrongReasonTypeResult.homeworkTypeList?.forEach {
            wrongTypeList.add(FilterTagBean(id = it.type, name = it.name, value = it.type, isSelect = it.type == tempStudyFilterBean.homeworkType))
        }
        findViewById<FilterView>(R.id.filterView4WrongSource).init("错题来源", false, wrongTypeList, object : FilterView.Callback {
            override fun onTagClick(item: FilterTagBean) {
                tempStudyFilterBean.homeworkType     = item.value
                tempStudyFilterBean.homeworkTypeName = item.name
            }
        })
        //重点题
        if (isStar) {
            //收藏界面，只能选择开学年份
            val yearTagList = arrayListOf<FilterTagBean>()
            // For the starred list, tags come only from the year whose schoolYearId equals
            // CacheUtil.schoolYearId. Within that year only the cached term is added, preselected;
            // if no year matches, the list stays empty.
            SchoolYearHelper.yearList.forEach { year ->
                //收藏题的默认年份为开学
                if(year.schoolYearId == CacheUtil.schoolYearId){
                    year.termList.forEach { term ->
                        if(year.schoolYearId == CacheUtil.schoolYearId){
                            if(term.termId == CacheUtil.schoolTermId) {
                                yearTagList.add(FilterTagBean(id = year.schoolYearId, name = term.schoolYearName + " " + term.termName, value = term.termId, isSelect = true))
                            }
                        }
                    }
                    // Empty here only when no term matched the cached term, so the whole year is
                    // shown instead.
                    if(yearTagList.isEmpty()) {
                        yearTagList.add(FilterTagBean(id = year.schoolYearId, name = year.schoolYearName, value = "", isSelect = true))
                    }
                }
            }
            findViewById<FilterView>(R.id.filterView4WrongTime)
                .init("录入时间", false, yearTagList, object : FilterView.Callback {
                    // The callback is empty, so a tap here never changes the bean's time fields.
                    override fun onTagClick(item: FilterTagBean) { }
                })
        } else {
            //错题的筛选，可选择当前学年及其学期、本月、本周
            val yearTagList = arrayListOf<FilterTagBean>()
            // For the current year, one whole-year tag with value "" comes first, then one tag per
            // term. All of them carry the year id as id, so the click handler can read the year
            // from any of them.
            SchoolYearHelper.yearList.forEach { year ->
                if(year.schoolYearId == CacheUtil.schoolYearId){
                    yearTagList.add(FilterTagBean(id = year.schoolYearId, name = year.schoolYearName, value = "",
                        isSelect = year.schoolYearId == tempStudyFilterBean.schoolYearId && "" == tempStudyFilterBean.termId))
                    year.termList.forEach { term ->
                        yearTagList.add(FilterTagBean(id = year.schoolYearId, name = term.schoolYearName + " " + term.termName, value = term.termId,
                            isSelect = year.schoolYearId == tempStudyFilterBean.schoolYearId && term.termId == tempStudyFilterBean.termId))
                    }
                }
            }
            // 本月 and 本周 use values "1" and "2", and the time callback below treats exactly these
            // two values as a time type instead of a term.
            yearTagList.add(FilterTagBean(id = "1", name = "本月", value = "1", isSelect = "1" == tempStudyFilterBean.timeType))
            yearTagList.add(FilterTagBean(id = "2", name = "本周", value = "2", isSelect = "2" == tempStudyFilterBean.timeType))
            findViewById<FilterView>(R.id.filterView4WrongTime)
                .init("录入时间", false, yearTagList, object : FilterView.Callback {
                    override fun onTagClick(item: FilterTagBean) {
                        // Time type and year/term are kept mutually exclusive. Picking 本周 sets
                        // timeType "2" and clears schoolYearId and termId. Picking a term tag sets
                        // timeType to "" and copies that tag's year id and term id.
                        if(item.value == "1" || item.value == "2"){
                            tempStudyFilterBean.timeType = item.value
                            tempStudyFilterBean.schoolYearId = ""
                            tempStudyFilterBean.termId = ""
                        }else{
                            tempStudyFilterBean.timeType = ""
                            tempStudyFilterBean.schoolYearId = item.id
                            tempStudyFilterBean.termId      = item.value
                        }
                    }
                })
        }
        //星级筛选
        findViewById<StarRatingBar>(R.id.filterRationBar).setRatingDrawable(R.mipmap.ic_wrong_start_nor_big, R.mipmap.ic_wrong_start_hover_big)
        // starType is stored as a string in the bean and converted to an Int for the bar.
        findViewById<StarRatingBar>(R.id.filterRationBar).setRating(tempStudyFilterBean.starType.toIntOrZero())
        findViewById<StarRatingBar>(R.id.filterRationBar).setOnRatingBarChangeListener(object :
            StarRatingBar.OnRatingChangeListener {
            override fun onRatingChanged(ratingBar: StarRatingBar, rating: Int, click: Boolean) {
                // Only changes reported with click true are written, so rating changes with click
                // false leave starType alone.
                if (click) {
                    tempStudyFilterBean.starType = rating.toStringOrZero()
                }
            }
        })

        //是否已掌握
        val haveMasterList = arrayListOf<FilterTagBean>()
        haveMasterList.add(FilterTagBean(id = "", name = "全部", value = ""))
        haveMasterList.add(FilterTagBean(id = "1", name = "我已掌握", value = "1"))
        haveMasterList.add(FilterTagBean(id = "0", name = "我未掌握", value = "0"))
        // graspStatus "" selects 全部, "1" 我已掌握 and "0" 我未掌握.
        haveMasterList.forEach {
            it.isSelect = it.value == tempStudyFilterBean.graspStatus
        }
        findViewById<FilterView>(R.id.filterView4GraspStatus).init("是否已掌握", false, haveMasterList, object : FilterView.Callback {
            override fun onTagClick(item: FilterTagBean) {
                tempStudyFilterBean.graspStatus = item.value
            }
        })
    }

    private fun confirm() {
        if (isStar) {
            CacheUtil.studyFilterBean4Star = tempStudyFilterBean
            // With 未订正 chosen the reason group is hidden, so any reason left over from before is
            // cleared rather than sent with the filter.
            if (CacheUtil.studyFilterBean4Star.reviseStatus == "0") {
                CacheUtil.studyFilterBean4Star.reasonIds.clear()
                CacheUtil.studyFilterBean4Star.reasonList.clear()
            }
        } else {
            // This comparison must run before the cached bean is overwritten below.
            // resetWrongTopic runs only for the normal list and only when timeType, schoolYearId
            // or termId changed.
            if(tempStudyFilterBean.timeType != CacheUtil.studyFilterBean.timeType
                || tempStudyFilterBean.schoolYearId != CacheUtil.studyFilterBean.schoolYearId
                || tempStudyFilterBean.termId != CacheUtil.studyFilterBean.termId){
                CacheUtil.resetWrongTopic()
            }
            CacheUtil.studyFilterBean = tempStudyFilterBean
            if (CacheUtil.studyFilterBean.reviseStatus == "0") {
                CacheUtil.studyFilterBean.reasonIds.clear()
                CacheUtil.studyFilterBean.reasonList.clear()
            }
        }
        // Listeners of "wrong_tab_list_refer" are told to reload with the new cached filter before
        // this page closes.
        LiveBus.get().postEvent("wrong_tab_list_refer", true)
        finish()
    }

}
