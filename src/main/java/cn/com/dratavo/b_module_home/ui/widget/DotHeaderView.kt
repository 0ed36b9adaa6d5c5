/*
 * Builds the scrollable header of a homework detail screen from one HomeworkDetailBean: a report
 * card with level, score or rate and time, a teacher comment block, and a six-column grid of
 * questions. The init block inflates the normal or big-size layout, picks the matching grid item
 * layout, then calls updateUI, which reads the bean into every part of the header. The host can
 * later size and fill the comment image with updateTopAppraiseFrame and updateTopAppraiseBitmap.
 * Tapping a grid cell posts that question on LiveBus.
 */
package cn.com.dratavo.b_module_home.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Outline
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.SettingConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.util.TempLogUtil
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean
import cn.com.dratavo.b_module_home.R
import cn.com.dratavo.b_module_home.adapter.DotPreVieHeaderAdapter

import com.blankj.utilcode.util.SizeUtils

import me.hgj.jetpackmvvm.ext.util.toFloatOrZero
import me.hgj.jetpackmvvm.ext.util.toStringNotNull

/**
 * Every update method reads homeworkDetailBean when it runs, so assigning a new bean shows up only
 * after updateUI is called again.
 */
class DotHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int? = 0, var homeworkDetailBean: HomeworkDetailBean):ScrollView(context,attrs,defStyle!!){
    private var seqAdapter: DotPreVieHeaderAdapter? = null
    /**
     * The grid item layout for DotPreVieHeaderAdapter, set once in init by the same ENV.isBigSize
     * flag that picks the header layout.
     */
    private var layoutId = 0


    init {
        if (ENV.isBigSize) {
            LayoutInflater.from(context).inflate(R.layout.view_dot_preivew_head_big_size2, this, true)
        }else{
            LayoutInflater.from(context).inflate(R.layout.view_dot_preivew_head, this, true)
        }
        layoutId = if (ENV.isBigSize){
             R.layout.item_dot_pre_header_item_big_size2
        }else{
            R.layout.item_dot_pre_header_item
        }
        // This must come after inflation, because each update step finds its views with
        // findViewById inside the inflated layout.
        updateUI()
    }

    /**
     * Rebuilds all three sections from the current bean, including a new grid adapter each time
     * there are questions.
     */
    fun updateUI(){
        updateTopReportView()
        updateTopAppraiseView()
        updateTopQuestionList()
    }

