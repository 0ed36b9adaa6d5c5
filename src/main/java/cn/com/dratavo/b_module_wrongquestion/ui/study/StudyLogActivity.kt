/*
 * Shows a study log screen: a scrolling header with a wrong-question overview and a study
 * overview, above a paged list of training records grouped under date header rows. initView builds
 * the adapter, header, refresh and load-more hooks, and the subject popup. Choosing a subject runs
 * selectLesson, which waits for the school year and then calls loadH5 to fire the three view-model
 * requests. The observers in createObserver write the results into the header views and the list.
 * getData and the list observer share pageIndex, pageCount, trainList and headerDateList, and
 * LiveBus events can trigger reloads at any time.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.study

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.showLoading
import cn.com.dratavo.a_common.app.help.SchoolYearHelper
import cn.com.dratavo.a_common.app.util.DatetimeUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.popup.MainLessonPopupWindow
import cn.com.dratavo.a_common.app.widget.recyclerview.CustomLoadMoreViewSmall
import cn.com.dratavo.a_common.data.model.bean.StudyTrainLogBean
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.adapter.WeakTrainListAdapterV2
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmStudyLog

import com.blankj.utilcode.util.SpanUtils
import com.jaeger.library.StatusBarUtil
import com.kingja.loadsir.callback.SuccessCallback

import kotlinx.android.synthetic.main.activity_study_log.*
import kotlinx.android.synthetic.main.activity_study_log_head.*

import me.hgj.jetpackmvvm.ext.util.formatScore
import me.hgj.jetpackmvvm.ext.util.toFloatOrZero
import me.hgj.jetpackmvvm.ext.util.toIntOrZero
import me.hgj.jetpackmvvm.ext.util.toStringOrZero
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

/**
 * 学习日志
 */
class StudyLogActivity : BaseActivity<VmStudyLog>() {

    /**
     * Assigned in initView. getData and the list observer use it, so neither may run before
     * initView.
     */
    private lateinit var trainListAdapter: WeakTrainListAdapterV2
    /**
     * Page last requested or reported. It is reset to 1 on refresh, incremented before a load-more
     * request, and overwritten by the page number the server returns.
     */
    private var pageIndex: Int = 1
    /**
     * Total pages from the last non-empty successful response. It stays 0 until then, so a
     * load-more with pageCount 0 ends at once.
     */
    private var pageCount: Int = 0
    /**
     * Day strings that already have a header row. It is cleared only when page 1 arrives, so a day
     * spanning two pages gets one header.
     */
    private val headerDateList = ArrayList<String>()
    /**
     * Backing list owned by the adapter. It mixes header rows, which only have headerTime set,
     * with record rows that also carry their day.
     */
    private val trainList = ArrayList<StudyTrainLogBean>()


    companion object {
        fun launch(context: Context) {
            // Starts the screen without extras.
            val intent = Intent(context, StudyLogActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * 布局
     */
    override fun layoutId() = R.layout.activity_study_log

    override fun onCreate(savedInstanceState: Bundle?) {
        // findViewById below can only find the placeholder once the content view exists, so these
        // steps follow super.onCreate.
        super.onCreate(savedInstanceState)
        //透明状态栏
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
        //状态栏字体颜色
        StatusBarUtil.setLightMode(this)

        //假的状态栏占位View
        initFakeStatusView(findViewById(R.id.fake_status_bar))
    }

    /**
     * 初始化view
     */
    override fun initView(savedInstanceState: Bundle?) {
        // The lesson click uses subjectPopupWindow, which is created only at the end of initView;
        // the safe call covers taps before then.
        setClickAction()

        trainListAdapter = WeakTrainListAdapterV2(trainList)
        trainListAdapter.loadMoreModule.loadMoreView = CustomLoadMoreViewSmall()
        // Load-more appends the next page through getData(true).
        trainListAdapter.loadMoreModule.setOnLoadMoreListener { getData(true) }
        // Item taps do nothing.
        trainListAdapter.setOnItemClickListener { _, _, _ ->

        }

        //header
        val headView = LayoutInflater.from(mActivity).inflate(R.layout.activity_study_log_head, null, false)
        // Added as an adapter header, so the overview blocks scroll together with the records.
        trainListAdapter.addHeaderView(headView)

        // Pull-to-refresh reloads only the list from page 1, not the two overviews.
        swipeRefresh.setOnRefreshListener { getData(false) }

        recyclerView.adapter = trainListAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // newState 0 is idle; dragging and settling both count as scrolling for the
                // adapter.
                super.onScrollStateChanged(recyclerView, newState)
                //newState==0  滚动停止，即着陆了
                trainListAdapter.isScrolling = newState != 0
            }
        })

        //状态页配置
        initLoadSir(recyclerView, "暂无数据")

        //切换科目
        subjectPopupWindow = MainLessonPopupWindow(mActivity,true,  MainLessonPopupWindow.LessonType.STUDY,object : MainLessonPopupWindow.Callback {

            override fun onResult(lesson: LessonBean, click: Boolean) {
                // Every result switches the lesson. Only user clicks are rebroadcast, and the
                // observer on the same event in createObserver also receives them.
                selectLesson(lesson)
                if (click){
                    LiveBus.get().postEvent("top_subject_statist", lesson)
                }
            }
        })
    }

