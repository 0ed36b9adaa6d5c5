/*
 * Renders one question-and-answer entry in one of two modes: a compact list mode, and a detail
 * mode that also shows the linked question, bolds the reply count and lets the topic line open a
 * dialog. The constructor inflates the layout straight away. Callers then call init with a bean,
 * the mode flag and a delete callback. init stores the mode and then calls updateItem, which fills
 * the child views from the bean and decides which sections are hidden.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.ask.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.ext.loadUrl
import cn.com.dratavo.a_common.app.ext.setBold
import cn.com.dratavo.a_common.app.ext.setDrawableLeft
import cn.com.dratavo.a_common.app.util.DatetimeUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.media.ShowMediaView
import cn.com.dratavo.a_common.data.model.bean.AskItemBean
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.WrongDetail4AskActivity
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.view_ask_item.view.*
import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class AskItemView : ConstraintLayout {
    /**
     * This is read both during updateItem and later inside click listeners, so the topic click
     * always follows the most recently set mode.
     */
    var mListStyle: Boolean = true//true为列表样式 false显示关联题目并加粗回复数
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Inflating with attachToRoot true adds the layout's children to this view, which is what lets
     * the synthetic view references in updateItem resolve.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int?) : super(
        context, attrs, defStyleAttr!!
    ) {
        //必须先初始化布局
        LayoutInflater.from(context)
            .inflate(R.layout.view_ask_item, this, true)
    }

    fun init(item: AskItemBean, isListStyle: Boolean = true, clickCallback: () -> Unit) {
        // The mode has to be stored before updateItem runs, because updateItem reads it for
        // colours, visibility and the click behaviour.
        mListStyle = isListStyle
        updateItem(item)
        iv_del.setOnClickListenerNoRepeat {
            clickCallback.invoke()
        }
    }



    private fun updateItem(item: AskItemBean) {
        iv_avatar.loadUrl(HttpConfig.fullUrl(item.photoUrl))
        tv_name.text = item.userName
        tv_content.text = item.content
        tv_content.visibility = if (TextUtils.isEmpty(item.content)) View.GONE else View.VISIBLE
        tv_ask_time.text = DatetimeUtil.formatTime(item.createtime)//显示的创建时间
        tv_ask_reply_num.text = "回复(${item.replyNum})"
        tv_ask_reply_num.setTextColor(ContextCompat.getColor(context, if (mListStyle) R.color.color_808080 else R.color.color_333))
        tv_ask_reply_num.setBold(!mListStyle)

        line_ask_reply.visibility = if (mListStyle) View.GONE else View.VISIBLE

        // In list mode this whole block is skipped, so tv_about_question's visibility, text and
        // listener are left as they were.
        if (!mListStyle){//显示关联题目
            tv_about_question.visibility = if (!TextUtils.isEmpty(item.questionId)) View.VISIBLE else View.GONE
            tv_about_question.text="关联题目：详细"
            tv_about_question.setOnClickListenerNoRepeat {
                // A questionStatus of exactly "1" shows a toast and does not open the detail
                // activity; any other value, including null, launches it.
                if (item.questionStatus=="1"){
                    ToastUtil.show("题目不存在")
                }else{
                    WrongDetail4AskActivity.launch(context,item.homeworkId.toStringNotNull(),item.questionId.toStringNotNull())
                }
            }
        }

        //处理知识点
        tv_about_topic.visibility = if (item.topicDtoList.isNullOrEmpty()) View.GONE else View.VISIBLE
        // For example, topics named A and B give 关联知识点：【A】、【B】.
        tv_about_topic.text = "关联知识点：${item.topicDtoList?.joinToString("、") { "【${it.name}】" }}"
        //知识点样式不同
        tv_about_topic.setTextColor(ContextCompat.getColor(context, if (mListStyle) R.color.color_808080 else R.color.color_38C3A1))
        tv_about_topic.setDrawableLeft(if (mListStyle) R.mipmap.ic_study_ask_about_gray else R.mipmap.ic_study_ask_about)
        tv_about_topic.setOnClickListenerNoRepeat {
            //列表样式不弹出知识点
            if (!mListStyle){
                // Only detail mode opens the dialog. In list mode the tap does nothing.
                item.topicDtoList?.let { LessonTopicDialog(context, it).show() }
            }
        }


        //关联题目/知识点与图片视频
        ll_about_space.visibility = if ((!mListStyle && !TextUtils.isEmpty(item.questionId)) || !item.topicDtoList.isNullOrEmpty()){
            View.VISIBLE
        }else{
            View.GONE
        }
        // This reads ll_about_space's visibility, so it must stay after the block above. The
        // container hides only when there are no files and the spacer is hidden.
        ll_content.visibility = if (item.fileList.isNullOrEmpty() && ll_about_space.visibility==View.GONE){
            View.GONE
        }else{//内容中有文件或者关联题目/知识点时显示
            View.VISIBLE
        }
        selectMediaView.showImageList(item.fileList)

    }


}
