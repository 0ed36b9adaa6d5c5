/*
 * Loading state with a default tip; animation is requested by default.
 */
package cn.com.dratavo.a_common.app.widget.page.loadCallBack

class LoadingCallback(
    tips: String = "加载中···",
    isLottieAnimation: Boolean? = true
) : BaseCallback(
    0,
    tips,
    true,
    isLottieAnimation
)