    private fun setClickAction() {
        iv_return.setOnClickListenerNoRepeat {
            finish()
        }

        tv_lesson.setOnClickListenerNoRepeat {
            // Safe call because the popup is nullable.
            subjectPopupWindow?.showPopupWindow(tv_lesson)
        }
    }

    override fun onResume() {
        // Adds nothing to the base behaviour.
        super.onResume()
    }

    /**
     * 创建LiveData观察者
     */
    override fun createObserver() {
        val observable = LiveBus.get().subscribe("top_subject_statist", LessonBean::class.java)

        val owner = this@StudyLogActivity

        observable.observe(owner) {

            // Keeps the popup's selection in step with a subject chosen elsewhere, then reloads
            // through selectLesson.
            subjectPopupWindow?.setSelectSubject(it)

            selectLesson(it)
        }

        //刷新错题列表的事件
        LiveBus.get().subscribe("wrong_tab_list_refer", Boolean::class.java).observe(owner) {
            // Any payload reloads the list from page 1.
            getData(false)
        }

        //刷新全部
        LiveBus.get().subscribe("study_all_refer", Boolean::class.java).observe(owner) {
            if (it == true) {
                // Only a true payload reloads everything, and it does so without the loading
                // overlay.
                loadH5(false)
            }
        }

        //错题练习总览
        mViewModel.wrongOverviewLiveData.observe(owner) { resultState ->
            if (isDestroyed|| ll_overview_wrong ==null)
                // The result can arrive after destroy or while the header view is absent, so the
                // update is dropped.
                return@observe

            if (resultState.isSuccess() && resultState.result != null) {
                ll_overview_wrong.visibility = View.VISIBLE

                val result = resultState.result

                if (result != null) {

                    tv_number_week_add.text = result.weekCreate.toStringOrZero()//本周新增
                    tv_number_week_fix.text = result.weekRemove.toStringOrZero()//本周修正
                    tv_number_wrong.text = result.wrongNum.toStringOrZero()

                    // The progress row is shown only when wrongNum parses above zero; "0" or an
                    // unparsable value hides it.
                    ll_fix_progress.visibility = if (result.wrongNum.toIntOrZero() > 0) View.VISIBLE else View.GONE

                    //修正进度
                    tv_fix_progress_value.text = "${result.reviseRate.toStringOrZero().formatScore()}%"
                    // The bar takes the truncated rate: "66.7" gives 66, while the text shows the
                    // formatted value with "%".
                    progressBar.progress = result.reviseRate.toFloatOrZero().toInt()

                    //弱项专练
                    ll_module_wrong.setOnClickListenerNoRepeat(block = StudyLogActivityCreateObserverClosure4x1x1(this))
                }

            } else {
                // A failure or empty result hides the whole wrong-question block.
                ll_overview_wrong.visibility = View.GONE
            }
        }

        //学习总览
        mViewModel.studyLogOverviewLiveData.observe(owner) { resultState ->
            if (isDestroyed|| ll_overview_train ==null)
                return@observe

            if (resultState.isSuccess() && resultState.result != null) {
                ll_overview_train.visibility = View.VISIBLE
                ll_overview_ask_share.visibility = View.VISIBLE

                val result = resultState.result

                if (result != null) {
                    // Dimensions come back in pixels and are cut to int for SpanUtils font sizes.
                    val textSizeBig = resources.getDimension(R.dimen.dp_24).toInt()
                    val textSizeSmall = resources.getDimension(R.dimen.dp_15).toInt()
                    val textColor = ContextCompat.getColor(mActivity, R.color.color_808080)

                    // Each count is drawn as a large number followed by a small grey unit.
                    SpanUtils.with(tv_train_study_count).run {
                        append(result.studyCount.toStringOrZero()).setFontSize(textSizeBig)
                        append(" 次").setFontSize(textSizeSmall).setForegroundColor(textColor)
                        create()
                    }
                    SpanUtils.with(tv_train_question_num).run {
                        append(result.questionNum.toStringOrZero()).setFontSize(textSizeBig)
                        append(" 题").setFontSize(textSizeSmall).setForegroundColor(textColor)
                        create()
                    }

                    //学习时长
                    val studyTime = result.studyTime.toIntOrZero()
                    // studyTime is in seconds: 3725 gives 1 h, 2 min and 5 s. Only the hours and
                    // minutes are put on screen.
                    val timeH = studyTime / 3600
                    val timeM = (studyTime % 3600) / 60
                    val timeS = studyTime % 60

                    tv_train_time_h.text = timeH.toString()
                    tv_train_time_min.text = timeM.toString()

                    //正确率
                    if (TextUtils.isEmpty(result.scoreRate)) {
                        // A null or empty rate shows "--" instead of "0 %".
                        tv_train_right_rate.text = "--"
                    } else {
                        SpanUtils.with(tv_train_right_rate).run {
                            append(result.scoreRate.formatScore()).setFontSize(textSizeBig)
                            append(" %").setFontSize(textSizeSmall).setForegroundColor(textColor)
                            create()
                        }
                    }


                    tv_ask_count.text = result.onlineQuestionNum.toStringOrZero()
                    tv_check_time.text = result.viewSharesNum.toStringOrZero()
                    tv_check_file_num.text = result.viewFilesNum.toStringOrZero()

                    //问答次数
                    SpanUtils.with(tv_ask_count).run {
                        // These spans replace the plain text set just above for the same three
                        // views.
                        append(result.onlineQuestionNum.toStringOrZero()).setFontSize(textSizeBig)
                        append(" 次").setFontSize(textSizeSmall).setForegroundColor(textColor)
                        create()
                    }
                    //查看次数
                    SpanUtils.with(tv_check_time).run {
                        append(result.viewSharesNum.toStringOrZero()).setFontSize(textSizeBig)
                        append(" 次").setFontSize(textSizeSmall).setForegroundColor(textColor)
                        create()
                    }
                    //查看资料个数
                    SpanUtils.with(tv_check_file_num).run {
                        append(result.viewFilesNum.toStringOrZero()).setFontSize(textSizeBig)
                        append(" 个").setFontSize(textSizeSmall).setForegroundColor(textColor)
                        create()
                    }


                    //轻课模块
                    ll_module_train.setOnClickListenerNoRepeat(block = StudyLogActivityCreateObserverClosure5x1x1(this))

                    //在线问答
                    ll_module_ask.setOnClickListenerNoRepeat(block = StudyLogActivityCreateObserverClosure5x1x2(this))
                    //分享圈
                    ll_module_share.setOnClickListenerNoRepeat(block = StudyLogActivityCreateObserverClosure5x1x3)
                }

            } else {
                // Failure hides both the study block and the ask/share block.
                ll_overview_train.visibility = View.GONE
                ll_overview_ask_share.visibility = View.GONE
            }
        }

        //学习列表
        mViewModel.weakTrainListLiveData.observe(owner) { resultState ->
            if (isDestroyed|| swipeRefresh ==null)
                return@observe

            // Any response stops the spinner and re-enables pull, which a load-more had disabled.
            swipeRefresh.isRefreshing = false
            swipeRefresh.isEnabled = true

            if (resultState.isSuccess() && resultState.result != null) {
                val result = resultState.result

                // With zero records the list is cleared and the success state is shown, so the
                // header stays visible instead of an empty placeholder.
                if (result.recordCount == 0) {
                    trainList.clear()
                    trainListAdapter.notifyDataSetChanged()

                    loadservice.showCallback(SuccessCallback::class.java)

                } else {

                    loadservice.showCallback(SuccessCallback::class.java)
                    //当前页
                    pageIndex = result.pageIndex
                    //总页数
                    pageCount = result.pageCount

                    // Page 1 resets both the rows and the seen dates, so a refresh does not
                    // duplicate headers.
                    if (result.pageIndex == 1) {
                        headerDateList.clear()
                        trainList.clear()
                    }

                    for (t in result.data) {
                        // st is reformatted from the full datetime to a day. The first record of a
                        // new day gets a header row inserted before it.
                        val time = DatetimeUtil.formatTime(t.st, DatetimeUtil.DATE_STANDARD, DatetimeUtil.DATE_STANDARD_DAY)
                        if (!headerDateList.contains(time)) {
                            headerDateList.add(time)
                            //头部
                            trainList.add(StudyTrainLogBean().apply {
                                headerTime = time
                            })
                        }
                        t.headerTime = time
                        trainList.add(t)
                    }

                    trainListAdapter.notifyDataSetChanged()
                    // Re-enabled here because a refresh in getData switched load-more off.
                    trainListAdapter.loadMoreModule.isEnableLoadMore = true
                    // Page 1 leaves the load-more footer alone. Later pages complete if more pages
                    // remain; otherwise the footer shows the end.
                    if (result.pageIndex != 1) {
                        swipeRefresh.isEnabled = true
                        if (result.pageIndex < result.pageCount) {
                            trainListAdapter.loadMoreModule.loadMoreComplete()
                        } else {
                            swipeRefresh.isEnabled = true
                            trainListAdapter.loadMoreModule.loadMoreEnd(false)
                        }
                    }
                }

            } else {
                // On failure of a later page the footer ends. On page 1 the success state is
                // shown, keeping whatever rows already exist.
                if (pageIndex != 1) {
                    trainListAdapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    loadservice.showCallback(SuccessCallback::class.java)
                }
            }
        }
    }


