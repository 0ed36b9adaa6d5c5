/*
 * Shows the detail of one homework. The request bean comes from the launching intent and is sent
 * to VmHomeworkDetail, and the result is drawn in a DotScrollView under a two-tab MagicIndicator
 * header whose second tab reveals a wall fragment. reqHomework hides the tab, tips, switch button
 * and wall, shows loading and asks for the detail. The detail observer then stores the bean
 * through updateContent and also asks for the previous and next homework. LiveBus events drive the
 * rest: a page-item value of 1 posts the loading-success event, which shows the controls and hides
 * loading. When isTestReport is true, hideSomething4TestReport runs after each of these steps and
 * hides the extra controls again.
 */
package cn.com.dratavo.b_module_home.ui.detail

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import cn.com.dratavo.a_common.app.config.SettingConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.ext.showLoading
import cn.com.dratavo.a_common.app.util.TempLogUtil
import cn.com.dratavo.a_common.app.widget.TitleBar
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean.QuestionBean
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailReqBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_home.R
import cn.com.dratavo.b_module_home.ui.widget.BottomSeqDialog
import cn.com.dratavo.b_module_home.ui.widget.DotFooterView
import cn.com.dratavo.b_module_home.ui.widget.DotScrollView
import cn.com.dratavo.b_module_home.ui.widget.DotTipsView
import cn.com.dratavo.b_module_home.viewmodel.VmHomeworkDetail
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * Registers this activity with ARouter under this path, so it can be opened by path as well as
 * through launch.
 */
@Route(path = "/homework/HomeworkDetailActivity")
class HomeworkDetailActivity : BaseActivity<VmHomeworkDetail>() {

    /**
     * Created only on demand by preLoadDialog and released in onDestroy.
     */
    private var bottomDialog: BottomSeqDialog? = null
    override fun layoutId(): Int {
        return R.layout.fragment_homework_detail
    }

    companion object {

        /**
         * initView reads the bean back under the same "reqHomeworkBean" key with
         * getSerializableExtra, so this key and the bean's Serializable form must stay in step.
         */
        fun launch(context: Context, homework: HomeworkDetailReqBean) {
            val intent = Intent(context, HomeworkDetailActivity::class.java)
            TempLogUtil.debugTimeReset("00 进入作业详情")
            intent.putExtra("reqHomeworkBean", homework)
            context.startActivity(intent)
        }

        /**
         * Same as launch, plus the isTestReport flag. The flag keeps the title bar without its
         * extra padding and makes hideSomething4TestReport hide the tab, tips, report button, wall
         * and footer.
         */
        fun launch4TestReport(context: Context, homework: HomeworkDetailReqBean) {
            val intent = Intent(context, HomeworkDetailActivity::class.java)
            TempLogUtil.debugTimeReset("00 进入作业详情--from测验详情")
            intent.putExtra("reqHomeworkBean", homework)
            intent.putExtra("isTestReport", true) //标记是测验报告
            context.startActivity(intent)
        }

    }

    /**
     * Builds the tab header over titles and adds the wall fragment once into ll_content_wall. The
     * tabs never swap fragments; they only toggle visibility of the wall container and the
     * page-switch container.
     */
    private fun initFragment() {
        val navigator = CommonNavigator(mActivity)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // titles is a property set at construction, so it is already filled when the
                // navigator asks for the count, even though it is declared below.
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = CommonPagerTitleView(context)
                clipPagerTitleView.setContentView(R.layout.fragment_homework_detail_wall_tab)
                val tv_value = clipPagerTitleView.findViewById<TextView>(R.id.tv_value)
                tv_value.text = titles[index]
                clipPagerTitleView.onPagerTitleChangeListener =
                    HomeworkDetailActivityInitFragmentGetTitleViewClosure1x1(tv_value, context)
                clipPagerTitleView.setOnClickListener {
                    // Tapping tab 1 shows the wall and hides the page switch, and tapping tab 0
                    // does the reverse. Any other index would hide both.
                    if (index == 1) {
                        findViewById<LinearLayout>(R.id.ll_content_wall).visibility = VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_content_wall).visibility = GONE
                    }
                    if (index == 0) {
                        findViewById<LinearLayout>(R.id.ll_page_switch).visibility = VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_page_switch).visibility = GONE
                    }

