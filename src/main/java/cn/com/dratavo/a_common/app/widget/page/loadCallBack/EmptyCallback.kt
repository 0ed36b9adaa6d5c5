package cn.com.dratavo.a_common.app.widget.page.loadCallBack

import cn.com.dratavo.a_common.R

// 可传入提示的文字
class EmptyCallback (
    tips: String = "暂无数据"
) : BaseCallback(
    R.mipmap.loading_empty_error,
    tips,
    false,//是否显示loading
    false,
)
