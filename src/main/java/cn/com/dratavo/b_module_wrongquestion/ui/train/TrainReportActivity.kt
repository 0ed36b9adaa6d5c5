/*
 * Shows the report for one finished training homework. The launch helpers pass the id and type as
 * intent extras, and initView asks the view model for the report. The trainReportLiveData observer
 * keeps the result in reportBean and fills the score, mastery, time and answer-card views. Tapping
 * a card cell opens the question detail built from reportBean and answerList, and the retrain
 * button starts a new session and closes this screen. A LiveBus event makes the screen fetch the
 * report again, so the card colours follow later marking.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.train

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.ext.showLoading
import cn.com.dratavo.a_common.app.util.DatetimeUtil
import cn.com.dratavo.a_common.data.model.bean.StudyTrainDetailReqBean
import cn.com.dratavo.a_common.data.model.bean.StudyTrainReportBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.StudyHelper
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmWrongTrain

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import me.hgj.jetpackmvvm.ext.util.formatScore
import me.hgj.jetpackmvvm.ext.util.toFloatOrZero
import me.hgj.jetpackmvvm.ext.util.toIntOrZero
import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

/**
 * 练习报告：变式训练/薄弱项训练提交后的得分、掌握程度、用时和答题卡，点题查看详情（可批阅），可再练一次
 */
class TrainReportActivity : BaseActivity<VmWrongTrain>() {

    companion object {
        /** 变式训练报告；fromRecord=true 时从错题详情的"变式训练记录"进入 */
        fun launch4WrongTrain(context: Context, diyHomeworkId: String, fromRecord: Boolean = false) {
            // fromRecord only changes the title suffix in initView; this entry always uses the
            // wrong-question training type.
            launch(context, diyHomeworkId, StudyHelper.DIY_TYPE_WRONG_TRAIN, fromRecord)
        }

        /** 薄弱项训练报告 */
        fun launch4WeakTrain(context: Context, diyHomeworkId: String) {
            launch(context, diyHomeworkId, StudyHelper.DIY_TYPE_WEAR_TRAIN, false)
        }

        /** 从练习记录进入，isVariant 为变式训练 */
        fun launch4TrainLog(context: Context, diyHomeworkId: String, isVariant: Boolean) {
            // Entry from the practice log always passes fromRecord true, so the title ends in the
            // record suffix rather than the report suffix.
            launch(context, diyHomeworkId, if (isVariant) StudyHelper.DIY_TYPE_WRONG_TRAIN else StudyHelper.DIY_TYPE_WEAR_TRAIN, true)
        }

        /**
         * The extra keys written here must match the ones initView reads; a missing id ends up as
         * an empty string there.
         */
        private fun launch(context: Context, diyHomeworkId: String, diyType: Int, fromRecord: Boolean) {
            val intent = Intent(context, TrainReportActivity::class.java)
            intent.putExtra("diyHomeworkId", diyHomeworkId)
            intent.putExtra("diyType", diyType)
            intent.putExtra("fromRecord", fromRecord)
            context.startActivity(intent)
        }
    }

    private var diyHomeworkId = ""
    /**
     * Holds the intent value until a report carries its own diyType; it picks the title, the
     * retrain launcher and the type sent to the detail screen.
     */
    private var diyType = StudyHelper.DIY_TYPE_WRONG_TRAIN
    /**
     * Stays null until the first successful report, and while it is null openQuestion and
     * trainAgain return without doing anything.
     */
    private var reportBean: StudyTrainReportBean? = null
    /**
     * Backing list of cardAdapter: updateUI refills it in place, and openQuestion maps its order
     * to question ids, so a tapped position lines up with its id.
     */
    private val answerList = ArrayList<StudyTrainReportBean.QuestionAnswerItem>()

    private val cardAdapter = object : BaseQuickAdapter<StudyTrainReportBean.QuestionAnswerItem, BaseViewHolder>(
        R.layout.dialog_train_card_item, answerList
    ) {
        override fun convert(holder: BaseViewHolder, item: StudyTrainReportBean.QuestionAnswerItem) {
            val tvName = holder.getView<TextView>(R.id.tv_name)
            tvName.text = item.questionSeqNum
            //1 对 2 半对 0 错，其余为待批阅
            val colorId = when (item.reviewRightWrong) {
                "1" -> R.color.color_38C3A1
                "2" -> R.color.color_FF9900
                "0" -> R.color.color_red_f26363
                else -> R.color.color_808080
            }
            // Uses the colour picked above, for example "2" gives color_FF9900. Only a fully right
            // answer also gets the hover background.
            tvName.setTextColor(ContextCompat.getColor(context, colorId))
            tvName.setBackgroundResource(if (item.reviewRightWrong == "1") R.drawable.bg_study_card_hover else R.drawable.bg_study_card_nor)
        }
    }

    override fun layoutId(): Int = R.layout.activity_study_train_report