                    // The helper is assigned further down in this method, before the header is on
                    // screen, so a tap always finds it set.
                    fragmentContainerHelper?.handlePageSelected(index)
                }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth of 32dp instead of stretching
                // it to the title's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 32.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                // getIndicator receives a nullable context, and the !! assumes the navigator
                // always passes one.
                indicator.setColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.magic_indicator).navigator = navigator
        // No ViewPager is attached, so this helper wraps the same indicator and moves its line
        // when handlePageSelected is called.
        fragmentContainerHelper = FragmentContainerHelper(findViewById<MagicIndicator>(R.id.magic_indicator))
        val beginTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.add(R.id.ll_content_wall, HomeworkDetailWallFragment())
        beginTransaction.commit()
    }

    private var fragmentContainerHelper: FragmentContainerHelper? = null

    private val titles = arrayOf("作业报告", "作业墙")

    private lateinit var reqHomeworkBean: HomeworkDetailReqBean

    /**
     * Stays null until the first successful detail response. Several observers dereference it with
     * !!, so they rely on updateContent having run first.
     */
    internal var homeworkDetailBean: HomeworkDetailBean? = null //详情接口返回值模型
    private lateinit var titleBar: TitleBar
    override fun initView(savedInstanceState: Bundle?) {
        TempLogUtil.debugTime("11页面初始化，请求接口")
        // The cast has no fallback, so the activity must be started with this extra, as both
        // launch helpers do.
        reqHomeworkBean = intent.getSerializableExtra("reqHomeworkBean") as HomeworkDetailReqBean
        isTestReport = intent.getBooleanExtra("isTestReport", false) //是否测验报告
        titleBar = initTitleBar("作业详情")
        if (!isTestReport) {
            titleBar.setTitlePadding(90)
        }
        initFragment()

        // initLoadSir wraps the scroll view so that loadservice can later switch it between
        // loading, empty and success states.
        findViewById<DotScrollView>(R.id.dotScrollView).initPageSwitch(findViewById<TextView>(R.id.iv_page_switch))
        initLoadSir(findViewById<DotScrollView>(R.id.dotScrollView))
        reqHomework(reqHomeworkBean)
    }


    /**
     * 请求作业内容
     */
    internal fun reqHomework(clickPreOrNextHomework: HomeworkDetailReqBean) {
        // Copies lessonId from the current request into the new one before replacing it, so
        // previous/next requests keep the same lesson.
        clickPreOrNextHomework.lessonId = reqHomeworkBean.lessonId
        reqHomeworkBean = clickPreOrNextHomework
        titleBar.showLine(false)
        findViewById<ConstraintLayout>(R.id.ll_tab).visibility = GONE //切换按钮
        findViewById<DotTipsView>(R.id.ll_tips).visibility = GONE //底层标签
        findViewById<TextView>(R.id.tv_switch).visibility = INVISIBLE //查看报告按钮
        findViewById<LinearLayout>(R.id.ll_content_wall).visibility = GONE //作业墙
        findViewById<TextView>(R.id.iv_page_switch).visibility = GONE //切页浮标
        // Moves the indicator back to the first tab without running the tab click listener.
        fragmentContainerHelper?.handlePageSelected(0)//选中作业报告
        this.hideSomething4TestReport()
        loadservice.showLoading()
        titleBar.setTitle(reqHomeworkBean.homeworkName)

        mViewModel.getHomeworkDetailStudent(reqHomeworkBean)
    }


    /**
     * Called on every detail response, even a failed one, so the footer buttons can still be
     * refreshed.
     */
    private fun reqPreAndNext() {
        mViewModel.reqPreAndNextStatus(reqHomeworkBean)
    }

    override fun createObserver() {
        super.createObserver()

        registerCloseObserver("homework_close_detail")

        // Only a successful result updates the footer buttons. On failure they keep their old
        // colours and listeners.
        mViewModel.preAndNextLiveData.observe(this) { resultState ->

            resultState.let {
                if (it.isSuccess()) {
                    it.result?.let { result ->
                        updateSwitchBtn(
                            findViewById<DotFooterView>(R.id.foot_view).getPreTv(),
                            result.preHomework,
                            true
                        )
                        updateSwitchBtn(
                            findViewById<DotFooterView>(R.id.foot_view).getNextTv(),
                            result.nextHomework,
                            false
                        )
                    }
                }
            }
        }

        // A success with a null result takes the same path as a failure. It shows the server's
        // errorMsg when that is non-empty, otherwise the fallback string.
        mViewModel.homeworkDetailInfoLiveData.observe(this) { resultState ->
            TempLogUtil.debugTime("22接口返回成功")
            reqPreAndNext()
            resultState.let {
                (if (it.isSuccess()) it.result else null)?.let { bean ->
                    updateContent(bean)
                } ?: run {
                    when {
                        it.errorMsg.isNotEmpty() -> {
                            loadservice.showEmpty(it.errorMsg)
                        }
                        else ->
                            loadservice.showEmpty(getString(R.string.tip_request_homework_fail))
                    }
                }
            }
        }

        // Shows the switch tab only when isAfter and subjectiveQuestionStatus are both true. For
        // example, isAfter true with status true shows the tab and hides the title line. isAfter
        // false with hideReport false shows the report button instead. The test-report branch then
        // hides the tab and button again and sets mockAfter, and only after that is the bean
        // handed to the scroll view.
        LiveBus.get().subscribe("homework_detail_loading_success", Boolean::class.java)
            .observe(this) { // 监听到页面加载完第一页，隐藏loading
                TempLogUtil.debugTime("监听到页面加载完第一页，隐藏loading")
                findViewById<ConstraintLayout>(R.id.ll_tab).visibility = if (homeworkDetailBean!!.isAfter && homeworkDetailBean!!.extend?.subjectiveQuestionStatus == true) VISIBLE else GONE //切换按钮
                titleBar.showLine(!homeworkDetailBean!!.isAfter)
                findViewById<DotTipsView>(R.id.ll_tips).updateUI(homeworkDetailBean!!, false) //底层标签
                loadservice.showSuccess()
                findViewById<TextView>(R.id.tv_switch).visibility = if (!homeworkDetailBean!!.isAfter && !SettingConfig.hideReport()) VISIBLE else GONE //查看报告按钮
                // The button reads "查看卷面" when mockAfter is true and "查看报告" otherwise, based on
                // mockAfter as it stands before the test-report branch below sets it.
                findViewById<TextView>(R.id.tv_switch).text = if (homeworkDetailBean?.mockAfter == true) "查看卷面" else "查看报告" //查看报告按钮
                findViewById<TextView>(R.id.tv_switch).setOnClickListenerNoRepeat(HomeworkDetailActivityCreateObserverClosure3x1(
                    this@HomeworkDetailActivity))
                if (isTestReport) {
                    findViewById<ConstraintLayout>(R.id.ll_tab).visibility = GONE //切换按钮
                    findViewById<TextView>(R.id.tv_switch).visibility = GONE //查看报告按钮
                    homeworkDetailBean?.mockAfter = true
                }
                this.hideSomething4TestReport()
                findViewById<DotScrollView>(R.id.dotScrollView).updateHomeworkDetailBean(homeworkDetailBean!!,
                    false)
                preLoadDialog()
            }


        LiveBus.get().subscribe("homework_detail_click_header_seq", QuestionBean::class.java)
            .observe(this) { seq -> //点击header标签,直接滚动到对应题目的位置
                findViewById<DotScrollView>(R.id.dotScrollView).tryScrollToSeqPosition(seq)
            }

        // Every tap highlights the question, but the bottom popup opens only for isAfter homework.
        LiveBus.get().subscribe("homework_detail_click_seq", QuestionBean::class.java)
            .observe(this) { seq ->
                findViewById<DotScrollView>(R.id.dotScrollView).changeClickItem(seq)
                if(homeworkDetailBean?.isAfter == true){
                    showPop(seq)
                }
            }


        // A null area is ignored.
        LiveBus.get().subscribe("homework_detail_crop_teacher_frame", HomeworkDetailBean.PageArea::class.java).observe(this) {area->
            area?.let {
                findViewById<DotScrollView>(R.id.dotScrollView).updateTeacherCommentBitmap(area)
            }
        }

        // A value of 1 signals the first page and triggers the loading-success handler. Original
        // pages start loading once the value reaches the page count. With three pages, value 1
        // ends loading and value 3 calls loadImagePageList. If pageList is null the count is taken
        // as 0, so any non-negative value loads.
        LiveBus.get().subscribe("homework_detail_loading_page_item", Int::class.java).observe(this) {
            if(it == 1){
                LiveBus.get().postEvent("homework_detail_loading_success", true)
            }
            //至少返回到dotScrollview，才开始加载原卷
            homeworkDetailBean?.pageList.let { list->
                if(it >= (list?.size ?: 0)){
                    TempLogUtil.debugTime("开始加载原卷")
                    findViewById<DotScrollView>(R.id.dotScrollView).loadImagePageList()
                }
            }
        }

    }

    /**
     * Records isTestReport on the bean itself. An empty pageList shows the empty state and skips
     * updateUI.
     */
    internal fun updateContent(homeworkDetailBean: HomeworkDetailBean) {
        //解析数据
        this.homeworkDetailBean = homeworkDetailBean
        this.homeworkDetailBean?.isTestReport = isTestReport
        if (homeworkDetailBean.pageList.isNotEmpty()) {
            //刷新界面
            updateUI(homeworkDetailBean)
        } else {
            loadservice.showEmpty()
        }
    }


    /**
     * 使用解析后的数据刷新界面
     */
    private fun updateUI(homeworkDetailBean: HomeworkDetailBean) {

        // Uses the same condition that makes the switch tab visible in the loading-success
        // handler.
        if(homeworkDetailBean.isAfter && homeworkDetailBean.extend?.subjectiveQuestionStatus == true) { //课后作业才请求主观作业
            LiveBus.get().postEvent("homework_detail_req_wall", reqHomeworkBean)
        }

        // Clearing first keeps a reload, such as after previous/next, from stacking the old
        // homework's views under the new one.
        findViewById<DotScrollView>(R.id.dotScrollView).clearAllViews()
        findViewById<DotScrollView>(R.id.dotScrollView).resetHomeworkDetailBean(homeworkDetailBean,
            false)


    }

    /**
     * Reached only when homeworkDetailBean?.isAfter is true, so the bean is non-null for the !!.
     */
    private fun showPop(seq: QuestionBean) {
        preLoadDialog()
        bottomDialog?.showDialog(supportFragmentManager, homeworkDetailBean!!, seq)
    }

    /**
     * Creates the dialog and preloads its web view once. Later calls find bottomDialog set and do
     * nothing.
     */
    private fun preLoadDialog() {
        if (bottomDialog == null) {
            bottomDialog = BottomSeqDialog()
            bottomDialog?.preLoadWebView()
        }
    }

    /**
     * The web view is released before super.onDestroy.
     */
    override fun onDestroy() {
        bottomDialog?.destroyWebView()
        super.onDestroy()
    }

    /**
     * Set once in initView from the intent. False when the extra is absent.
     */
    private var isTestReport: Boolean = false  //是否是测验
    /**
     * Called at the end of reqHomework and of the loading-success handler, so its hiding overrides
     * the visibility those steps just set. When isTestReport is false it changes nothing.
     */
    private fun hideSomething4TestReport() {
        if (isTestReport) {
            findViewById<ConstraintLayout>(R.id.ll_tab).visibility = GONE //切换按钮
            findViewById<DotTipsView>(R.id.ll_tips).visibility = GONE //底层标签
            findViewById<TextView>(R.id.tv_switch).visibility = GONE //查看报告按钮
            findViewById<LinearLayout>(R.id.ll_content_wall).visibility = GONE //作业墙
            findViewById<DotFooterView>(R.id.foot_view).visibility = GONE
        }
    }

    /**
     * A null neighbour gets the 50 colour variant. The click listener is installed either way and
     * receives the possibly null bean together with isPre.
     */
    private fun updateSwitchBtn(
        tv: TextView,
        preOrNextHomework: HomeworkDetailReqBean?,
        isPre: Boolean
    ) {
        tv.setTextColor(
            ContextCompat.getColor(
                mActivity as Context,
                if (preOrNextHomework == null) R.color.color_38C3A1_50 else R.color.color_38C3A1
            )
        )
        tv.setOnClickListenerNoRepeat(
            HomeworkDetailActivityUpdateSwitchBtnClosure(
                preOrNextHomework, this, isPre)
        )

    }

}
