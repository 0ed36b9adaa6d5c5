/*
 * Extensions that switch a LoadSir LoadService between its content, error, empty and loading
 * pages. Every method except showSuccess follows the same two steps: setCallBack fills the tip
 * text, icon or spinner in that callback's view, then showCallback displays the page. showNetError
 * and showError both reuse ErrorCallback and differ only in text and icon.
 */
package cn.com.dratavo.a_common.app.ext

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.widget.page.loadCallBack.EmptyCallback
import cn.com.dratavo.a_common.app.widget.page.loadCallBack.ErrorCallback
import cn.com.dratavo.a_common.app.widget.page.loadCallBack.LoadingCallback

import com.airbnb.lottie.LottieAnimationView
import com.kingja.loadsir.core.LoadService

/**
 * Kotlin resolves this unqualified call to LoadService's own member showSuccess, since members win
 * over extensions, so the function does not call itself.
 */
fun LoadService<*>.showSuccess() {
    showSuccess()
}

fun LoadService<*>.showNetError(error: String = "当前网络不可用，请检查你的网络设置") {
    // The view is filled before showCallback, so the page appears with this text and icon already
    // set.
    setCallBack(ErrorCallback::class.java) { context, view ->
        view?.findViewById<TextView>(R.id.tv_load_tips)?.text = error
        view?.findViewById<ImageView>(R.id.iv_load_icon)?.setImageResource(R.mipmap.loading_net_error)
    }
    showCallback(ErrorCallback::class.java)
}

fun LoadService<*>.showError(error: String = "请求失败") {
    setCallBack(ErrorCallback::class.java) { context, view ->
        view?.findViewById<TextView>(R.id.tv_load_tips)?.text = error
        view?.findViewById<ImageView>(R.id.iv_load_icon)?.setImageResource(R.mipmap.loading_empty_error)
    }
    showCallback(ErrorCallback::class.java)
}

fun LoadService<*>.showEmpty(
    tips: String = "暂无数据",
    iconRes: Int? = R.mipmap.loading_empty_error
) {
    setCallBack(EmptyCallback::class.java) { context, view ->
        view?.findViewById<TextView>(R.id.tv_load_tips)?.text = tips
        // A null iconRes leaves whatever icon the view already shows, from its layout or from an
        // earlier call.
        iconRes?.let {
            view?.findViewById<ImageView>(R.id.iv_load_icon)?.setImageResource(it)
        }
    }
    showCallback(EmptyCallback::class.java)
}

fun LoadService<*>.showLoading(tips: String = "加载中···", isLottieAnimation: Boolean? = true) {
    setCallBack(LoadingCallback::class.java) { context, view ->
        view?.findViewById<TextView>(R.id.tv_load_tips)?.text = tips

        // A null isLottieAnimation counts as false. The Lottie animation is used only when the
        // flag is true and ENV.isPocketPhone is false; otherwise the plain ProgressBar is used.
        // Both branches set both views' visibility because the same loading view is reused across
        // calls.
        if (isLottieAnimation == true && !ENV.isPocketPhone) {
            view?.findViewById<ProgressBar>(R.id.load_progressBar)?.visibility = View.INVISIBLE
            view?.findViewById<LottieAnimationView>(R.id.load_lottie)?.visibility = View.VISIBLE
            view?.findViewById<LottieAnimationView>(R.id.load_lottie)?.playAnimation()
        } else {
            view?.findViewById<ProgressBar>(R.id.load_progressBar)?.visibility = View.VISIBLE
            view?.findViewById<LottieAnimationView>(R.id.load_lottie)?.cancelAnimation()
            view?.findViewById<LottieAnimationView>(R.id.load_lottie)?.visibility = View.INVISIBLE
        }
    }
    showCallback(LoadingCallback::class.java)
}
