/*
 * Binds a mixed study-log list into rows, picking a layout from each entry's item type: date
 * headers, training reports, questions asked, viewed teacher shares and wrong-question
 * corrections. Each branch reads its own nested action object from the log bean and fills views
 * only when that object is non-null. Every content click first checks isScrolling, which the owner
 * of the adapter sets, and then either shows a toast for a deleted item (del == "1") or opens the
 * matching detail screen. Correction rows with image URLs hand them to DownloadAndMergeImagesTask,
 * which fills an ImageView added to the row.
 */
package cn.com.dratavo.b_module_wrongquestion.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.ext.setDrawableLeft
import cn.com.dratavo.a_common.app.util.DatetimeUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.media.ShowMediaView
import cn.com.dratavo.a_common.data.model.bean.StudyTrainLogBean
import cn.com.dratavo.a_common.data.model.bean.VideoPlayItem
import cn.com.dratavo.a_common.data.model.bean.WrongListBean
import cn.com.dratavo.a_common.ui.video.VideoPlayActivity
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.ui.ask.AskDetailActivity
import cn.com.dratavo.b_module_wrongquestion.ui.train.TrainReportActivity
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.WrongDetailV2Activity

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import me.hgj.jetpackmvvm.ext.util.formatScore
import me.hgj.jetpackmvvm.ext.util.toIntOrZero
import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class WeakTrainListAdapterV2(data: MutableList<StudyTrainLogBean>) :
    BaseMultiItemQuickAdapter<StudyTrainLogBean, BaseViewHolder>(data), LoadMoreModule {

    /**
     * Types 1 and 2 share the training layout and the same binding branch; these numbers must
     * match the itemType values the log beans report.
     */
    init {
        addItemType(0, R.layout.activity_study_train_log_list_item0_time)
        addItemType(1, R.layout.activity_study_train_log_list_item1_train)
        addItemType(2, R.layout.activity_study_train_log_list_item1_train)
        addItemType(3, R.layout.activity_study_train_log_list_item3_ask)
        addItemType(4, R.layout.activity_study_train_log_list_item4_share)
        addItemType(5, R.layout.activity_study_train_log_list_item5_fix)
    }

    /**
     * Nothing in this adapter sets this flag; while it is true, every row click is dropped by
     * interceptClick.
     */
    var isScrolling = false
    override fun convert(holder: BaseViewHolder, logBean: StudyTrainLogBean) {
        //数据填充
        when (logBean.itemType) {
            0 -> {
                //日期显示
                holder.setGone(R.id.line_time_top, holder.layoutPosition <= 1)
                holder.setText(R.id.tv_time, logBean.headerTime)
            }
            1, 2 -> {
                logBean.trainActionBean?.let { trainBean ->
                    holder.setVisible(R.id.ll_bottom, true)
                    holder.setText(
                        R.id.tv_title, trainBean.reportName
                    )
                    // An empty formatted score shows "--"; otherwise a percent sign is appended,
                    // so a formatted "85" displays as "得分率：85%".
                    val scoreRate =
                        if (TextUtils.isEmpty(trainBean.scoreRate.formatScore())) "--" else trainBean.scoreRate.formatScore() + "%"
                    holder.setText(R.id.tv_score, "得分率：${scoreRate}")

                    // questionNum passes through toStringNotNull, and studyTime is converted with
                    // a zero fallback before getCountTime formats it.
                    holder.setText(R.id.tv_train_count, "练习题数：${trainBean.questionNum.toStringNotNull()}")
                    holder.setText(
                        R.id.tv_train_time, "用时：${
                            DatetimeUtil.getCountTime(
                                trainBean.studyTime.toIntOrZero()
                            )
                        }"
                    )
                    holder.getView<View>(R.id.ll_content).setOnClickListenerNoRepeat {
                        if (interceptClick()) return@setOnClickListenerNoRepeat
                        // The last argument is true only when the log's eventId is exactly
                        // "DIY_STUDY_LOG_VARIANT", so the report screen receives that distinction
                        // as a flag.
                        TrainReportActivity.launch4TrainLog(context, trainBean.diyHomeworkId, logBean.eventId == "DIY_STUDY_LOG_VARIANT")
                    }

                }
            }
            3 -> {
                logBean.askActionBean?.let { bean ->
                    holder.setText(R.id.tv_title, "发起提问")
                    holder.setText(R.id.tv_content, bean.content)
                    // The content line collapses entirely when the question has no text.
                    holder.setGone(R.id.tv_content, TextUtils.isEmpty(bean.content))
                    val selectMediaView = holder.getView<ShowMediaView>(R.id.selectMediaView)
                    // The media view shows only when fileJson is non-empty; the JSON is passed on
                    // to showImageList4Json with 4.
                    if (TextUtils.isEmpty(bean.fileJson)) {
                        selectMediaView.visibility = View.GONE
                    } else {
                        selectMediaView.visibility = View.VISIBLE
                        selectMediaView.showImageList4Json(bean.fileJson, 4)
                    }

                    holder.getView<View>(R.id.ll_content).setOnClickListenerNoRepeat {
                        if (interceptClick()) return@setOnClickListenerNoRepeat
                        if (bean.del == "1") {
                            ToastUtil.show("问题被删除")
                        } else {
                            AskDetailActivity.launch(context, bean.id)
                        }
                    }
                }
            }
            4 -> {
                logBean.viewFileAction?.let { fileAction ->
                    val fileTypeStr = when (fileAction.resType) {
                        1 -> "课件"
                        3 -> "纸笔微课"
                        4 -> "课堂文件"
                        else -> ""
                    }
                    holder.setText(R.id.tv_title, "查看教师分享-$fileTypeStr")
                    val tvContent = holder.getView<TextView>(R.id.tv_content)
                    tvContent.setDrawableLeft(R.mipmap.operation_wei_play)
                    tvContent.text = fileAction.resName
                    holder.getView<View>(R.id.ll_content).setOnClickListenerNoRepeat {
                        if (interceptClick()) return@setOnClickListenerNoRepeat
                        if (fileAction.del == "1") {
                            ToastUtil.show("文件被删除")
                        } else {
                            // The stored fileUrl is expanded through HttpConfig.fullUrl before the
                            // player gets it, together with resName as the title.
                            VideoPlayActivity.launch(context, VideoPlayItem(fileAction.resName, HttpConfig.fullUrl(fileAction.fileUrl)))
                        }
                    }
                }
            }
            5 -> {
                logBean.fixActionBean?.let { fixBean ->
                    val typeName = if (fixBean.reviseActionType == 2) "重新订正" else "错题订正"
                    // periodName goes through toStringNotNull, while lessonName is inserted as it
                    // stands.
                    holder.setText(R.id.tv_title, "${fixBean.periodName.toStringNotNull()}${fixBean.lessonName}-$typeName")
                    //标签填充
                    val llTag = holder.getView<LinearLayout>(R.id.ll_tag)
                    // Holders are recycled, so the tag row is cleared before refilling; without
                    // removeAllViews, tags from an earlier bind would pile up.
                    if (null != fixBean.tags && fixBean.tags!!.isNotEmpty()) {
                        llTag.visibility = View.VISIBLE
                        llTag.removeAllViews()
                        fixBean.tags?.forEach { wrongTag ->
                            val view = LayoutInflater.from(context)
                                .inflate(R.layout.activity_study_train_log_list_item5_fix_tag_item, null, false)
                            val tv_name = view.findViewById<TextView>(R.id.tv_name)
                            tv_name.text = wrongTag.reason
                            llTag.addView(view)
                        }
                    } else {
                        // INVISIBLE rather than GONE keeps the tag row's space when a correction
                        // has no tags.
                        llTag.visibility = View.INVISIBLE
                    }
                    // Both areas are hidden first, then exactly one is shown below, depending on
                    // whether imageUrls has entries.
                    holder.setGone(R.id.tv_homework_name, true)
                    holder.setGone(R.id.ll_question, true)
                    //图片文字显示
                    if (fixBean.imageUrls != null && fixBean.imageUrls!!.isNotEmpty()) {
                        holder.setVisible(R.id.ll_question, true)
                        val ll_question = holder.getView<LinearLayout>(R.id.ll_question)
                        // Clearing first stops a recycled row from stacking images from earlier
                        // binds; a fresh ImageView is made on each bind.
                        ll_question.removeAllViews()
                        val imageView = ImageView(ll_question.context)
                        val downloadImageTask = DownloadAndMergeImagesTask(context, imageView, ll_question)
                        // The task starts before the ImageView is attached; the view is added to
                        // ll_question right after, with wrap-content size and FIT_XY scaling.
                        downloadImageTask.execute(fixBean.imageUrls)
                        val layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        imageView.layoutParams = layoutParams
                        imageView.adjustViewBounds = true
                        imageView.scaleType = ImageView.ScaleType.FIT_XY
                        ll_question.addView(imageView)
                    } else {
                        holder.setVisible(R.id.tv_homework_name, true)
                        val tv_homework_name = holder.getView<TextView>(R.id.tv_homework_name)
                        // With showHomeworkNamePdf, ".pdf" is appended to the name and the PDF
                        // icon is used; otherwise the plain name gets the question icon.
                        if (fixBean.showHomeworkNamePdf) {
                            tv_homework_name.text = "${fixBean.homeworkName}.pdf"
                            tv_homework_name.setDrawableLeft(R.mipmap.icon_pdf)
                        } else {
                            tv_homework_name.text = fixBean.homeworkName
                            tv_homework_name.setDrawableLeft(R.mipmap.icon_question)
                        }
                    }
                    holder.getView<View>(R.id.ll_content).setOnClickListenerNoRepeat {
                        if (interceptClick()) return@setOnClickListenerNoRepeat
                        if (fixBean.del == "1") {
                            ToastUtil.show("错题不存在")
                        } else {
                            // The detail screen is opened with a minimal WrongListBean carrying
                            // only the question and homework ids as strings.
                            val bean = WrongListBean().apply {
                                this.questionId = fixBean.questionId.toStringNotNull()
                                this.homeworkId = fixBean.homeworkId.toStringNotNull()
                            }
                            WrongDetailV2Activity.launch(context, bean)
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared guard for all row clicks; it simply reports the current scrolling flag.
     */
    private fun interceptClick(): Boolean {
        return isScrolling
    }
}
