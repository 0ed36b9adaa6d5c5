/*
 * Runs a timed practice session of generated questions in one of three modes, chosen by the
 * "diyType" extra: variant training for a wrong question, weak-item training for a topic, or
 * variant training for a single question. initView reads the extras and asks VmWrongTrain for the
 * session detail. When the detail arrives, updateUI builds one TrainFragment and one matching
 * TrainQuestionAnswerBean per question, starts a one-second counter and wires the buttons.
 * Fragments report answers through postAnswer and postMediaResult, which update questionAnswerList
 * in place. submitTrain uploads the collected images, then sends the answers with the elapsed
 * seconds; on success it posts refresh events, opens a result screen and finishes.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.train

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.facade.annotation.Route

import cn.com.dratavo.a_common.app.config.SettingConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.util.DatetimeUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.TitleBar
import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog
import cn.com.dratavo.a_common.app.widget.media.SelectMediaHelper
import cn.com.dratavo.a_common.data.ebook.ImageItem
import cn.com.dratavo.a_common.data.model.bean.StudyTrainDetailBean
import cn.com.dratavo.a_common.data.model.bean.StudyTrainDetailReqBean
import cn.com.dratavo.a_common.data.model.bean.TrainQuestionAnswerBean
import cn.com.dratavo.a_common.data.model.bean.WrongTrainSubmitReqBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.StudyHelper
import cn.com.dratavo.b_module_wrongquestion.adapter.BaseViewPager2Adapter
import cn.com.dratavo.b_module_wrongquestion.ui.ask.view.TrainCardDialog
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmWrongTrain

import com.luck.picture.lib.entity.LocalMedia

import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.util.toStringOrZero
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

/**
 * 变式训练/薄弱项训练
 */
@Route(path = "/wrong/TrainActivity")
class TrainActivity : BaseActivity<VmWrongTrain>() {

    /**
     * Kept so selectPage can rewrite the title each time the page changes.
     */
    private var titleBar: TitleBar? = null
    /**
     * Stays null until the detail request succeeds; showExitDialog treats null as nothing to lose
     * and finishes without asking.
     */
    private var trainDetailBean: StudyTrainDetailBean? = null
    /**
     * Each launcher sets only one of these two ids and leaves the other empty, but both are passed
     * on to the detail, submit and result requests.
     */
    private var hwQuestionId: String = ""
    private var topicId: String = ""
    /**
     * Mode selector, compared against StudyHelper constants to choose titles, visible buttons,
     * confirmation rules and the result screen.
     */
    private var diyType = 0
    private val fragments = ArrayList<TrainFragment>()
    private var baseViewPager2Adapter: BaseViewPager2Adapter? = null
    /**
     * Index-aligned with fragments, so entry i holds the answer for page i. It is public because
     * fragments and the answer-card dialog use it.
     */
    var questionAnswerList = ArrayList<TrainQuestionAnswerBean>()
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * activity, and the timer ticks run on that thread.
     */
    private val countHandler = Handler()
    /**
     * Elapsed seconds since the questions loaded, sent as studyTime on submit.
     */
    private var countTime: Int = 0
    /**
     * Held so releaseTimeTask can remove the self-reposting callback.
     */
    private var countRunnable: Runnable? = null
    /**
     * Index of the page last passed to selectPage.
     */
    private var currentPage: Int = 0

    override fun layoutId(): Int = R.layout.activity_study_train

