/*
 * Shows one homework question at a time in a bottom-anchored dialog: a title, previous and next
 * arrows, a detail button, optional AI-review and micro-lecture buttons, a review tag, and one of
 * three answer panels. Callers use showDialog, which adds the fragment synchronously, and then
 * showPopupWindow, which stores the homework, copies its question list and calls updateSeqUI.
 * updateSeqUI redraws everything for the current questionBean and runs again each time the arrows
 * change it. The companion fields are written with the current homework and question before an
 * answer panel is refreshed. The subjective panel's WebView can be preloaded with preLoadWebView
 * and released with destroyWebView.
 */
package cn.com.dratavo.b_module_home.ui.widget

import android.content.MutableContextWrapper
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.WebViewConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.setDrawableLeft
import cn.com.dratavo.a_common.app.help.WebViewPool
import cn.com.dratavo.a_common.app.help.safeDestroyAndRemove
import cn.com.dratavo.a_common.app.util.TempLogUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.dialog.AiReviewDialog
import cn.com.dratavo.a_common.app.widget.webview.MyWebView
import cn.com.dratavo.a_common.app.widget.webview.WebViewUtil
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean
import cn.com.dratavo.a_common.ui.wei.WeiDetailActivity
import cn.com.dratavo.b_module_home.R
import cn.com.dratavo.b_module_home.ui.HomeworkSingleDetailActivity