    /**
     * Created in initView; nullable so clicks and bus events before then are ignored.
     */
    var subjectPopupWindow: MainLessonPopupWindow? = null
    /**
     * 切换学科
     */
    private fun selectLesson(subjectBean: LessonBean) {
        // Skips the switch when the lesson view is absent.
        if (tv_lesson == null)
            return

        tv_lesson.text = subjectBean.lessonName

        //获取学年后刷新
        SchoolYearHelper.reqSchoolYear(object : SchoolYearHelper.Callback {
            override fun onResult() {
                loadH5()
            }
        })
    }

    /**
     * 拉取全部（最外层页面）
     */
    private fun loadH5(showLoad: Boolean = true) {
        //错题总览
        mViewModel.getWrongOverview()
        //学习总览
        mViewModel.getStudyLogOverview()
        //训练报告列表
        getData(false)

        // The overlay appears only when requested and online; the three requests are already sent
        // by then.
        if (showLoad && NetworkUtil.isNetworkAvailable(mActivity)) {
            loadservice.showLoading()
        }
    }

    /**
     * 拉取列表（训练报告列表）
     */
    private fun getData(loadMore: Boolean = false) {
        // Offline: shows a toast and stops the spinner, leaving pageIndex unchanged.
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil.showShort(getString(R.string.network_error))
            swipeRefresh.isRefreshing = false
            return
        }

        if (!loadMore) {
            //不是加载更多的情况，将page设置为1
            trainListAdapter.loadMoreModule.isEnableLoadMore = false
            pageIndex = 1

            mViewModel.getWeakTrainList(pageIndex)
        } else {
            // A load-more during a refresh is ignored.
            if (swipeRefresh.isRefreshing) return

            // Pull is disabled until the response arrives and the observer re-enables it.
            swipeRefresh.isEnabled = false

            trainListAdapter.notifyDataSetChanged()

            // With pageIndex 2 and pageCount 3, page 3 is requested. With pageIndex 3 the footer
            // ends and pull is restored.
            if (pageCount > pageIndex) {
                pageIndex++
                mViewModel.getWeakTrainList(pageIndex)
            } else {
                swipeRefresh.isEnabled = true
                trainListAdapter.loadMoreModule?.loadMoreEnd(false)
            }
        }
    }
}