    companion object {
        /**
         * 启动变式训练练
         */
        fun launchWrongTrain(context: Context, hwQuestionId: String) {
            // When the setting disables variant exercise, this returns without starting anything;
            // launchQuestionTrain has no such gate.
            if (!SettingConfig.hasVariantExercise()) return
            val intent = Intent(context, TrainActivity::class.java)
            intent.putExtra("diyType", StudyHelper.DIY_TYPE_WRONG_TRAIN)
            intent.putExtra("hwQuestionId", hwQuestionId)
            context.startActivity(intent)
        }

        /**
         * 启动薄弱项训练
         */
        fun launchWeakTrain(context: Context, topicId: String) {
            // Returns silently when weak exercise is disabled in the settings.
            if (!SettingConfig.hasWeakExercise()) return
            val intent = Intent(context, TrainActivity::class.java)
            intent.putExtra("diyType", StudyHelper.DIY_TYPE_WEAR_TRAIN)
            intent.putExtra("topicId", topicId)
            context.startActivity(intent)
        }

        /**
         * 启动题目变式训练
         */
        fun launchQuestionTrain(context: Context, hwQuestionId: String) {
            val intent = Intent(context, TrainActivity::class.java)
            intent.putExtra("diyType", StudyHelper.DIY_TYPE_QUESTION_TRAIN)
            intent.putExtra("hwQuestionId", hwQuestionId)
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra falls back to weak-item mode; the ?: 0 applies only when intent itself
        // is null.
        diyType = intent?.getIntExtra("diyType", StudyHelper.DIY_TYPE_WEAR_TRAIN) ?: 0
        hwQuestionId = intent?.getStringExtra("hwQuestionId").toStringNotNull()
        topicId = intent?.getStringExtra("topicId").toStringNotNull()

        // Initial title only; selectPage replaces it once the questions load.
        titleBar =
            initTitleBar(if (diyType == StudyHelper.DIY_TYPE_WEAR_TRAIN) "薄弱项训练" else "变式训练")
        // The back arrow and the system back button both go through showExitDialog, so entered
        // answers trigger the same prompt either way.
        titleBar?.ivReturn?.setOnClickListenerNoRepeat {
            showExitDialog()
        }

        // Loading, success and empty states are shown over ll_content, and the response arrives in
        // createObserver.
        initLoadSir(findViewById<ConstraintLayout>(R.id.ll_content))
        showLoading()
        mViewModel.getStudyTrainDetail(hwQuestionId, topicId, diyType)
    }

    override fun createObserver() {
        // On success with a body, stores the detail and stamps the current mode onto it as a
        // string before building pages, because each TrainFragment receives this bean. An error or
        // a null result shows the empty state with errorMsg.
        mViewModel.wrongTrainDetailLiveData.observe(this) {
            if (it.isSuccess() && it.result != null) {
                loadservice.showSuccess()
                trainDetailBean = it.result
                trainDetailBean?.diyType = diyType.toString() //设置diyType
                updateUI()
            } else {
                loadservice.showEmpty(it.errorMsg)
            }
        }
        // After a successful submit, three bus events tell other screens to refresh.
        // Wrong-question and single-question modes then open TrainAfterActivity with the submit
        // result; weak-item mode opens the weak-train report; in every mode the screen then
        // closes. On failure only a toast is shown and the screen stays open.
        mViewModel.submitTrainResultLiveData.observe(this) {
            if (it.isSuccess()) {
                ToastUtil.show("提交成功")
                LiveBus.get().postEvent("wrong_detail_refer", true)
                LiveBus.get().postEvent("wrong_tab_list_refer", true)
                LiveBus.get().postEvent("study_all_refer", true)
                if (diyType == StudyHelper.DIY_TYPE_WRONG_TRAIN || diyType == StudyHelper.DIY_TYPE_QUESTION_TRAIN) {
                    TrainAfterActivity.launch(
                        mActivity, StudyTrainDetailReqBean(
                            diyType.toStringOrZero(),
                            trainDetailBean?.diyHomeworkId.toStringNotNull(),
                            trainDetailBean?.diyInfoId.toStringNotNull(),
                            it.result,
                            0,
                            hwQuestionId,
                            topicId
                        )
                    )
                } else if (diyType == StudyHelper.DIY_TYPE_WEAR_TRAIN) {
                    TrainReportActivity.launch4WeakTrain(
                        mActivity,
                        trainDetailBean?.diyHomeworkId.toStringNotNull()
                    )
                }
                finish()
            } else {
                ToastUtil.show(it.errorMsg, "提交失败")
            }
        }
    }

    /**
     * 更新UI
     */
    private fun updateUI() {
        // Without at least one question nothing is built: no timer, no pages and no button
        // listeners.
        if (trainDetailBean?.diyQuestionInfoList?.getOrNull(0) == null) return
        // Clears the time label, because the first tick writes to it only one second after the
        // timer starts.
        findViewById<TextView>(R.id.tv_time).text = ""
        initTimeTask()
        loadH5()
        // Weak-item mode shows the answer card and the mini submit button, and other modes show
        // only the regular submit button. Both submit buttons call submitTrain with its
        // completeness check on.
        findViewById<TextView>(R.id.tv_card).also {
            it.isVisible = diyType == StudyHelper.DIY_TYPE_WEAR_TRAIN
        }
        findViewById<TextView>(R.id.tv_submit_mini).also {
            it.isVisible = diyType == StudyHelper.DIY_TYPE_WEAR_TRAIN
        }
        findViewById<TextView>(R.id.tv_submit).also {
            it.isVisible = diyType != StudyHelper.DIY_TYPE_WEAR_TRAIN
        }
        //极简模式提交按钮
        findViewById<TextView>(R.id.tv_submit_mini).setOnClickListenerNoRepeat {
            submitTrain()
        }
        //普通模式提交按钮
        findViewById<TextView>(R.id.tv_submit).setOnClickListenerNoRepeat {
            submitTrain()
        }
        //答题卡
        findViewById<TextView>(R.id.tv_card).setOnClickListenerNoRepeat {
            TrainCardDialog(
                mActivity,
                questionAnswerList,
                TrainActivityUpdateUIClosure1x3x1(this)
            ).show()
        }

    }

    //加载网页
    private fun loadH5() {
        //计算答题列表答案信息
        fragments.clear()
        // Builds an answer slot and a fragment at the same index for each question. Questions with
        // typeId "4" are answered with images, so they get an empty image list; the rest get an
        // empty answer string.
        trainDetailBean?.diyQuestionInfoList?.forEachIndexed { index, item ->
            val bean = TrainQuestionAnswerBean()
            bean.questionId = item.questionId
            bean.seqNumName = item.seqNumName
            if (item.typeId != "4") {
                bean.answerString = ""
            } else {
                bean.answerImageList = ArrayList()
            }
            questionAnswerList.add(bean)
            // Each fragment receives the whole detail bean plus its own index.
            fragments.add(
                TrainFragment.newInstance(
                    false,
                    index,
                    trainDetailBean!!
                )
            )
        }
        // The adapter and the page callback are created once. Later calls reuse the adapter over
        // the same fragments list, which was cleared and refilled above, so a notify is enough.
        if (baseViewPager2Adapter == null) {
            baseViewPager2Adapter = BaseViewPager2Adapter(this, fragments)
            findViewById<ViewPager2>(R.id.viewPager2).adapter = baseViewPager2Adapter
            findViewById<ViewPager2>(R.id.viewPager2).registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    selectPage(position)
                }
            })
        } else {
            baseViewPager2Adapter?.notifyDataSetChanged()
        }
        // The limit is set to the question count so every page stays alive and keeps its input
        // while the user swipes; for example, 5 questions give a limit of 5. A null list falls
        // back to 1.
        findViewById<ViewPager2>(R.id.viewPager2).offscreenPageLimit =
            trainDetailBean?.diyQuestionInfoList?.size ?: 1 //预加载所有fragment
        // Sets the title for page 0 directly rather than waiting for the page callback.
        selectPage(0) //UI变动
        changeButton()
    }

    //选择某题
    internal fun selectPage(position: Int) {
        // In wrong-question mode the title is "变式训练-" plus the page's seqNumName. Weak-item mode
        // shows a 1-based counter: position 2 of 5 questions gives "3/5". Other modes show the
        // plain title.
        currentPage = position
        titleBar?.tvTitle?.text = if (diyType == StudyHelper.DIY_TYPE_WRONG_TRAIN) {
            "变式训练-${trainDetailBean?.diyQuestionInfoList?.get(position)?.seqNumName}"
        } else if (diyType == StudyHelper.DIY_TYPE_WEAR_TRAIN) {
            "${position + 1}/${trainDetailBean?.diyQuestionInfoList?.size}"
        } else if (diyType == StudyHelper.DIY_TYPE_QUESTION_TRAIN) {
            "变式训练"
        } else {
            "变式训练"
        }
    }

    //收到 某一题答案改变的通知
    fun postAnswer(questionId: String, answer: String) {
        // Updates every entry whose questionId matches; an unknown id changes nothing. Fragments
        // call this when an answer changes.
        questionAnswerList.forEach {
            if (questionId == it.questionId) {
                it.answerString = answer
            }
        }
        changeButton()
    }


    /**
     * Replaces the question's images with the converted picker result and starts uploading them at
     * once. Entries without an image list are left unchanged by the ?. calls.
     */
    fun postMediaResult(questionId: String, result: ArrayList<LocalMedia>) {
        questionAnswerList.forEach {
            if (questionId == it.questionId) {
                it.answerImageList?.clear()
                it.answerImageList?.addAll(SelectMediaHelper.switchFile(result))
                it.answerImageList?.let { imgList ->
                    SelectMediaHelper.uploadFile(imgList)
                }
            }
        }
        changeButton()
    }

    //计算是否全部作答
    private fun changeButton() {
        var isCompleted = true
        questionAnswerList.forEach {
            // A question counts as answered when it has non-empty text or a non-empty image list;
            // the first unanswered one turns isCompleted false.
            if (isCompleted && TextUtils.isEmpty(it.answerString)) {
                if (it.answerImageList.isNullOrEmpty()) {
                    isCompleted = false
                }
            }
        }
    }

    /**
     * 提交变式题目
     */
    internal fun submitTrain(contCheck: Boolean = true) { //默认需要检测完成情况
        // The network is checked first, so offline no dialog opens and no upload starts.
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil.showShort(R.string.network_error)
            return
        }
        // Uses the same answered rule as changeButton.
        var isCompleted = true
        questionAnswerList.forEach {
            if (isCompleted && TextUtils.isEmpty(it.answerString)) {
                if (it.answerImageList.isNullOrEmpty()) {
                    isCompleted = false
                }
            }
        }

        // With contCheck on, an incomplete set asks the user to confirm. A complete set asks only
        // in weak-item mode, and other modes submit directly. Confirming calls submitTrain(false)
        // again, which skips both dialogs and goes straight to upload; cancelling does nothing.
        if (contCheck) {
            if (!isCompleted) {
                CommonDialog.Builder(this).setCancelable(true)
                    ?.setCanceledOnTouchOutside(true)
                    ?.setIcon(R.mipmap.ic_study_train_warn)
                    ?.setTitle("题目未做完，确定要提交？")
                    ?.setContent("提交后，就不能修改了哦")
                    ?.setCircleButton()   //圆角Button
                    ?.setDoubleButton(
                        "取消",
                        "确定",
                        object : CommonDialog.DoubleClickListener {
                            override fun onLeftClick(selected: Boolean) {
                            }

                            override fun onRightClick(selected: Boolean) {
                                submitTrain(false)
                            }
                        }
                    )?.create()?.show()
                return
            } else {
                //只有薄弱项训练强制检测
                if (isCompleted && diyType == StudyHelper.DIY_TYPE_WEAR_TRAIN) {
                    CommonDialog.Builder(this).setCancelable(true)
                        ?.setCanceledOnTouchOutside(true)
                        ?.setTitle("确定提交答案？")
                        ?.setContent("提交后，就不能修改了哦")
                        ?.setDoubleButton(
                            "取消",
                            "确定",
                            object : CommonDialog.DoubleClickListener {
                                override fun onLeftClick(selected: Boolean) {
                                }

                                override fun onRightClick(selected: Boolean) {
                                    submitTrain(false)
                                }
                            }
                        )?.create()?.show()
                    return
                }
            }
        }

        //提交答案
        val imageList = ArrayList<ImageItem>()
        questionAnswerList.forEach {
            it.answerImageList?.let { it1 -> imageList.addAll(it1) }
        }
        SelectMediaHelper.uploadFile(
            imageList,
            object : SelectMediaHelper.UploadCallback {
                // Loading starts with the upload; on a failed upload it is dismissed and no
                // request is sent.
                override fun onUploadStart() {
                    showLoading()
                }

                override fun onUploading(successNum: Int, totalNum: Int) {

                }

                override fun onUploadResult(isSuccess: Boolean) {
                    if (!isSuccess) {
                        dismissLoading()
                        ToastUtil.show("提交失败，请稍后重试")
                    } else {
                        // studyTime is countTime at this moment in seconds. submitType is always
                        // "1", and questionDetailList carries every answer slot, including
                        // unanswered ones.
                        val submitReqBean = WrongTrainSubmitReqBean().apply {
                            this.diyType = this@TrainActivity.diyType.toStringOrZero()
                            this.hwQuestionId = this@TrainActivity.hwQuestionId.toStringNotNull()
                            this.topicId = this@TrainActivity.topicId.toStringNotNull()
                            this.diyHomeworkId =
                                trainDetailBean?.diyHomeworkId.toStringNotNull()
                            this.diyInfoId =
                                trainDetailBean?.diyInfoId.toStringNotNull()
                            this.submitType = "1"  //固定1
                            this.studyTime = countTime.toString()
                            this.questionDetailList = questionAnswerList
                        }
                        mViewModel.submitTrain(submitReqBean)
                    }
                }
            }
        )
    }

    /**
     * The system back button goes through the same exit prompt as the title bar arrow.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * 显示退出询问弹框
     */
    private fun showExitDialog() {
        // If the detail never loaded, the screen closes at once.
        if (trainDetailBean == null) {
            finish()
            return
        }
        // Here isCompleted means at least one answer exists: it turns true as soon as any entry
        // has text or images. Only then is the user asked to confirm; with nothing entered the
        // screen closes directly.
        var isCompleted = false
        questionAnswerList.forEach {
            if (!isCompleted && (!TextUtils.isEmpty(it.answerString) || !it.answerImageList.isNullOrEmpty())) {
                isCompleted = true
            }
        }
        if (isCompleted) {
            CommonDialog.Builder(this).setCancelable(true)
                ?.setCanceledOnTouchOutside(true)
                ?.setTitle("确定要退出？")
                ?.setContent("退出后，练习记录不保存哦")
                ?.setDoubleButton(
                    "取消",
                    "确定",
                    object : CommonDialog.DoubleClickListener {
                        override fun onLeftClick(selected: Boolean) {
                        }

                        override fun onRightClick(selected: Boolean) {
                            finish()
                        }
                    }
                )?.create()?.show()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        // The timer callback is removed on destroy, so the self-reposting runnable stops updating
        // the closed screen and no longer keeps it referenced.
        super.onDestroy()
        releaseTimeTask()
    }

    //计时相关
    private fun initTimeTask() {
        // The label is hidden in single-question mode, but the counter still runs there, so
        // studyTime is sent in every mode.
        findViewById<TextView>(R.id.tv_time).isVisible = diyType != StudyHelper.DIY_TYPE_QUESTION_TRAIN
        countTime = 0
        // Each tick shows countTime, increments it and reposts itself one second later. The first
        // tick at 1 s shows 0 and the tick at 2 s shows 1, so the label runs one second behind the
        // actual elapsed time.
        countRunnable = Runnable {
            findViewById<TextView>(R.id.tv_time)?.text =
                DatetimeUtil.getCountTime(countTime, true)
            countTime++
            countHandler.postDelayed(countRunnable!!, 1000)
        }
        countHandler.postDelayed(countRunnable!!, 1000)

    }

    
    /**
     * The reference is cleared after removal, so a second release does nothing.
     */
    private fun releaseTimeTask() {
        countRunnable?.let { countHandler.removeCallbacks(it) }
        countRunnable = null
    }

}
