/*
 * Builds a LoadSir page-state view from one shared layout and configures it from four nullable
 * constructor arguments. The init block copies each non-null argument over its field default.
 * onViewCreate then reads those fields to show either a loading indicator or an icon, and finally
 * sets the tip text.
 */
package cn.com.dratavo.a_common.app.widget.page.loadCallBack

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.config.ENV

import com.airbnb.lottie.LottieAnimationView
import com.kingja.loadsir.callback.Callback

open class BaseCallback(
    iconRes: Int?,
    tipsStr: String?,
    isLoading: Boolean?,
    isLottieAnimation: Boolean?
) : Callback() {
    // 提示文字
    private var tipsStr = ""

    // 图标
    private var iconRes = 0

    // 是否加载中状态
    private var isLoading = false

    // 加载中状态是否采用动画
    private var isLottieAnimation = false

    /**
     * A null argument keeps the field default: empty tip, icon 0, not loading, no animation.
     */
    init {
        iconRes?.let {
            this.iconRes = it
        }

        tipsStr?.let {
            this.tipsStr = it
        }

        isLoading?.let {
            this.isLoading = it
        }

        isLottieAnimation?.let {
            this.isLottieAnimation = it
        }
    }

    override fun onCreateView(): Int {
        return R.layout.layout_load_sir
    }

    override fun onViewCreate(context: Context, view: View?) {
        // 默认显示策略，默认状态显示默认错误的图标，加载状态展示动画或自定义的progressBar
        if (isLoading) {
            // Lottie runs only when it is requested and ENV.isPocketPhone is false. Otherwise the
            // ProgressBar is shown instead.
            if (isLottieAnimation && !ENV.isPocketPhone){
                view?.findViewById<LottieAnimationView>(R.id.load_lottie)?.visibility = View.VISIBLE
                view?.findViewById<LottieAnimationView>(R.id.load_lottie)?.playAnimation()
            }else{
                view?.findViewById<ProgressBar>(R.id.load_progressBar)?.visibility = View.VISIBLE
            }
        } else {
            // An icon of 0 or below falls back to the default error image, so subclasses may pass
            // 0.
            view?.findViewById<ImageView>(R.id.iv_load_icon)?.visibility = View.VISIBLE

            // 如果未设置图标 则显示默认图标
            view?.findViewById<ImageView>(R.id.iv_load_icon)?.setImageResource(if (iconRes <= 0) R.mipmap.loading_empty_error else iconRes)
        }

        // 如果需要显示文字，则赋值
        if (tipsStr.isNotEmpty()) {
            // An empty tip leaves the layout's own text unchanged.
            view?.findViewById<TextView>(R.id.tv_load_tips)?.text = tipsStr
        }
    }
}