import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class BottomSeqDialog : DialogFragment() {

    private lateinit var homeworkDetailBean: HomeworkDetailBean
    private lateinit var questionBean: HomeworkDetailBean.QuestionBean
    private val questionList = mutableListOf<HomeworkDetailBean.QuestionBean>()
    /**
     * These are the neighbours of questionBean in questionList, and each is null at its end of the
     * list. updatePreNext recomputes them on every redraw.
     */
    private var preItem: HomeworkDetailBean.QuestionBean?=null
    private var nextItem: HomeworkDetailBean.QuestionBean?=null
    private var seqIndex = -1
    private var webView: MyWebView? = null
    /**
     * These hold one value per process, shared by every instance of this dialog. Because they are
     * lateinit, reading them before the first updateSeqUI throws.
     */
    companion object {
        //不是很优美的方法
        lateinit var dialogHomeworkDetailBean: HomeworkDetailBean
        lateinit var dialogQuestionBean: HomeworkDetailBean.QuestionBean
    }

    /**
     * Builds the WebView on the application context inside a MutableContextWrapper, starts loading
     * the modal page and keeps it in webView. updateSeqUI then reuses this instance instead of
     * building a new one.
     */
    fun preLoadWebView(): MyWebView {
        webView= MyWebView(MutableContextWrapper(BaseApplication.app))
        //独立页面加载
        webView?.loadUrl(WebViewUtil.addCommonParams(WebViewConfig.getH5Url("/report/homework-modal")))
        return webView!!
    }
    /**
     * This does nothing if no WebView was ever preloaded.
     */
    fun destroyWebView(){
        webView?.safeDestroyAndRemove()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 去除标题 Dialog
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // attachToRoot is false because DialogFragment attaches the view itself.
        return inflater.inflate(
            R.layout.view_pop_seq_bottom,
            container,
            false
        )
    }

    //Activity创建完成
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        TempLogUtil.debug("onActivityCreated()")
        // The window exists only after the dialog is created, so styling happens here. The window
        // gets a transparent background, full width, content height and bottom gravity, and the
        // keyboard stays hidden.
        dialog?.window?.run {
            setBackgroundDrawable(BitmapDrawable())
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            attributes = attributes?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
        }
    }

    fun showDialog(
        fragmentManager: FragmentManager,
        homeworkDetailBean: HomeworkDetailBean,
        seq: HomeworkDetailBean.QuestionBean
    ){
        // On an instance already added, showNow is skipped and only the content is refreshed.
        // showNow commits synchronously, so requireView() inside updateSeqUI finds an inflated
        // view.
        if(!this@BottomSeqDialog.isAdded){
            showNow(fragmentManager,"BottomSeqDialog")
            TempLogUtil.debug("加载DialogFragment=${this@BottomSeqDialog}")
        }
        showPopupWindow(homeworkDetailBean,seq)
    }
    private fun showPopupWindow(
        homeworkDetailBean: HomeworkDetailBean,
        seq: HomeworkDetailBean.QuestionBean,
    ){
        this.homeworkDetailBean = homeworkDetailBean
        this.questionBean = seq
        questionList.clear()
        // The list is copied so the arrows navigate a snapshot. The !! throws if the homework has
        // no question list.
        questionList.addAll(homeworkDetailBean.getQuestionList()!!)
        updateSeqUI()
        //dismiss时移除popupWindow
        dialog?.setOnDismissListener {
            dismiss()
        }
        //预加载 提高打开速度
        WebViewPool.preLoadWrongPage("/singleDetails")
    }

    private fun updateSeqUI() {
        //数据条件埋点
        LiveBus.get().postEvent("homework_detail_click_header_seq",questionBean)

        // All three conditions must hold: the homework flag equals "1", the question is a Chinese
        // composition and trajectoryStatus equals "1".
        val shouldUseAiReview=homeworkDetailBean.extend?.useCompositionAiReview=="1" //开启实验AI批改
                &&questionBean.isCompositionCN() //作文题
                &&(questionBean.trajectoryStatus=="1") //过程分
        updatePreNext()
        requireView().findViewById<TextView>(R.id.tv_title).text= "题号：${questionBean.seqNumName}"
        // For example, with AI review on and alarmStatus "2" the button reads "完整AI报告". With
        // alarmStatus "4", or with AI review off, it reads "本题详情".
        requireView().findViewById<TextView>(R.id.tv_detail).text=
            if(!shouldUseAiReview){"本题详情"}
        else if(questionBean.alarmStatus!="4"){"完整AI报告"}
        else {"本题详情"}

        requireView().findViewById<TextView>(R.id.tv_detail).setOnClickListenerNoRepeat {
            toSingleDetailActivity()
        }
        // The AI review button appears only when aiSolveQuestion equals "1".
        requireView().findViewById<ImageView>(R.id.iv_ai_review).visibility= if(questionBean.aiSolveQuestion=="1")View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.iv_ai_review).setOnClickListenerNoRepeat {
            // Both a null and an empty parentId fall back to the question's own id. For example,
            // "" becomes questionId, while "P1" stays "P1".
            var parentId=questionBean.parentId.let { if (it.isNullOrEmpty()) null else it } //复合题关联
            parentId=parentId?:questionBean.questionId //原题关联
            val supportFragmentManager=requireActivity().supportFragmentManager
            AiReviewDialog.showDialog(
                fragmentManager = supportFragmentManager,
                homeworkId = homeworkDetailBean.extend?.homeworkId.toStringNotNull(),
                questionId = parentId
            )
            // delayDismiss closes the dialog after another screen or dialog is opened, except in
            // debug builds.
            delayDismiss()
        }
        //Wei播放
        requireView().findViewById<TextView>(R.id.iv_wei_play).visibility=View.GONE
        // The micro-lecture button becomes visible, and gets its listener, only when
        // microlectureList has at least one entry.
        if(!questionBean.microlectureList.isNullOrEmpty()){
            requireView().findViewById<TextView>(R.id.iv_wei_play).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.iv_wei_play).setOnClickListenerNoRepeat {
                WeiDetailActivity.launch(requireContext(),questionBean.questionId)
                delayDismiss()
            }
        }
        //答案评估标签
        updateReviewTag()

        // These are set before a panel's updateSeqUI is called, so the panel sees the question now
        // being shown.
        dialogHomeworkDetailBean=homeworkDetailBean
        dialogQuestionBean=questionBean
        //隐藏全部 显示对应
        requireView().findViewById<BottomContentView01>(R.id.ll_answer_objective).visibility=View.GONE
        requireView().findViewById<BottomContentView02Web>(R.id.ll_answer_subjective_web).visibility=View.GONE
        requireView().findViewById<BottomContentView02CompositionAi>(R.id.ll_answer_composition_ai).visibility=View.GONE
        if(questionBean.isObjective()) {
            requireView().findViewById<BottomContentView01>(R.id.ll_answer_objective).visibility=View.VISIBLE
            requireView().findViewById<BottomContentView01>(R.id.ll_answer_objective).updateSeqUI()
        }else if(shouldUseAiReview&&questionBean.alarmStatus!="4") {
            //启用AI批改
            requireView().findViewById<BottomContentView02CompositionAi>(R.id.ll_answer_composition_ai).visibility=View.VISIBLE
            requireView().findViewById<BottomContentView02CompositionAi>(R.id.ll_answer_composition_ai).updateSeqUI()
        }else{
            //兜底方案 如果没有预加载的WebView 在这里重新加载一遍
            requireView().findViewById<BottomContentView02Web>(R.id.ll_answer_subjective_web).visibility=View.VISIBLE
            // A preloaded WebView is reused. Without one, a new one is created and stored in
            // webView, so it is loaded only once.
            requireView().findViewById<BottomContentView02Web>(R.id.ll_answer_subjective_web).updateSeqUI(webView?:preLoadWebView())
        }
    }

    /**
     * reviewTag "1" shows a green "优秀答案" with the right icon, and "0" shows a red "典型错误" with the
     * wrong icon. Any other value, null included, hides the row, as do objective questions.
     */
    private fun updateReviewTag(){
        if (questionBean.isObjective()){
            requireView().findViewById<ConstraintLayout>(R.id.ll_answer_evaluation)?.visibility=View.GONE
            return
        }
        if (questionBean.reviewTag !="1"&&questionBean.reviewTag !="0"){
            //没有标签 隐藏
            requireView().findViewById<ConstraintLayout>(R.id.ll_answer_evaluation)?.visibility=View.GONE
            return
        }
        //有标签
        requireView().findViewById<ConstraintLayout>(R.id.ll_answer_evaluation)?.visibility=View.VISIBLE
        val isRight=questionBean.reviewTag =="1"
        val iconId=if(isRight) R.mipmap.ic_wall_item_right else R.mipmap.ic_wall_item_wrong
        val colorId=if(isRight) R.color.color_38C3A1 else R.color.color_red_f26363
        requireView().findViewById<TextView>(R.id.tv_answer_evaluation).text=if(isRight) "优秀答案" else "典型错误"
        requireView().findViewById<TextView>(R.id.tv_answer_evaluation).setTextColor(ContextCompat.getColor(requireContext(),colorId))
        requireView().findViewById<TextView>(R.id.tv_answer_evaluation).setDrawableLeft(iconId)
    }
    private fun updatePreNext() {
        // The current question is matched by questionId. At index 0, for example, preItem is
        // getOrNull(-1), which is null, and nextItem is the second question.
        val index = questionList.indexOfFirst { it.questionId == questionBean.questionId }
        seqIndex = index
        preItem=questionList.getOrNull(index-1)
        nextItem=questionList.getOrNull(index+1)
        //设置箭头颜色
        requireView().findViewById<TextView>(R.id.tv_pre).setTextColor(ContextCompat.getColor(requireContext(),
            if(preItem!=null) R.color.color_38C3A1 else R.color.color_38C3A1_50
        ))
        // An arrow with no neighbour is tinted with the 50% colour but stays clickable, and a
        // click on it shows a toast.
        requireView().findViewById<TextView>(R.id.tv_next).setTextColor(ContextCompat.getColor(requireContext(),
            if(nextItem!=null) R.color.color_38C3A1 else R.color.color_38C3A1_50
        ))
        //设置点击事件
        requireView().findViewById<TextView>(R.id.tv_pre).setOnClickListenerNoRepeat {
            //切换题目
            preItem?.let {
                // Navigation only reassigns questionBean and redraws. The redraw recomputes the
                // neighbours and re-registers these listeners.
                questionBean=it
                updateSeqUI()
            }?:ToastUtil.show("已经是第一题啦")
        }
        requireView().findViewById<TextView>(R.id.tv_next).setOnClickListenerNoRepeat {
            //切换题目
            nextItem?.let {
                questionBean=it
                updateSeqUI()
            }?:ToastUtil.show("已经是最后一题啦")
        }
    }
    /**
     * Builds parallel lists with one entry per top-level question. A sub-question is keyed by its
     * parentId with its questionId kept, a standalone question is keyed by its own id with "", and
     * later sub-questions of the same parent are skipped.
     */
    private fun toSingleDetailActivity(){
        var index = 0
        val parentQuestionIdList = arrayListOf<String>()
        val questionIdList = arrayListOf<String>()
        val questionTypeList = arrayListOf<String>()
        homeworkDetailBean.getQuestionList()?.forEach loip@{
            val (parentQuestionId: String, questionId: String) = if (!TextUtils.isEmpty(
                    it.parentId
                )
            ) {
                it.parentId to it.questionId
            } else {
                it.questionId to ""
            }
            // 过滤重复parentId/questionId
            if (parentQuestionIdList.contains(parentQuestionId)) {
                return@loip
            }
            parentQuestionIdList.add(parentQuestionId)
            questionIdList.add(questionId)
            questionTypeList.add(it.questionType)
        }
        // For example, with questions A, P/B1 and P/B2, the key list is [A, P] and the id list is
        // ["", B1]. Opening B2 gives index 1 and replaces B1 with B2, so the detail screen opens
        // on B2.
        if (!TextUtils.isEmpty(questionBean.parentId)) {
            index = parentQuestionIdList.indexOf(questionBean.parentId)
            questionIdList[index] = questionBean.questionId
        } else {
            index = parentQuestionIdList.indexOf(questionBean.questionId)
        }

        HomeworkSingleDetailActivity.launch(
            requireContext(),
            homeworkDetailBean,
            parentQuestionIdList,
            questionIdList,
            questionTypeList,
            index
        )
        delayDismiss()
    }
    /**
     * In debug builds the dialog deliberately stays open after navigation.
     */
    private fun delayDismiss() {
        if(ENV.DEBUG)return //调试环境下不关闭
        dismiss()
    }
}
