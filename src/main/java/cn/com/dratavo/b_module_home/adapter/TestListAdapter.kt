/*
 * Binds each TestListBean to a list row: its quiz name, its public lessons' names joined by
 * commas, and its formatted quiz time. The name is highlighted wherever it contains strContent,
 * which convert reads at bind time, so rows change only when rebound. LoadMoreModule adds paging.
 */
package cn.com.dratavo.b_module_home.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.app.util.DatetimeUtil
import cn.com.dratavo.a_common.data.model.bean.TestListBean
import cn.com.dratavo.b_module_home.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.regex.Pattern

class TestListAdapter(
    data: MutableList<TestListBean>
) : BaseQuickAdapter<TestListBean, BaseViewHolder>(
    R.layout.fragment_test_list_item,
    data
), LoadMoreModule {

    var strContent: String = ""

    override fun convert(holder: BaseViewHolder, item: TestListBean) {


        // An empty strContent skips highlighting and shows the plain name.
        if (strContent.isNotEmpty()) {
            val spanContent = matcherSearchText(
                ContextCompat.getColor(
                    context,
                    R.color.color_38C3A1
                ), item.quizName, strContent
            )

            holder.setText(R.id.tv_test_name, spanContent)
        } else {
            holder.setText(R.id.tv_test_name, item.quizName)
        }

        // Only lessons whose isPublic is the string "1" are listed; if none qualify, the text is
        // empty.
        val subjectText =
            item.quizLessonInfos.filter { entity -> entity.isPublic == "1" }.joinToString(", "){it.lessonName}

        holder.setText(R.id.tv_subject, subjectText)
        holder.setText(R.id.tv_date,"测验时间："+DatetimeUtil.formatTime(item.quizTime,true))

    }

    // Colours every case-insensitive occurrence of keyword in text
    private fun matcherSearchText(
        color: Int,
        text: String,
        keyword: String
    ): SpannableString {
        val string = SpannableString(text)
        // Pattern.quote makes keyword match literally, so characters like . or * are not regex
        // syntax; (?i) ignores case.
        val pattern = Pattern.compile("(?i)" + Pattern.quote(keyword))
        val matcher = pattern.matcher(SpannableString(text.toLowerCase()))

        // Matches do not overlap; keyword "ab" in "xAbab" colours positions 1–3 and 3–5.
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            string.setSpan(
                ForegroundColorSpan(color),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return string
    }


}
