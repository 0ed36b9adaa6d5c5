package cn.com.dratavo.a_common.app.util

import cn.com.dratavo.a_common.data.ebook.BaseChooseBean
import com.google.gson.reflect.TypeToken

/**
 * 切闭包用  BaseChooseBean 的list类型
 */
internal class SwitchChooseListType : TypeToken<List<BaseChooseBean>>()
