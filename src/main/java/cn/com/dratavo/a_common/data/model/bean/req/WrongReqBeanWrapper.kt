/*
 * Bundles a chapter title, the last top-tab index and three independent WrongReqBeanV2 filter
 * states into one serializable object.
 */
package cn.com.dratavo.a_common.data.model.bean.req

import java.io.Serializable

/**
 * Each default WrongReqBeanV2 reads lesson and period ids from CacheUtil when created, so that
 * cache must be populated first.
 */
data class WrongReqBeanWrapper(
    var localTitle:String="",//章节名
    var localOneTabIndex:Int=-1, //上次的tabIndex
    var reqBeanAnalysis: WrongReqBeanV2 = WrongReqBeanV2(),//纠错解析
    var reqBeanTab1: WrongReqBeanV2 = WrongReqBeanV2(),//纠错率统计
    var reqBeanTab2:WrongReqBeanV2= WrongReqBeanV2(),//拍照上传
) :
    Serializable
