/*
 * Runs the study home screen: it wires its click targets to other screens, asks VmStudyMain for
 * study data and draws the results that VmStudyMain's LiveData streams deliver. loadH5 is the
 * shared refresh path and requests the update time, the wrong-question overview and the weak-topic
 * overview together. It runs on pull-to-refresh, on two bus refresh events, and after a lesson
 * change once the school-year request calls back. A lesson change arrives either from
 * MainLessonPopupWindow's callback or from the "top_subject_statist" bus event, and both lead to
 * selectLesson. onResume refreshes only the wrong overview and preloads the study web page.
 */
package cn.com.dratavo.b_module_wrongquestion.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.SettingConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.help.SchoolYearHelper
import cn.com.dratavo.a_common.app.help.WebViewPool
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.widget.popup.MainLessonPopupWindow
import cn.com.dratavo.a_common.data.model.bean.WeakTopicBean
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.ui.base.BaseFragment
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.StudyHelper
import cn.com.dratavo.b_module_wrongquestion.ui.ask.AskListActivity
import cn.com.dratavo.b_module_wrongquestion.ui.study.StudyLogActivity
import cn.com.dratavo.b_module_wrongquestion.ui.weak.WeakMainActivity
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.WrongMainActivity
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.fix.WrongFixActivity
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmStudyMain
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SizeUtils
import me.hgj.jetpackmvvm.ext.util.formatScore
import me.hgj.jetpackmvvm.ext.util.toFloatOrZero
import me.hgj.jetpackmvvm.ext.util.toIntOrZero
import me.hgj.jetpackmvvm.ext.util.toStringOrZero
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class StudyMainFragment : BaseFragment<VmStudyMain>() {

    /**
     * Created in initView only when the fragment has a context, so every later use goes through a
     * null-safe call.
     */
    var subjectPopupWindow: MainLessonPopupWindow? = null

    override fun layoutId(): Int {
        return R.layout.fragment_study_main
    }

    /**
     * setClick must run here, after the layout exists, because every listener it sets looks views
     * up through requireView.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val fakeStatusBar = requireView().findViewById<View>(R.id.fake_status_bar)
        initFakeStatusView(fakeStatusBar)

        setClick()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            // The spinner is cleared at once, not when data arrives; the three results update
            // their views later through the observers in createObserver.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            loadH5()
        }

        subjectPopupWindow = context?.let {
            MainLessonPopupWindow(it, true, MainLessonPopupWindow.LessonType.STUDY,
                object : MainLessonPopupWindow.Callback {
                    // When click is true the lesson is also posted to "top_subject_statist", and
                    // the observer for that event in createObserver calls setSelectSubject and
                    // selectLesson again.
                    override fun onResult(lesson: LessonBean, click: Boolean) {
                        selectLesson(lesson)
                        if (click)
                            LiveBus.get().postEvent("top_subject_statist", lesson)
                    }
                })
        }



        // On a pocket phone with hidden tabs, the wrong-count block gets a fixed 80dp height,
        // converted to pixels by SizeUtils. The load-end footer is hidden, and the return icon is
        // shown and leads home.
        if (ENV.isPocketPhone && ENV.pocketPhoneHideTab) {
            var params = requireView().findViewById<LinearLayout>(R.id.ll_wrong_number).layoutParams as LinearLayout.LayoutParams
            params.height = SizeUtils.dp2px(80f)
            requireView().findViewById<LinearLayout>(R.id.ll_wrong_number).layoutParams = params
            requireView().findViewById<LinearLayout>(R.id.load_more_load_end_view).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_return_egg).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_return_egg).setOnClickListenerNoRepeat {
                goHome()
            }
        }
        // This block runs after the one above, so in debug builds it replaces that icon's image
        // and click listener, and the icon opens WrongFixActivity with a fixed id instead of going
        // home.
        if (ENV.DEBUG) {
            requireView().findViewById<ImageView>(R.id.iv_return_egg).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_return_egg).setImageResource(R.mipmap.ic_launcher)
            requireView().findViewById<ImageView>(R.id.iv_return_egg).setOnClickListenerNoRepeat {
                WrongFixActivity.launch(mActivity,"1876800896419860545")
            }
        }


    }

    /**
     * Three separate targets all open WrongMainActivity: the count block, the "more" link and the
     * tips row.
     */
    private fun setClick() {
        requireView().findViewById<TextView>(R.id.tv_lesson).setOnClickListenerNoRepeat {
            subjectPopupWindow?.showPopupWindow(requireView().findViewById(R.id.tv_lesson))
        }
        requireView().findViewById<ConstraintLayout>(R.id.ll_question).setOnClickListenerNoRepeat {
            AskListActivity.launch(mActivity)
            // The unread state is cleared in the view model, and the badge is hidden one second
            // later by passing 0 to setUnreadNum.
            mViewModel.readMsg4Question()
            requireView().findViewById<TextView>(R.id.tv_unread_question)?.postDelayed({
                setUnreadNum(requireView().findViewById(R.id.tv_unread_question), 0)
            }, 1000)
        }
        requireView().findViewById<ConstraintLayout>(R.id.ll_share).setOnClickListenerNoRepeat {
            // Navigates by route path through ARouter, then clears the share badge in the same way
            // as the question entry above.
            ARouter.getInstance().build("/mine/WeiKeShareActivity").navigation()
            mViewModel.readMsg4Share()
            requireView().findViewById<TextView>(R.id.tv_unread_share)?.postDelayed({
                setUnreadNum(requireView().findViewById(R.id.tv_unread_share), 0)
            }, 1000)
        }
        requireView().findViewById<ConstraintLayout>(R.id.ll_log).setOnClickListenerNoRepeat {
            StudyLogActivity.launch(mActivity)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_wrong_number).setOnClickListenerNoRepeat {
            WrongMainActivity.launch(mActivity)
        }
        requireView().findViewById<TextView>(R.id.tv_more_wrong).setOnClickListenerNoRepeat {
            WrongMainActivity.launch(mActivity)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_wrong_tips).setOnClickListenerNoRepeat {
            WrongMainActivity.launch(mActivity)
        }

        requireView().findViewById<TextView>(R.id.tv_more_weak).setOnClickListenerNoRepeat {
            WeakMainActivity.launch(mActivity)
        }
    }

    /**
     * Each return to the screen refreshes only the wrong-question overview; the update time and
     * weak topics wait for loadH5.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.getWrongOverview()
        WebViewPool.preLoadStudyPage()
    }

    override fun createObserver() {
        // Only a true value acts, and it just resets the popup; no reload happens here.
        LiveBus.get().subscribe("top_subject_refresh_when_year_change", Boolean::class.java).observe(this, Observer {
            if (it == true) {
                subjectPopupWindow?.reset()
            }
        })
        LiveBus.get().subscribe("top_subject_statist", LessonBean::class.java).observe(this, Observer {
            subjectPopupWindow?.setSelectSubject(it)
            selectLesson(it)
        })
        LiveBus.get().subscribe("study_all_refer", Boolean::class.java).observe(this, Observer {
            if (it == true) {
                loadH5()
            }
        })
        LiveBus.get().subscribe("wrong_report_refer", Boolean::class.java).observe(this, Observer {
            if (it == true) {
                loadH5()
            }
        })
        // The update-time label changes only on a successful, non-empty result, so on failure it
        // keeps the previous text.
        mViewModel.updateTimeLiveData.observe(this, Observer { resultState ->
            if (resultState.isSuccess() && !TextUtils.isEmpty(resultState.result)) {
                requireView().findViewById<TextView>(R.id.tv_update_time).text = "数据更新时间：${resultState.result}"
            }
        })
        mViewModel.wrongOverviewLiveData.observe(this, Observer { resultState ->
            if (resultState.isSuccess()) {
                resultState.result?.let {
                    requireView().findViewById<TextView>(R.id.tv_number_week_add).text = "${it.weekCreate.toStringOrZero()}"
                    requireView().findViewById<TextView>(R.id.tv_number_week_fix).text = "${it.weekRemove.toStringOrZero()}"
                    requireView().findViewById<TextView>(R.id.tv_number_wrong).text = "${it.wrongNum.toStringOrZero()}"
                    // This block and the tips row below are hidden when wrongNum is zero or cannot
                    // be parsed, because toIntOrZero returns 0 in that case.
                    requireView().findViewById<ConstraintLayout>(R.id.ll_fix_progress).visibility = if (it.wrongNum.toIntOrZero() > 0) View.VISIBLE else View.GONE
                    requireView().findViewById<TextView>(R.id.tv_fix_progress_value).text = "${it.reviseRate.toStringOrZero().formatScore()}%"
                    // The bar takes the rate truncated to an integer; for example, a rate of
                    // "87.6" fills the bar to 87, while the label beside it shows formatScore's
                    // rendering of the same value.
                    requireView().findViewById<ProgressBar>(R.id.progressBar).progress = it.reviseRate.toFloatOrZero().toInt()
                    requireView().findViewById<LinearLayout>(R.id.ll_wrong_tips).visibility = if (it.wrongNum.toIntOrZero() > 0) View.VISIBLE else View.GONE
                    requireView().findViewById<TextView>(R.id.tv_fix_tips).text = "你还有" + it.needReviseNum.toStringOrZero() + "道题未订正，分析错因并练习一下吧！"
                    //如果当前学段不包含在qaSupPeriodIds，则隐藏提问
                    requireView().findViewById<ConstraintLayout>(R.id.ll_question).visibility =
                        if (it.qaSupPeriodIds?.contains(CacheUtil.studyLessonBean.periodId) == true) View.VISIBLE else View.GONE
                    // The badge shows answerMsgNum through setUnreadNum, so zero hides it and
                    // values above 99 show as "99+".
                    requireView().findViewById<TextView>(R.id.tv_unread_question)
                        .run { setUnreadNum(this, it.answerMsgNum.toIntOrZero()) }
                }
            }
        })
        // The tip count adds bad and normal topics; for example, 3 bad and 2 normal give 5. The
        // list is emptied before rows are added so that repeated loads don't duplicate rows.
        mViewModel.weakTopicResultLiveData.observe(this, Observer { resultState ->
            if (resultState.isSuccess()) {
                resultState.result?.let {
                    requireView().findViewById<TextView>(R.id.tv_weak_tips).text = "掌握很差/一般的知识点：${it.badTopicNumber.toIntOrZero() +
                        it.normalTopicNumber.toIntOrZero()}个"
                    requireView().findViewById<LinearLayout>(R.id.ll_topic_list).removeAllViews()
                    val list: ArrayList<WeakTopicBean>? = it.pageHolder?.data
                    list?.run {
                        forEach { weakTopicBean ->
                            val itemView =
                                LayoutInflater.from(mActivity)
                                    .inflate(R.layout.fragment_study_main_weak_item, null, false)
                            // The icon and the status text both come from StudyHelper, mapped from
                            // the same masteryValue.
                            itemView.findViewById<ImageView>(R.id.iv_weak_item_status)
                                .setImageResource(StudyHelper.getMasterLabel(weakTopicBean.masteryValue))
                            itemView.findViewById<TextView>(R.id.tv_weak_item_status)
                                .text = StudyHelper.getMasterTipStr(weakTopicBean.masteryValue)
                            itemView.findViewById<TextView>(R.id.tv_weak_item_title).text = weakTopicBean.topicName
                            // The exercise button on each row is shown or hidden by
                            // SettingConfig.hasWeakExercise(), and its click handler is built from
                            // this fragment and the row's topic.
                            itemView.findViewById<View>(R.id.tv_weak_item_exercise).visibility = if (SettingConfig.hasWeakExercise()) View.VISIBLE else View.GONE
                            itemView.findViewById<View>(R.id.tv_weak_item_exercise)
                                .setOnClickListenerNoRepeat(click = StudyMainFragmentCreateObserverClosure7x1x1x1(this@StudyMainFragment, weakTopicBean))
                            requireView().findViewById<LinearLayout>(R.id.ll_topic_list).addView(itemView)
                        }
                    }
                    // The empty image shows when the page data is either null or an empty list.
                    requireView().findViewById<ImageView>(R.id.emptyLL).visibility =
                        if (it.pageHolder?.data.isNullOrEmpty()) View.VISIBLE else View.GONE
                    // The no-support notice shows only when hasWeakExercise(false) is true,
                    // noSupportWeakExercise4Lesson() is true and the empty image is hidden. It
                    // reads the empty image's visibility, so it must stay after the line that sets
                    // it.
                    requireView().findViewById<TextView>(R.id.tv_no_support).visibility =
                        if (!SettingConfig.hasWeakExercise(
                                false
                            ) || !SettingConfig.noSupportWeakExercise4Lesson() || requireView().findViewById<ImageView>(R.id.emptyLL).visibility == View.VISIBLE
                        ) View.GONE else View.VISIBLE
                }
            } else {
                //请求失败，设置为无数据
                requireView().findViewById<LinearLayout>(R.id.ll_topic_list).removeAllViews()
                // On failure the list is cleared, the empty image is shown and the no-support
                // notice is hidden, whatever the settings are.
                requireView().findViewById<ImageView>(R.id.emptyLL).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_no_support).visibility = View.GONE
            }

        })
    }

    /**
     * For example, 150 shows "99+", 5 shows "5", and 0 hides the badge while still setting its
     * text to "0".
     */
    private fun setUnreadNum(textView: TextView, number: Int) {
        textView.visibility = if (number > 0) View.VISIBLE else View.GONE
        textView.text = if (number > 99) "99+" else "$number"
    }

    /**
     * Updates the lesson label at once, but reloads data only after SchoolYearHelper calls back;
     * if that callback never fires, no reload happens.
     */
    private fun selectLesson(subjectBean: LessonBean) {
        if (requireView().findViewById<TextView>(R.id.tv_lesson) == null) {
            return
        }
        requireView().findViewById<TextView>(R.id.tv_lesson).text = subjectBean.lessonName
        SchoolYearHelper.reqSchoolYear(object : SchoolYearHelper.Callback {
            override fun onResult() {
                loadH5()
            }
        })
    }

    /**
     * The three requests are independent, and each result is drawn by its own observer in
     * createObserver, in whatever order they return.
     */
    private fun loadH5() {
        mViewModel.getStudyUpdateTime()
        mViewModel.getWrongOverview()
        mViewModel.getWeakTopOverview()
    }
}
