/*
 * Shows an AI grading report for one homework question in two switchable panes: a summary pane
 * with the score, a score band and a web chart, and a review pane listing good and improvable
 * sentences. The tab strip, its selection helper and the pane views are built in the init block
 * once the layout is inflated. init() stores the ids and starts the request, and updateUI() fills
 * both panes from aiReportBean. The second tab stays hidden until showTab2() runs, which happens
 * only when the report has analysis data. Sentence selection is kept as isSelected flags on the
 * items of sentenceList, which is the same list object the adapter draws from.
 */
package cn.com.dratavo.a_common.ui.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.config.WebViewConfig
import cn.com.dratavo.a_common.app.ext.setBold
import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.app.widget.webview.WebViewUtil
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.AiReportBean
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.view_ai_report.view.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import me.hgj.jetpackmvvm.ext.util.formatScore
import me.hgj.jetpackmvvm.ext.util.toFloatOrZero
import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * AI批改报告视图
 */
class AiReportView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int? = 0) : RelativeLayout(context, attributeSet, defStyleAttr!!) {

    /**
     * Receives the position of a sentence the user taps in the review pane's horizontal list.
     */
    interface AiReportCallback {
        fun onSelect(index: Int)
    }

    /**
     * Null until init() runs, so sentence taps before that notify nobody.
     */
    private var callback: AiReportCallback? = null

    /**
     * Internal, so other code in this module can set the report and then call updateUI() to
     * redraw.
     */
    internal var aiReportBean: AiReportBean? = null

    private var commonNavigator: CommonNavigator? = null
    private var commonNavigatorAdapter: CommonNavigatorAdapter? = null
    private var fragmentContainerHelper: FragmentContainerHelper? = null

    /**
     * Read by the navigator adapter's getCount: false limits the tab strip to the first title
     * only.
     */
    private var showTab2 = false

    /**
     * The three ids are kept because updateUI4Tab1Content later adds them to the chart URL, so
     * init() must run before the report is drawn.
     */
    private var homeworkId: String = ""
    private var questionId: String = ""
    private var studentId: String = ""
    /**
     * Shows the summary pane at once while the request is still loading.
     */
    fun init(homeworkId: String, questionId: String, studentId: String, callback: AiReportCallback) {
        this.callback = callback
        this.homeworkId = homeworkId
        this.questionId = questionId
        this.studentId = studentId
        reqHttp(homeworkId, questionId)

        changeTab(0)
    }


