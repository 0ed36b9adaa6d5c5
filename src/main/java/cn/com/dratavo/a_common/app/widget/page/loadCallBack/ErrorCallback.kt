package cn.com.dratavo.a_common.app.widget.page.loadCallBack

import cn.com.dratavo.a_common.R

// 可传入提示的文字
class ErrorCallback (
    tips: String = "请求失败"
) : BaseCallback(
    R.mipmap.loading_empty_error,
    tips,
    false,//是否显示loading
    false,
)
