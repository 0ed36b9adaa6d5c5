/*
 * Binds homework list rows: answer sheet name, homework name, subject, publish time, a
 * not-submitted mark, a status label, and optional score and evaluation badges. When strContent
 * holds a search keyword, matcherSearchText colours every case-insensitive match in the name. The
 * score and evaluation views are first hidden and then shown only when their conditions hold, so a
 * reused holder does not show another homework's badges when the conditions fail.
 */
package cn.com.dratavo.b_module_home.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.app.config.SettingConfig
import cn.com.dratavo.a_common.app.util.DatetimeUtil
import cn.com.dratavo.a_common.data.model.bean.HomeWorkListBean
import cn.com.dratavo.b_module_home.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

import me.hgj.jetpackmvvm.ext.util.formatScore

/**
 * @desc:作业列表 Holder
 */
class HomeworkListAdapter(dataList: MutableList<HomeWorkListBean>) :
    BaseQuickAdapter<HomeWorkListBean, BaseViewHolder>(R.layout.fragment_homework_list_item, dataList), LoadMoreModule {

    //高亮处理需要 搜索内容
    var strContent = ""

    override fun convert(holder: BaseViewHolder, item: HomeWorkListBean) {

        //答题卡
        if (!TextUtils.isEmpty(item.answerSheet?.setCodeName)) {
            holder.setVisible(R.id.tv_answer_sheet, true)
            holder.setText(R.id.tv_answer_sheet, item.answerSheet?.setCodeName)
        } else {
            // The name is cleared as well as hidden, so a reused holder keeps no stale answer
            // sheet name.
            holder.setGone(R.id.tv_answer_sheet, true)
            holder.setText(R.id.tv_answer_sheet, "")
        }
        //作业名称
        if (strContent.isNotEmpty()) {
            //搜索高亮显示
            val spaString: SpannableString =
                matcherSearchText(ContextCompat.getColor(context, R.color.color_38C3A1), item.name, strContent)
            // strContent is set by the host; an empty string skips highlighting and shows the
            // plain name.
            holder.setText(R.id.tv_homework_name, spaString)
        } else {
            holder.setText(R.id.tv_homework_name, item.name)
        }
        //科目
        holder.setText(R.id.tv_subject, item.lessonName)
        holder.setText(R.id.tv_date, "布置时间：${DatetimeUtil.formatTime(item.publishTime, true)}")
        //未提交
        holder.setGone(R.id.iv_uncommitted, item.submitStatus != "0")

        //状态
        val mTextViewStatus: TextView = holder.getView(R.id.tv_status)
        //1已截止 其他进行中
        if (item.publishAnswerStatus == "1") {
            mTextViewStatus.text = "已截止"
            mTextViewStatus.setTextColor(ContextCompat.getColor(context, R.color.color_808080))
        } else {
            mTextViewStatus.text = "进行中"
            mTextViewStatus.setTextColor(ContextCompat.getColor(context, R.color.color_38C3A1))
        }
        // The score views start hidden for every row and are revealed only by the check below.
        holder.setGone(R.id.img_percent, true)
        holder.setGone(R.id.tv_percent, true)
        // A useScore of "1" shows the formatted review score with "分"; any other value shows
        // scoringRate with "%", so useScore "0" and scoringRate "92" give "92%". The badge also
        // needs a homework type other than "2", published answers, a submitted homework, the
        // displayScore setting and a non-empty value.
        val percent = if("1"==item.useScore) formatScore(item.reviewScore) else item.scoringRate
        val appendPercent = if("1"==item.useScore) "分" else "%"
        //作业类型不为2、答案公布且已提交、开启显示分数时显示得分
        if (item.homeworkType!="2"&&item.publishAnswerStatus == "1" && item.submitStatus == "1" && SettingConfig.displayScore&&!TextUtils.isEmpty(percent)) {
            holder.setVisible(R.id.img_percent, true)
            holder.setVisible(R.id.tv_percent, true)
            holder.setText(R.id.tv_percent, "$percent$appendPercent")
        }

        holder.setGone(R.id.img_evaluate, true)
        holder.setGone(R.id.tv_evaluate, true)
        //答案公布且已提交、有评价时显示评价
        if (item.publishAnswerStatus == "1" && item.submitStatus == "1" && !TextUtils.isEmpty(item.appraiseLevel)) {
            holder.setVisible(R.id.img_evaluate, true)
            holder.setVisible(R.id.tv_evaluate, true)
            holder.setText(R.id.tv_evaluate, item.appraiseLevel)
            // A, A+ and A- share one icon, while B, C, D and "--" each have their own. Any other
            // level still shows its text but leaves the icon as it was last set on this holder.
            when (item.appraiseLevel) {
                "A" , "A+" , "A-" ->{
                    holder.setImageResource(R.id.img_evaluate,R.mipmap.operation_perfora)
                }
                "B" ->{
                    holder.setImageResource(R.id.img_evaluate,R.mipmap.operation_perforb)
                }
                "C" ->{
                    holder.setImageResource(R.id.img_evaluate,R.mipmap.operation_perforc)
                }
                "D" ->{
                    holder.setImageResource(R.id.img_evaluate,R.mipmap.operation_perford)
                }
                "--"->{
                    holder.setImageResource(R.id.img_evaluate, R.mipmap.operation_noperfor)
                }
                else->{
                }
            }
        }
    }
    //高亮显示
    private fun matcherSearchText(color: Int, text: String, keyword: String): SpannableString {
        val spaString = SpannableString(text)
        // Pattern.quote makes the keyword match literally, so characters such as "." or "(" in a
        // search are not read as regex syntax; (?i) makes the match case-insensitive.
        val pattern: Pattern = Pattern.compile("(?i)" + Pattern.quote(keyword))
        // Matching runs on a lowercased copy while the spans go on the original text at the same
        // offsets. For example, the name "Math math" with keyword "MATH" matches at 0–4 and 5–9,
        // and both ranges are coloured.
        val matcher: Matcher = pattern.matcher(SpannableString(text.lowercase(Locale.getDefault())))

        while (matcher.find()) {
            val start: Int = matcher.start()
            val end: Int = matcher.end()
            // A new span is made for each match, because setting the same span object again would
            // move it instead of adding a second range.
            val colorSpan = ForegroundColorSpan(color)
            spaString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spaString
    }
}
