/*
 * Renders one reply in an ask thread. The view inflates its own layout once when it is built. The
 * caller then passes a reply to init, which fills the avatar, name, text, time and media views and
 * turns the optional parts on or off. The delete icon passes its click to the caller's callback
 * and deletes nothing itself.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.ask.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.ext.loadUrl
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.DatetimeUtil
import cn.com.dratavo.a_common.app.widget.media.ShowMediaView
import cn.com.dratavo.a_common.data.model.bean.AskReplyItemBean
import cn.com.dratavo.b_module_wrongquestion.R
import de.hdodenhof.circleimageview.CircleImageView
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

/**
 * defStyleAttr is unwrapped with !!, so it must not be null; the default of 0 covers the shorter
 * constructors.
 */
class AskReplyItemView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int? = 0,
) : ConstraintLayout(context, attributeSet, defStyleAttr!!) {

    init {
        // Passing true attaches the inflated views to this view, which is what lets the
        // findViewById calls in init find them.
        LayoutInflater.from(context).inflate(R.layout.view_ask_reply_item, this, true)
    }

    fun init(item: AskReplyItemBean, clickCallback: () -> Unit) {
        findViewById<CircleImageView>(R.id.iv_avatar).loadUrl(HttpConfig.fullUrl(item.photoUrl))
        findViewById<TextView>(R.id.tv_name).let {
            it.text = item.userName
        }
        findViewById<TextView>(R.id.tv_content).let {
            it.text = item.content
        }
        // When content is null or empty, the text view is hidden instead of leaving a blank line.
        findViewById<TextView>(R.id.tv_content).isVisible = !TextUtils.isEmpty(item.content)
        findViewById<TextView>(R.id.tv_ask_time).let {
            it.text = DatetimeUtil.formatTime(item.createtime)
        }
        // The media container is hidden when fileList is null or empty, but showImageList below
        // still receives the list unchanged.
        findViewById<ConstraintLayout>(R.id.ll_content).isVisible = !item.fileList.isNullOrEmpty()
        findViewById<ShowMediaView>(R.id.selectMediaView).let {
            it.showImageList(item.fileList)
        }
        findViewById<LinearLayout>(R.id.ll_about_weike).let {
            it.isVisible = false
        }
        findViewById<TextView>(R.id.tv_user_type).isVisible = item.identity == "3"
        // Only the author of the reply may delete it
        findViewById<ImageView>(R.id.iv_del).isVisible = item.userId == CacheUtil.getUserId()
        // Only the click is forwarded; removing the reply and refreshing the list are up to the
        // callback.
        findViewById<ImageView>(R.id.iv_del).setOnClickListenerNoRepeat {
            clickCallback()
        }
    }

}