    private fun updateTopReportView() {
        data class ThemeConfig(val cardRes: Int, val icoRes: Int)
        // 未匹配到等级时使用的默认卡片
        val defaultConfig = ThemeConfig(R.mipmap.bg_homework_report_0, R.mipmap.bg_homework_report_icon0)
        // The keys are appraise level strings. For example, level "4" gives report_3 with icon3,
        // while a null or unlisted level such as "9" falls back to defaultConfig.
        val themeConfig by lazy {
            mapOf(
                "0" to ThemeConfig(R.mipmap.bg_homework_report_1, R.mipmap.bg_homework_report_icon1),
                "1" to ThemeConfig(R.mipmap.bg_homework_report_1, R.mipmap.bg_homework_report_icon1),
                "2" to ThemeConfig(R.mipmap.bg_homework_report_1, R.mipmap.bg_homework_report_icon1),
                "3" to ThemeConfig(R.mipmap.bg_homework_report_2, R.mipmap.bg_homework_report_icon2),
                "4" to ThemeConfig(R.mipmap.bg_homework_report_3, R.mipmap.bg_homework_report_icon3),
                "5" to ThemeConfig(R.mipmap.bg_homework_report_4, R.mipmap.bg_homework_report_icon4)
            )
        }

        // 状态判断
        val cardConfig = themeConfig[homeworkDetailBean.appraise?.appraiseInfo?.level] ?: defaultConfig
        val cardBg         = cardConfig.cardRes
        val cardIcon       = cardConfig.icoRes
        // Labels are dark only on the default card. For level "2" the card is report_1, which is
        // not the default card, so the labels turn grey.
        val labelColor = if (cardBg == defaultConfig.cardRes) {R.color.color_333} else {R.color.color_808080}
        val valueColor = R.color.color_333
        // 更新卡片样式
        findViewById<ConstraintLayout>(R.id.ll_card).background =  ContextCompat.getDrawable(context, cardBg)
        // 设置视图裁剪，圆角绘制
        findViewById<ConstraintLayout>(R.id.ll_card).clipToOutline = true
        // Together with clipToOutline above, this clips the card background to corners with an 8dp
        // radius, and the outline follows the view's current size.
        findViewById<ConstraintLayout>(R.id.ll_card).outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(
                    0,
                    0,
                    view.width,
                    view.height,
                    resources.getDimension(R.dimen.dp_8)
                )
            }
        }
        findViewById<ImageView>(R.id.ic_card).setImageResource(cardIcon)
        findViewById<TextView>(R.id.tv_level_label).setTextColor(ContextCompat.getColor(context,labelColor))
        findViewById<TextView>(R.id.tv_right_rate_label).setTextColor(ContextCompat.getColor(context,labelColor))
        findViewById<TextView>(R.id.tv_total_time_label).setTextColor(ContextCompat.getColor(context,labelColor))

        findViewById<TextView>(R.id.tv_level).setTextColor(ContextCompat.getColor(context,valueColor))
        findViewById<TextView>(R.id.tv_right_rate).setTextColor(ContextCompat.getColor(context,valueColor))
        findViewById<TextView>(R.id.tv_right_rate2).setTextColor(ContextCompat.getColor(context,valueColor))
        findViewById<TextView>(R.id.tv_total_time).setTextColor(ContextCompat.getColor(context,valueColor))
        findViewById<TextView>(R.id.tv_total_time2).setTextColor(ContextCompat.getColor(context,valueColor))


        // An empty level name or "-1" shows as "--".
        findViewById<TextView>(R.id.tv_level).text = homeworkDetailBean.appraise?.appraiseInfo?.levelName?.takeIf { it.isNotEmpty() && it != "-1" }?: "--"
        // 得分率
        val isScoreModel = homeworkDetailBean.isStudyTask || !SettingConfig.displayScore
        // The rate row is hidden for study tasks, or when SettingConfig.displayScore is off.
        findViewById<LinearLayout>(R.id.ll_right_rate).isGone = isScoreModel
        // When useScore is "1", the row shows reviewScore in 分 and is labelled 得分. Any other value
        // shows rate in % and is labelled 得分率.
        val userScore = homeworkDetailBean.reportInfo?.useScore == "1"
        var rate: String?
        var unit = "%"
        var ruleDesc = "得分率"
        if (userScore) {
           // 获取得分率显示值
            unit = "分"
            ruleDesc = "得分"
            rate = homeworkDetailBean.reportInfo?.reviewScore
        }else{
            rate = homeworkDetailBean.reportInfo?.rate
        }
        // 异常值处理
        if (rate.isNullOrEmpty() ||  rate == "-1") {
            // For example, reviewScore "-1" shows "--" with no unit, while the label stays 得分.
            rate = if (userScore) "--" else "--"
            unit = if (userScore) "" else ""
        }
        findViewById<TextView>(R.id.tv_right_rate_label).text = ruleDesc
        findViewById<TextView>(R.id.tv_right_rate).text = rate
        findViewById<TextView>(R.id.tv_right_rate2).text = unit

        // When the time is missing, empty or "-1", the value shows "--" and the tv_total_time2
        // view is hidden.
        val costTime =  homeworkDetailBean.reportInfo?.costTime?.takeIf { it.isNotEmpty() && it != "-1" }
        if (costTime != null) {
            findViewById<TextView>(R.id.tv_total_time).text = costTime
            findViewById<TextView>(R.id.tv_total_time2).isVisible = true
        } else {
            findViewById<TextView>(R.id.tv_total_time).text = "--"
            findViewById<TextView>(R.id.tv_total_time2).isVisible = false
        }
        // 修正状态为 "3" 时显示
        findViewById<ImageView>(R.id.iv_fix_passed).isVisible = homeworkDetailBean.taskInfo?.reviseStatus == "3"
    }

    private fun updateTopAppraiseView(){
        // The comment block stays hidden when the appraise content is null or empty.
        val comment = homeworkDetailBean.appraise?.appraiseInfo?.content.toStringNotNull()
        findViewById<ConstraintLayout>(R.id.ll_comment).isVisible = !TextUtils.isEmpty(comment)
        findViewById<TextView>(R.id.tv_comment_content).text = comment
    }

    /**
     * Shows the comment image and sets its height to match the aspect ratio of the given page
     * area, so a placeholder holds the space before the bitmap arrives.
     */
    fun updateTopAppraiseFrame(teacherAppraiseArea: HomeworkDetailBean.PageArea){
        findViewById<ConstraintLayout>(R.id.ll_comment).isVisible = true
        findViewById<ImageView>(R.id.iv_comment).isVisible = true
        // post defers the work until the image has been laid out, so its real width can be read.
        findViewById<ImageView>(R.id.iv_comment).post {
            // 获取当前布局参数
            val layoutParams = findViewById<ImageView>(R.id.iv_comment)!!.layoutParams
            // 计算目标高度（根据宽高比）
            val targetViewWidth =
                if (findViewById<ImageView>(R.id.iv_comment).width == 0) {
                    // Before layout the width is 0, so this uses the screen width minus 40dp
                    // instead.
                    context.resources.displayMetrics.widthPixels - SizeUtils.dp2px(40f)
                } else {
                    findViewById<ImageView>(R.id.iv_comment).width
                }
            // For example, a width of 1000px and an area of 800 wide by 400 high give a height of
            // 1000*400/800 = 500px.
            val targetHeight = (targetViewWidth*teacherAppraiseArea.height.toFloatOrZero())/teacherAppraiseArea.width.toFloatOrZero()
            // 修改高度为计算值
            layoutParams.height = targetHeight.toInt() // 转换为int类型
            // 重新应用布局参数
            findViewById<ImageView>(R.id.iv_comment).layoutParams = layoutParams
            TempLogUtil.debug("教师评价--> 图片占位结果 == ${findViewById<ImageView>(R.id.iv_comment).visibility==View.VISIBLE}/${targetHeight}")
        }
    }

    /**
     * Only a non-null bitmap is applied. A null call changes nothing.
     */
    fun updateTopAppraiseBitmap(bitmap: Bitmap?=null){
        if (bitmap != null) {
            findViewById<ImageView>(R.id.iv_comment).setImageBitmap(bitmap)
            findViewById<ConstraintLayout>(R.id.ll_comment).isVisible = true
        }
    }

    private fun updateTopQuestionList(){
        val hasQuestionList = !homeworkDetailBean.getQuestionList().isNullOrEmpty()
        // The grid appears only when there are questions and the task is not a study task.
        if (hasQuestionList && !homeworkDetailBean.isStudyTask) {
            findViewById<ConstraintLayout>(R.id.ll_result).isVisible = true
            findViewById<RecyclerView>(R.id.recyclerView).isVisible = true
            val layoutParams = findViewById<RecyclerView>(R.id.recyclerView).layoutParams
            val defaultItemHeight = context.resources.getDimension(R.dimen.dp_70).toInt()
            val itemHeight = if (ENV.isBigSize) defaultItemHeight*2 else defaultItemHeight
            // This is a ceiling division into rows of 6. For example, 13 questions give (13+5)/6 =
            // 3 rows, which is 3*70dp, or 3*140dp in big-size mode.
            val rowCount = (homeworkDetailBean.getQuestionList()!!.size + 6 - 1) / 6 // 6：列数
            layoutParams.height = rowCount*itemHeight
            findViewById<RecyclerView>(R.id.recyclerView).layoutParams = layoutParams
            seqAdapter = DotPreVieHeaderAdapter(homeworkDetailBean.getQuestionList()!!, layoutId)
            // These status fields are set on the adapter before it is attached to the
            // RecyclerView.
            seqAdapter!!.homeworkSubmitStatus = homeworkDetailBean.taskInfo?.submitStatus.toStringNotNull()
            seqAdapter!!.homeworkPublishAnswerStatus = homeworkDetailBean.taskInfo?.publishAnswerStatus.toStringNotNull()
            seqAdapter!!.homeworkIsAfter = homeworkDetailBean.isAfter || homeworkDetailBean.mockAfter
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 6)
            findViewById<RecyclerView>(R.id.recyclerView).adapter = seqAdapter
            // The click passes the question at the tapped position to LiveBus under the
            // "homework_detail_click_header_seq" key.
            seqAdapter!!.setOnItemClickListener { _, _, position ->
                LiveBus.get().postEvent("homework_detail_click_header_seq", homeworkDetailBean.getQuestionList()!![position])
            }
        } else {
            findViewById<ConstraintLayout>(R.id.ll_result).isVisible = false
            findViewById<RecyclerView>(R.id.recyclerView).isVisible = false
        }
    }
}
