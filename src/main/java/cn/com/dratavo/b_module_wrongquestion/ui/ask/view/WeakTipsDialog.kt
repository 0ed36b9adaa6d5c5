/*
 * Shows a centred legend that explains four mastery levels. Each row pairs a level icon with the
 * rate range that earns that level. The ranges come from the three thresholds on weakTopicResult.
 * updateUI builds the rows into ll_content once the content view is set.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.ask.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.com.dratavo.a_common.data.model.bean.WeakTopicResult
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.StudyHelper
import com.blankj.utilcode.util.SpanUtils
import de.hdodenhof.circleimageview.CircleImageView
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class WeakTipsDialog(context: Context, var weakTopicResult: WeakTopicResult) :
    Dialog(context, R.style.NormalDialog) {
    private var mContext: Context = context
    init {
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_weak_tips, null)
        view.findViewById<View>(R.id.tv_right).setOnClickListenerNoRepeat {
            dismiss()
        }
        setContentView(view)
        // The dialog takes 80% of the screen width; for example, 1080 px becomes 864 px.
        val width = (context.resources.displayMetrics.widthPixels * 0.8).toInt()
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.CENTER)
        updateUI()
    }

    @SuppressLint("SetTextI18n")
    private fun updateUI() {
        // Clearing first keeps a repeated call from stacking a second set of rows.
        findViewById<LinearLayout>(R.id.ll_content).removeAllViews()
        // Counting down puts the row for the lowest rates (level 4, below normalMinValue) at the
        // top and level 1 at the bottom. The bottom row's divider is hidden.
        for (i in 4 downTo 1) {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.dialog_weak_tips_item, null, false)
            val iv_icon = view.findViewById<CircleImageView>(R.id.iv_icon)
            val tv_title = view.findViewById<TextView>(R.id.tv_title)
            val line = view.findViewById<View>(R.id.line)
            line.visibility = if (i == 1) View.GONE else View.VISIBLE
            // The same id is used both as the icon image and as the text colour, so it has to
            // resolve as an image resource and as a colour resource.
            val masterColor = StudyHelper.getMasterColorId(i.toString())
            val masterTip = StudyHelper.getMasterTipStr(i.toString())
            iv_icon.setImageResource(masterColor)
            val tipValue = when (i) {
                1 -> "${weakTopicResult.goodMinValue}%≤知识点掌握率时，视为"
                // The lower bound is inclusive and the upper bound exclusive. With
                // preferablyMinValue 60 and goodMinValue 80, a rate of 80 falls in level 1, not
                // level 2.
                2 -> "${weakTopicResult.preferablyMinValue}%≤知识点掌握率<${weakTopicResult.goodMinValue}%时，视为"
                3 -> "${weakTopicResult.normalMinValue}%≤知识点掌握率<${weakTopicResult.preferablyMinValue}%时，视为"
                4 -> "知识点掌握率<${weakTopicResult.normalMinValue}%时，视为"
                else -> ""
            }
            // Only the appended level name takes the colour. The range text keeps the view's
            // default colour.
            SpanUtils.with(tv_title).append(tipValue).append(masterTip)
                .setForegroundColor(ContextCompat.getColor(context, masterColor)).create()
            findViewById<LinearLayout>(R.id.ll_content).addView(view)
        }
    }
}
