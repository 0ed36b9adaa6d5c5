/*
 * Binds each wrong-question record to a list row for a load-more list. Each row gets its labels,
 * its sub-question and revision markers, a micro-lecture button, an AI-review button, a star
 * rating, and either the homework name or the question image. Callers set fragmentManager so the
 * AI-review button can open its dialog. They also toggle isScrolling, and both buttons ignore taps
 * while it is true. A star the user picks is saved through setWrongStar, which runs the API call
 * on the IO dispatcher and, on success, posts "wrong_star_refer" on LiveBus.
 */
package cn.com.dratavo.b_module_wrongquestion.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.loadUrl
import cn.com.dratavo.a_common.app.ext.setDrawableLeft
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.StarRatingBar
import cn.com.dratavo.a_common.app.widget.dialog.AiReviewDialog
import cn.com.dratavo.a_common.data.model.bean.WrongListBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import cn.com.dratavo.a_common.ui.wei.WeiDetailActivity
import cn.com.dratavo.b_module_wrongquestion.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.hgj.jetpackmvvm.ext.util.toIntOrZero
import me.hgj.jetpackmvvm.ext.util.toStringOrZero
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class WrongListAdapter(data: MutableList<WrongListBean>) :
    BaseQuickAdapter<WrongListBean, BaseViewHolder>(R.layout.fragment_wrong_list_item,
        data), LoadMoreModule {

    /**
     * Only the AI-review button reads this. While it is null, taps on that button do nothing.
     */
    var fragmentManager: FragmentManager? = null
    /**
     * Callers set this from outside. While it is true, taps on the micro-lecture and AI-review
     * buttons return before doing anything.
     */
    var isScrolling = false

    override fun convert(holder: BaseViewHolder, item: WrongListBean) {

        holder.apply {
            setText(R.id.tv_num, item.seq)
            setText(R.id.tv_group_name, item.questionTypeName)
            setText(R.id.tv_wrong_source, "来源：${item.homeworkTypeName}")
            // The divider and the count label are hidden together when subQuestionNum converts to
            // 0. For example, "3" keeps both visible and shows "3小题".
            setGone(
                R.id.line_question_num,
                item.subQuestionNum.toIntOrZero() == 0
            )
            setGone(
                R.id.tv_question_num,
                item.subQuestionNum.toIntOrZero() == 0
            )
            setText(R.id.tv_question_num, item.subQuestionNum + "小题")
            // The revision badge and its divider show only when reviseStatus is exactly "1". Any
            // other value, null included, hides them.
            setGone(R.id.line_fix_status, item.reviseStatus != "1")
            setGone(R.id.tv_fix_status, item.reviseStatus != "1")

            //微课
            getView<View>(R.id.iv_wei_play).apply {
                isVisible = item.checkMicrolecture
                setOnClickListenerNoRepeat {
                    if (isScrolling){
                        return@setOnClickListenerNoRepeat
                    }
                    WeiDetailActivity.launch(this@WrongListAdapter.context, item.questionId)
                }
            }
            //AI解析
            getView<View>(R.id.iv_ai_review).apply {
                isVisible = item.aiSolveQuestion == "1"
                setOnClickListenerNoRepeat {
                    if (isScrolling){
                        return@setOnClickListenerNoRepeat
                    }
                    fragmentManager?.let { fm ->
                        AiReviewDialog.showDialog(fm, item.homeworkId, item.questionId)
                    }
                }
            }
            getView<StarRatingBar>(R.id.filterRationBar).apply {
                setRating(item.starType.toIntOrZero())
                // 空点击监听，拦截点击事件
                setOnClickListener { }
                setOnRatingBarChangeListener(object : StarRatingBar.OnRatingChangeListener {
                    override fun onRatingChanged(
                        ratingBar: StarRatingBar,
                        rating: Int,
                        click: Boolean
                    ) {
                        // Only changes flagged as clicks are saved and toasted. A rating of 0
                        // counts as clearing the star.
                        if (click) {

                            // The rating is sent as a string. setWrongStar then turns "0" into an
                            // empty star type.
                            setWrongStar(item.wrongQuestionId, rating.toStringOrZero())
                            if (rating == 0){
                                ToastUtil.show("已取消收藏")
                            }else {
                                ToastUtil.show("已" + rating + "星收藏")
                            }
                        }
                    }
                })
            }

            // Both areas are hidden first because rows are recycled. Exactly one of them is then
            // made visible, depending on imageUrls.
            setGone(R.id.tv_homework_name, true)
            setGone(R.id.ll_question, true)

            // A null or empty image list shows the homework name instead. When showHomeworkNamePdf
            // is set, the name gets a ".pdf" suffix and the pdf icon.
            if (item.imageUrls.isNullOrEmpty()) {
                setVisible(R.id.tv_homework_name, true)
                getView<TextView>(R.id.tv_homework_name).apply {
                    if (item.showHomeworkNamePdf) {
                        text = "${item.homeworkName}.pdf"
                        setDrawableLeft(R.mipmap.icon_pdf)
                    } else {
                        text = item.homeworkName
                        setDrawableLeft(R.mipmap.icon_question)
                    }
                }
            } else {
                setVisible(R.id.ll_question, true)
                val linearLayout = getView<LinearLayout>(R.id.ll_question)
                // Clearing the container removes any ImageView added when this recycled row was
                // bound before. After each bind the container holds just the one new view.
                linearLayout.removeAllViews()
                val mImageView = ImageView(linearLayout.context)
                mImageView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                mImageView.adjustViewBounds = true //保持图片原始比例
                mImageView.scaleType = ImageView.ScaleType.FIT_XY //图片填充，不管模式，允许拉伸
                linearLayout.addView(mImageView)
                // A single URL is loaded straight into the view. Two or more URLs go to
                // DownloadAndMergeImagesTask together with the view and its container.
                if (item.imageUrls?.size == 1) {
                    mImageView.loadUrl(item.imageUrls?.get(0) ?: "")
                } else {
                    DownloadAndMergeImagesTask(context, mImageView, linearLayout).execute(item.imageUrls)
                }
            }
        }
    }

    /**
     * 设置收藏
     */
    fun setWrongStar(wrongQuestionId: String = "", starType: String = "") {
        // The request is launched from the main scope and runs inside withContext(Dispatchers.IO).
        // The success and failure handlers then run back on the main dispatcher. A starType of "0"
        // is sent as an empty string. Any exception from the call shows the retry toast.
        MainScope().launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    async {
                        HttpRequestManger.apiService.setWrongStar(
                            wrongQuestionId,
                            if (starType == "0") "" else starType
                        )
                    }.await()
                }

            }.onSuccess {

                // Success only posts true under this key. The row's own rating bar is left as the
                // user set it.
                LiveBus.get().postEvent("wrong_star_refer", true)
            }.onFailure {
                ToastUtil.show("收藏失败，请重试")
            }
        }
    }
}