    /**
     * Index 0 names the summary pane and index 1 the review pane; getTitleView and changeTab both
     * rely on this order.
     */
    private var titles = arrayOf("综合分析", "作文精批")
    private fun initFragment() {
        commonNavigator = CommonNavigator(context)
        // Tab titles are built on demand by the navigator, so changing showTab2 takes effect only
        // after notifyDataSetChanged.
        commonNavigatorAdapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                if (showTab2) {
                    return titles.size
                }
                return 1
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = CommonPagerTitleView(context)

                val customLayout = R.layout.view_tab_item
                commonPagerTitleView.setContentView(customLayout)
                val tv_value = commonPagerTitleView.findViewById<TextView>(R.id.tv_value)
                tv_value.text = titles[index]
                commonPagerTitleView.onPagerTitleChangeListener = AiReportViewInitFragmentGetTitleViewClosure1x1(tv_value, context)
                // A tap switches panes the same way changeTab does, without calling the callback.
                commonPagerTitleView.setOnClickListener {
                    ll_report.visibility= if(index==0) View.VISIBLE else View.GONE
                    ll_review.visibility= if(index==1) View.VISIBLE else View.GONE
                    fragmentContainerHelper?.handlePageSelected(index)
                }
                return commonPagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY keeps the line at the fixed lineWidth of 32dp rather than the
                // title's width; it is 4dp high with 2dp rounded ends.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 32.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.setColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
                return indicator
            }
        }
        commonNavigator?.adapter = commonNavigatorAdapter
        magic_indicator.navigator = commonNavigator
        // The helper is only used to move the indicator's selection through handlePageSelected; no
        // fragments are attached to it.
        fragmentContainerHelper = FragmentContainerHelper(magic_indicator)
    }

    /**
     * Adds the second tab title by raising getCount from 1 to titles.size.
     */
    private fun showTab2() {
        showTab2 = true
        commonNavigatorAdapter?.notifyDataSetChanged()
    }
    private fun changeTab(index: Int) {
        ll_report.visibility= if(index==0) View.VISIBLE else View.GONE
        ll_review.visibility= if(index==1) View.VISIBLE else View.GONE
        fragmentContainerHelper?.handlePageSelected(index)
    }

    /**
     * Marks only selectIndex as selected, redraws the numbers and switches to the review pane. An
     * index outside the list leaves every item deselected and the review text as it was, since
     * getOrNull returns null.
     */
    fun updateIndex(selectIndex: Int) {
        sentenceList.forEachIndexed { index, sentenceItem ->
            sentenceItem.isSelected = index == selectIndex
        }
        questionAdapter.notifyDataSetChanged()
        sentenceList.getOrNull(selectIndex)?.let { updateUI4Sentence(it) }
        recyclerView.scrollToPosition(selectIndex)
        changeTab(1)
    }

    /**
     * The request runs in a new main-thread coroutine, and emptyView shows the loading state until
     * another state replaces it.
     */
    private fun reqHttp(homeworkId: String, questionId: String) {
        emptyView.showLoading()
        MainScope().launch(block = AiReportViewReqHttpClosure(homeworkId, questionId, this))
    }

    /**
     * The checks below run in order and each early return leaves the rest of the report undrawn.
     * The score is first written as aiScore over questionScore, and two of the cases then
     * overwrite it.
     */
    internal fun updateUI() {
        tv_grade.text = "${aiReportBean?.gradeName.toStringNotNull()}"
        tv_number.text = "全文${aiReportBean?.totalWordNum.toStringNotNull()}字"

        val questionScore = aiReportBean?.questionScore.formatScore()
        val aiScore = aiReportBean?.aiScore.formatScore()

        tv_score.let {
            SpanUtils.with(it)
                .append("${aiScore}分")
                .setForegroundColor(ContextCompat.getColor(context, R.color.color_red_f26363))
                .setFontSize(context.resources.getDimension(R.dimen.dp_18).toInt())
                .append("/${questionScore}分")
                .create()
        }
        // A submitStatus of "0" shows "--" in place of the AI score.
        if (aiReportBean?.submitStatus == "0") {
            tv_score.let {
                SpanUtils.with(it)
                    .append("--")
                    .setForegroundColor(ContextCompat.getColor(context, R.color.color_red_f26363))
                    .setFontSize(context.resources.getDimension(R.dimen.dp_18).toInt())
                    .append("/${questionScore}分")
                    .create()
            }
            return
        }
        // An autoAIReview of "4" forces the shown AI score to 0.
        if (aiReportBean?.autoAIReview == "4") {
            tv_score.let {
                SpanUtils.with(it)
                    .append("0分")
                    .setForegroundColor(ContextCompat.getColor(context, R.color.color_red_f26363))
                    .setFontSize(context.resources.getDimension(R.dimen.dp_18).toInt())
                    .append("/${questionScore}分")
                    .create()
            }
            return
        }

        // Only the empty view's state is changed here; the score line set above stays as written.
        if (aiReportBean?.alarmStatus == "4") {
            emptyView.showEmpty("AI批改失败", R.mipmap.ic_empty_ai)
            return
        }

        // Without analysis results, both status branches show the same generating message.
        if (aiReportBean?.analysisResult == null) {
            if (aiReportBean?.status ?: "" == "5") {
                emptyView.showEmpty("正在生成AI点评内容...", R.mipmap.ic_empty_ai)

            } else {
                emptyView.showEmpty("正在生成AI点评内容...", R.mipmap.ic_empty_ai)
            }
            return
        }


        // Reached only when the report has analysis results, so the second tab is added only for a
        // complete report.
        ll_content.visibility = View.VISIBLE
        tv_composition_ai_comment.text = "${aiReportBean?.analysisResult?.score?.comment.toStringNotNull()}"
        tv_composition_ai_suggestions.text = "${aiReportBean?.analysisResult?.score?.suggestions.toStringNotNull()}"


        updateUI4Tab1Content()

        showTab2()

        update4Tab2()

        // The report opens on the summary pane even if a sentence had been chosen earlier.
        ll_report.visibility = View.VISIBLE
        ll_review.visibility = View.GONE
    }


    private fun updateUI4Tab1Content() {
        // The AI score as a percentage of the question's full score, for example 42 of 50 gives
        // 84.0. A zero full score gives infinity or NaN, and neither lands in a band below.
        val scoreInt = aiReportBean?.aiScore.formatScore().toFloatOrZero() * 100 / aiReportBean?.questionScore.formatScore().toFloatOrZero()
        // toInt truncates, so 89.9 becomes 89 and falls in band 4, not 5.
        val value = scoreInt.toInt()
        // 按得分百分比映射到进度档位
        var progress = 0
        // Percentages below 40 or above 100 match no range and keep band 0, the lowest label.
        when (value) {
            in 90..100 -> {
                progress = 5
            }
            in 75..89 -> {
                progress = 4
            }
            in 65..74 -> {
                progress = 3
            }
            in 60..64 -> {
                progress = 2
            }
            in 40..59 -> {
                progress = 1
            }
        }


        // Six labels make the bar's range 0 to 5, one step per band.
        progressBar.max = progressLabs.size - 1
        progressBar.progress = progress


        val targetId = progressLabs[progress]
        // Constraining both the start and end of the marker image to the chosen label centres it
        // horizontally on that label.
        val img_layoutParams = iv_progress.layoutParams as ConstraintLayout.LayoutParams
        img_layoutParams.startToStart = targetId
        img_layoutParams.endToEnd = targetId
        iv_progress.layoutParams = img_layoutParams


        // Only the label at the current band is bold and green; all the others are grey.
        for ((index, id) in progressLabs.withIndex()) {
            val tv = findViewById<TextView>(id)
            if (progress == index) {
                tv.setBold(true)
                tv.setTextColor(ContextCompat.getColor(tv.context, R.color.color_38C3A1))
            } else {
                tv.setBold(false)
                tv.setTextColor(ContextCompat.getColor(tv.context, R.color.color_BBBBBB))
            }
        }

        // The chart page gets the common parameters plus the three ids saved in init().
        val url = WebViewConfig.getH5Url("/chartForEssay")
            .let { WebViewUtil.addCommonParams(it) }
            .let { WebViewUtil.addUrlParams(it, "homeworkId", homeworkId) }
            .let { WebViewUtil.addUrlParams(it, "questionId", questionId) }
            .let { WebViewUtil.addUrlParams(it, "studentId", studentId) }
        webView_ai_report_chart.loadUrl(url)
        webView_ai_report_chart.isVerticalScrollBarEnabled = false
        webView_ai_report_chart.isHorizontalScrollBarEnabled = false
    }

    private fun update4Tab2() {
        // A sentence with several start locations becomes one list entry per location.
        val list = ArrayList<AiReportBean.AnalysisResult.SentenceItem>()
        aiReportBean?.analysisResult?.goodSentence?.forEach { item ->
            item.startLoc.forEach {
                // localStart is written on the shared item and then copied through a JSON round
                // trip, so each entry keeps its own location. The original item is left holding
                // its last location.
                item.localStart = it.toInt()
                val newItem = GsonUtils.jsonToBean(GsonUtils.toJson(item), AiReportBean.AnalysisResult.SentenceItem::class.java)
                newItem?.let { it1 -> list.add(it1) }
            }
        }

        aiReportBean?.analysisResult?.optimized?.forEach { item ->
            item.startLoc.forEach {
                item.localStart = it.toInt()
                // The flag is set before copying so each copy carries it into the review styling.
                item.isOptimized = true

                val newItem = GsonUtils.jsonToBean(GsonUtils.toJson(item), AiReportBean.AnalysisResult.SentenceItem::class.java)
                newItem?.let { it1 -> list.add(it1) }
            }
        }

        // The list is cleared and refilled in place because questionAdapter holds this same list
        // object; assigning a new list would leave the adapter showing the old one.
        list.sortedWith(AiReportViewUpdate4Tab2InlinedSortedByClosure()).let {
            sentenceList.clear()
            sentenceList.addAll(it)
        }

        // With no sentences the list is never given a layout manager or adapter, so nothing is
        // shown in it.
        if (sentenceList.isNotEmpty()) {
            sentenceList[0].isSelected = true
            updateUI4Sentence(sentenceList[0])

            // The adapter's setOnItemClick override updates the selection flags; this listener
            // reports the position and refreshes the review text.
            questionAdapter.setOnItemClickListener { adpter, view, position ->
                callback?.onSelect(position)

                val selectSentence = sentenceList[position]
                updateUI4Sentence(selectSentence)
            }
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = questionAdapter
        }
    }

    /**
     * Optimizable sentences get the yellow style and good sentences the green one.
     */
    private fun updateUI4Sentence(item: AiReportBean.AnalysisResult.SentenceItem) {
        tv_review_comment.text = item.comment
        if (item.isOptimized) {
            tv_review_title.text = "可优化的段/句"
            tv_review_comment.setTextColor(ContextCompat.getColor(context, R.color.color_333))
            ll_review_comment.setBackgroundResource(R.drawable.bg_ai_report_sentence_yellow)
        } else {
            tv_review_title.text = "好段/好句"
            tv_review_comment.setTextColor(ContextCompat.getColor(context, R.color.color_13B08A))
            ll_review_comment.setBackgroundResource(R.drawable.bg_ai_report_sentence_green)
        }
    }

    private var sentenceList = ArrayList<AiReportBean.AnalysisResult.SentenceItem>()
    /**
     * Created from the initial list object, which is why sentenceList is only ever changed in
     * place.
     */
    private val questionAdapter = QuestionAdapter(sentenceList)
    class QuestionAdapter(data: MutableList<AiReportBean.AnalysisResult.SentenceItem>) : BaseQuickAdapter<AiReportBean.AnalysisResult.SentenceItem, BaseViewHolder>(R.layout.view_ai_report_tab2_sentence_item, data) {
        override fun convert(holder: BaseViewHolder, item: AiReportBean.AnalysisResult.SentenceItem) {
            val bg_seq = holder.getView<CircleImageView>(R.id.bg_seq)
            val tv_seq = holder.getView<TextView>(R.id.tv_seq)
            // The number shown is the 1-based list position, not a value from the item.
            tv_seq.text = (holder.adapterPosition + 1).toString()
            if (item.isSelected) {
                tv_seq.setTextColor(ContextCompat.getColor(context, R.color.white))
                // A selected item gets a solid orange circle if it is optimizable and a green one
                // if it is not.
                bg_seq.setImageResource(if (item.isOptimized) R.color.color_FF9900 else R.color.color_38C3A1)
            } else {
                tv_seq.setTextColor(ContextCompat.getColor(context, R.color.color_333))
                bg_seq.setImageResource(R.drawable.bg_ai_report_sentence_item)
            }
        }

        // The base call runs the listener before the flags change. Then every item equal to the
        // tapped one is marked selected and the rest are cleared.
        override fun setOnItemClick(v: View, position: Int) {
            super.setOnItemClick(v, position)
            data.forEach {
                it.isSelected = it == data[position]
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Six label ids in band order, 0 to 5, used as the progress bar's range, the marker's target
     * and the labels to highlight.
     */
    private var progressLabs = arrayOf(R.id.tv_progress_01, R.id.tv_progress_02, R.id.tv_progress_03, R.id.tv_progress_04, R.id.tv_progress_05, R.id.tv_progress_06)

    // 放在所有属性之后：属性按声明顺序初始化
    init {
        // Attaches the layout to this view, so the synthetic view references used in initFragment
        // resolve only after this call.
        LayoutInflater.from(context).inflate(R.layout.view_ai_report, this, true)
        initFragment()
    }
}