    override fun initView(savedInstanceState: Bundle?) {
        diyHomeworkId = intent?.getStringExtra("diyHomeworkId").toStringNotNull()
        // If the intent is null or the extra is missing, the wrong-question training type is used.
        diyType = intent?.getIntExtra("diyType", StudyHelper.DIY_TYPE_WRONG_TRAIN) ?: StudyHelper.DIY_TYPE_WRONG_TRAIN
        val fromRecord = intent?.getBooleanExtra("fromRecord", false) == true
        val typeName = if (diyType == StudyHelper.DIY_TYPE_WEAR_TRAIN) "薄弱项训练" else "变式训练"
        initTitleBar(typeName + if (fromRecord) "记录" else "报告")

        findViewById<RecyclerView>(R.id.recyclerView).let {
            // The answer card shows five question numbers per row.
            it.layoutManager = GridLayoutManager(mActivity, 5)
            it.adapter = cardAdapter
        }
        // The adapter position is used directly as the index into answerList.
        cardAdapter.setOnItemClickListener { _, _, position -> openQuestion(position) }
        findViewById<TextView>(R.id.tv_train_again).setOnClickListenerNoRepeat { trainAgain() }

        initLoadSir(findViewById<NestedScrollView>(R.id.ll_content))
        // The loading view stays until the trainReportLiveData observer switches to success or
        // empty.
        loadservice.showLoading()
        mViewModel.getTrainReport(diyHomeworkId)
    }

    override fun createObserver() {
        //批阅后刷新报告
        LiveBus.get().subscribe("study_all_refer", Boolean::class.java).observe(this) {
            // The posted value is ignored, and any event on this topic reloads the same homework
            // id.
            mViewModel.getTrainReport(diyHomeworkId)
        }
        mViewModel.trainReportLiveData.observe(this) {
            // A success with a null result is treated like a failure and shows the empty state
            // with the error message.
            if (it.isSuccess() && it.result != null) {
                loadservice.showSuccess()
                reportBean = it.result
                // reportBean is set before updateUI, so taps from now on use the new report.
                updateUI(it.result!!)
            } else {
                loadservice.showEmpty(it.errorMsg)
            }
        }
    }

    private fun updateUI(bean: StudyTrainReportBean) {
        // An empty diyType in the report keeps the type taken from the intent.
        if (bean.diyType.isNotEmpty()) diyType = bean.diyType.toIntOrZero()
        // Falls back to the period name plus the lesson name when the topic name is empty.
        findViewById<TextView>(R.id.tv_topic_name).text =
            if (TextUtils.isEmpty(bean.topicName)) "${bean.periodName}${bean.lessonName}" else bean.topicName
        val score = bean.avgScoreRate.formatScore()
        // An empty formatted score shows "--" instead of a percentage.
        findViewById<TextView>(R.id.tv_score_rate).text = if (TextUtils.isEmpty(score)) "--" else "$score%"
        findViewById<TextView>(R.id.tv_change_rate).let { tv ->
            val change = bean.changeScoreRate.toFloatOrZero()
            // The line is hidden when no change rate is sent, because an empty rate parses to zero
            // and would otherwise show the unchanged text.
            tv.isVisible = bean.changeScoreRate.isNotEmpty()
            tv.text = when {
                change > 0 -> "较上次提升${bean.changeScoreRate.formatScore()}%"
                // The minus sign is stripped so a drop reads as a positive figure: "-12.5" is
                // formatted from "12.5" after the decline wording.
                change < 0 -> "较上次下降${bean.changeScoreRate.replace("-", "").formatScore()}%"
                else -> "与上次持平"
            }
        }
        findViewById<TextView>(R.id.tv_mastery).let { tv ->
            tv.text = StudyHelper.getMasterTipStr(bean.masteryValue)
            tv.setTextColor(ContextCompat.getColor(mActivity, StudyHelper.getMasterColorId(bean.masteryValue)))
        }
        // studyTime is parsed as a float and truncated to an Int before DatetimeUtil formats it,
        // so "95.8" is passed as 95.
        findViewById<TextView>(R.id.tv_study_time).text = "用时：${DatetimeUtil.getCountTime(bean.studyTime.toFloatOrZero().toInt())}"
        findViewById<TextView>(R.id.tv_right_num).text = "答对：${bean.rightQuestionNumber}题"
        findViewById<TextView>(R.id.tv_wrong_num).text = "答错：${bean.wrongQuestionNumber}题"
        // The tip is shown only while at least one question is still waiting to be marked.
        findViewById<TextView>(R.id.tv_review_tips).let { tv ->
            tv.isVisible = bean.reviewQuestionNumber > 0
            tv.text = "还有${bean.reviewQuestionNumber}道题待批阅，点击题号去批阅"
        }
        // The list is refilled in place rather than replaced, because cardAdapter holds this same
        // list instance.
        answerList.clear()
        answerList.addAll(bean.questionAnswerList)
        cardAdapter.notifyDataSetChanged()
        // Retrain is offered unless practiceAgainStatus is "1".
        findViewById<TextView>(R.id.tv_train_again).isVisible = bean.practiceAgainStatus != "1"
    }

    /** 查看某题详情（答案、解析、批阅） */
    private fun openQuestion(index: Int) {
        // Taps made before the first report arrives are ignored.
        val bean = reportBean ?: return
        // Passes every question id in card order together with the tapped index, so the detail
        // screen can start at that question.
        TrainAfterActivity.launch(
            mActivity, StudyTrainDetailReqBean(
                diyType.toString(), bean.diyHomeworkId, bean.diyInfoId,
                ArrayList(answerList.map { it.questionId }), index, bean.questionId, bean.topicId
            ), true
        )
    }

    /** 再练一次 */
    private fun trainAgain() {
        val bean = reportBean ?: return
        // Weak-item training restarts from the report's topic, and wrong-question training
        // restarts from its original question.
        if (diyType == StudyHelper.DIY_TYPE_WEAR_TRAIN) {
            TrainActivity.launchWeakTrain(mActivity, bean.topicId)
        } else {
            TrainActivity.launchWrongTrain(mActivity, bean.questionId)
        }
        // The report screen closes once the new session has been started.
        finish()
    }
}
