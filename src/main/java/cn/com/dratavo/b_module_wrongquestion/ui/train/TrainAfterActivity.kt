/*
 * Shows the questions of a training set one per ViewPager2 page, after loading the set's details
 * from VmWrongTrain with the StudyTrainDetailReqBean passed in the Intent. initView reads the
 * extras, picks the title and starts the request. On success, the observer stores the result and
 * calls updateUI, which builds the pages through loadH5 and decides which bottom buttons appear.
 * Page changes go through selectPage, which keeps currentPage and the title in step, and the ask
 * button reads currentPage. The stop button logs an action, and when that log's result arrives the
 * activity opens the practice report and finishes.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.train

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import cn.com.dratavo.a_common.app.config.SettingConfig
import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.widget.TitleBar
import cn.com.dratavo.a_common.data.model.bean.StudyTrainDetailBean
import cn.com.dratavo.a_common.data.model.bean.StudyTrainDetailReqBean
import cn.com.dratavo.a_common.data.model.bean.WrongTrainReviewReqBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.StudyHelper
import cn.com.dratavo.b_module_wrongquestion.adapter.BaseViewPager2Adapter
import cn.com.dratavo.b_module_wrongquestion.ui.ask.AskActivity
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmWrongTrain
import kotlinx.android.synthetic.main.activity_study_train_after.*
import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

//查看变式题详情的activity
class TrainAfterActivity : BaseActivity<VmWrongTrain>() {

    private var baseViewPager2Adapter:BaseViewPager2Adapter?=null

    /**
     * Index of the page last passed to selectPage, used by the ask button to pick the matching
     * entry of diyQuestionInfoList.
     */
    private var currentPage = 0

    private var trainDetailBean: StudyTrainDetailBean? = null

    /**
     * Replaced in initView by the "reqBean" extra; its ids also feed the review request, the
     * action log and the retry launch.
     */
    private var reqBean: StudyTrainDetailReqBean = StudyTrainDetailReqBean()

    /**
     * Parsed from reqBean.diyType; text that is not a number, such as "abc", gives 0.
     */
    private var diyType = 0

    /**
     * One list instance handed to the adapter, so clearing and refilling it in loadH5 and then
     * notifying lets the adapter see the new pages.
     */
    private val fragments = ArrayList<TrainFragment>()

    private var fromReport = false

    private var titleBar: TitleBar? = null

    override fun layoutId(): Int = R.layout.activity_study_train_after

    override fun initView(savedInstanceState: Bundle?) {
        // launch always puts this extra as a StudyTrainDetailReqBean.
        reqBean = intent?.getSerializableExtra("reqBean") as StudyTrainDetailReqBean
        diyType = reqBean.diyType.toIntOrNull() ?: 0
        fromReport = intent?.getBooleanExtra("fromReport", false) == true

        titleBar = if (diyType == StudyHelper.DIY_TYPE_WEAR_TRAIN)
            initTitleBar("薄弱项训练")
        else
            initTitleBar("变式训练")

        // The page keeps its loading state until the detail observer shows success or the empty
        // view.
        initLoadSir(ll_content)
        showLoading()
        mViewModel.checkWrongTrainDetail(reqBean)
    }

    override fun createObserver() {
        mViewModel.checkTrainDetailLiveData.observe(this) { resultState ->
            if (resultState.isSuccess() && resultState.result != null) {
                loadservice.showSuccess()
                trainDetailBean = resultState.result
                // Stamps the activity's diyType onto the result before the fragments receive it.
                trainDetailBean?.diyType = diyType.toString()
                updateUI()
            } else {
                loadservice.showEmpty(resultState.errorMsg)
            }
        }

        // Arrives only after the stop button calls addStudyActionLog.
        mViewModel.addStudyActionLogResultLiveData.observe(this) {
            //跳转到练习报告
            TrainReportActivity.launch4WrongTrain(mActivity, trainDetailBean?.diyHomeworkId.toStringNotNull())
            finish()
        }
    }

    private fun updateUI() {

        trainDetailBean?.apply {
            //加载H5
            loadH5()

            //初始化标题栏按钮
            tv_ask.visibility =
                if (this@TrainAfterActivity.diyType == StudyHelper.DIY_TYPE_QUESTION_TRAIN) View.GONE else View.VISIBLE
            tv_ask.setOnClickListenerNoRepeat {
                // currentPage must be a valid index here; selectPage keeps it equal to the shown
                // page.
                trainDetailBean?.diyQuestionInfoList?.get(currentPage)?.apply {
                    AskActivity.launch(mActivity, trainDetailBean?.diyHomeworkId,
                        questionId.toStringNotNull(), topicList)
                }
            }

            // The bottom bar appears only when not opened from a report and the type is not
            // question training. All three buttons are hidden first, then checkDiy picks which
            // ones to show.
            if (!fromReport && this@TrainAfterActivity.diyType != StudyHelper.DIY_TYPE_QUESTION_TRAIN) {
                ll_bottom.visibility = View.VISIBLE
                ll_train_report.visibility = View.GONE
                tv_train_again.visibility = View.GONE
                tv_train_stop.visibility = View.GONE

                //去批阅按钮
                if (!checkDiy) {
                    ll_train_report.visibility = View.VISIBLE
                    ll_train_report.setOnClickListenerNoRepeat {
                        if (fromReport) {
                            finish()
                        } else {
                            //跳转到练习报告
                            TrainReportActivity.launch4WrongTrain(mActivity, trainDetailBean?.diyHomeworkId.toStringNotNull())
                            finish()
                        }
                    }
                } else {
                    titleBar?.ivReturn?.visibility = View.GONE
                    tv_train_again.visibility = View.VISIBLE
                    tv_train_stop.visibility = View.VISIBLE
                    //停止作答
                    tv_train_stop.setOnClickListenerNoRepeat {
                        mViewModel.addStudyActionLog(reqBean.diyInfoId)
                    }
                    //再来一组
                    tv_train_again.setOnClickListenerNoRepeat {
                        //是否能做变式题
                        if (!SettingConfig.hasVariantExercise()) {
                            return@setOnClickListenerNoRepeat
                        }

                        TrainActivity.launchWrongTrain(mActivity,reqBean.hwQuestionId)
                        finish()
                    }

                }
            } else {
                ll_bottom.visibility = View.GONE
            }
        }
    }

    /**
     * 加载H5
     */
    private fun loadH5() {
        // Rebuilds one fragment per question each time, so repeated loads do not pile up pages.
        fragments.clear()
        trainDetailBean?.diyQuestionInfoList?.forEachIndexed { index, _ ->
            fragments.add(TrainFragment.newInstance(true, index, trainDetailBean!!))
        }
        // The adapter and page callback are created once, so later loads only notify and never
        // register a second callback.
        if (baseViewPager2Adapter == null) {
            baseViewPager2Adapter = BaseViewPager2Adapter(this@TrainAfterActivity, fragments)
            viewPager2.adapter = baseViewPager2Adapter
            viewPager2.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    selectPage(position)
                }
            })
        } else {
            baseViewPager2Adapter?.notifyDataSetChanged()
        }
        // Keeps every question page alive, so 5 questions give a limit of 5, and a null list gives
        // 1.
        viewPager2.offscreenPageLimit = trainDetailBean?.diyQuestionInfoList?.size ?: 1
        // Called directly because setCurrentItem to the page already shown may not fire
        // onPageSelected.
        selectPage(reqBean.questionIndex)
        viewPager2.setCurrentItem(reqBean.questionIndex, false)
    }

    private fun selectPage(position: Int) {
        currentPage = position
        titleBar?.tvTitle?.apply {
            // A wrong-question set shows "变式训练-" plus the page's seqNumName; a weak-item set on
            // page index 2 of 5 shows "3/5".
            text = when (diyType) {
                StudyHelper.DIY_TYPE_WRONG_TRAIN ->
                    "变式训练-${trainDetailBean?.diyQuestionInfoList?.get(position)?.seqNumName}"

                StudyHelper.DIY_TYPE_WEAR_TRAIN ->
                    "${position + 1}/${trainDetailBean?.diyQuestionInfoList?.size}"

                StudyHelper.DIY_TYPE_QUESTION_TRAIN ->
                    "变式训练"

                else ->
                    "变式训练"
            }
        }
    }

    /**
     * 是否正确
     */
    fun reviewDiyQuestion(index: Int, reviewRightWrong: String) {
        //变式，薄弱项。批阅对错
        val bean = WrongTrainReviewReqBean().apply {
            diyType = this@TrainAfterActivity.reqBean.diyType
            diyHomeworkId = this@TrainAfterActivity.reqBean.diyHomeworkId
            diyInfoId = this@TrainAfterActivity.reqBean.diyInfoId
            // index selects from reqBean.questionIds, not from the loaded question list, so it
            // must be in range for that list.
            questionId = this@TrainAfterActivity.reqBean.questionIds[index]
            this.reviewRightWrong = reviewRightWrong
        }
        mViewModel.reviewQuestion(bean)
    }

    companion object {
        /**
         * fromReport defaults to false, which allows the bottom action bar to appear.
         */
        fun launch(context: Context, reqBean: StudyTrainDetailReqBean, fromReport: Boolean = false) {
            val intent = Intent(context, TrainAfterActivity::class.java)
            intent.putExtra("reqBean", reqBean)
            intent.putExtra("fromReport", fromReport)
            context.startActivity(intent)
        }
    }
}
