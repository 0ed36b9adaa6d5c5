/*
 * Shows one of three states in one compact view: hidden after success, an empty message with an
 * icon, or a loading message with either a Lottie animation or a progress bar. Each show method
 * calls hideItem first, so only the indicator it turns on stays visible, and the view starts
 * hidden because init ends with showSuccess.
 */
package cn.com.dratavo.a_common.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.com.dratavo.a_common.R
import com.airbnb.lottie.LottieAnimationView

//自定义reload layout
class MiniEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var root: ConstraintLayout
    private var ivIcon: ImageView
    private var ivTips: TextView
    private var lottieView: LottieAnimationView
    private var processBar: ProgressBar

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_load_sir_mini, this, true)
        root = findViewById(R.id.root)
        ivIcon = findViewById(R.id.iv_load_icon_mini)
        ivTips = findViewById(R.id.tv_load_tips_mini)
        lottieView = findViewById(R.id.load_lottie_mini)
        processBar = findViewById(R.id.load_progressBar_mini)
        showSuccess()
    }


    /**
     * 设置根视图内边距
     * */
    fun setViewPadding(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
        root.setPadding(left, top, right, bottom)
    }

    /**
     * The icon becomes INVISIBLE rather than GONE so it keeps its space, and the animation is
     * cancelled so a hidden Lottie view does not keep playing.
     */
    private fun hideItem() {
        lottieView.run {
            visibility = GONE
            cancelAnimation()
        }
        processBar.visibility = GONE
        ivIcon.visibility = INVISIBLE
    }

    /**
     * 显示空视图
     */
    fun showEmpty(tips: String = "暂无数据", iconRes: Int = 0) {
        visibility = VISIBLE
        hideItem()
        ivIcon.visibility = VISIBLE
        // An iconRes of 0 keeps whatever image the icon already shows.
        if (iconRes != 0) ivIcon.setImageResource(iconRes)
        ivTips.text = tips
    }

    /**
     * 显示加载视图
     */
    fun showLoading(tips: String = "加载中···", isLottieAnimation: Boolean = true) {
        visibility = VISIBLE
        hideItem()
        if (isLottieAnimation) {
            lottieView.run {
                visibility = VISIBLE
                playAnimation()
            }
        } else {
            processBar.visibility = VISIBLE
        }
        ivTips.text = tips
    }

    /**
     * 显示成功状态，隐藏整个视图
     */
    fun showSuccess() {
        visibility = GONE
        hideItem()
    }

    //处理请求结果
    fun handlerResult(size: Int = 0) {
        // Any size above 0 hides the view; 0 or a negative size shows the default empty message.
        if (size > 0) showSuccess() else showEmpty()
    }
}
