/*
 * Holds the H5 page paths shown in web views and builds their full addresses. getH5Url puts the
 * login user's hostUrl, or ApiService.SERVER_URL_CLOUD when that is null or empty, before
 * "/h5homework/#" and the path. The path therefore lands after the hash: with host H,
 * getH5Url(URL_CHART) gives "H/h5homework/#/chart".
 */
package cn.com.dratavo.a_common.app.config

import cn.com.dratavo.a_common.app.network.ApiService
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.data.model.bean.base.UserInfo

object WebViewConfig {

    //隐私政策
    const val URL_PRIVACY_POLICY =
        "https://h5-static.example/app-h5/student/privacyPolicy.html"

    //用户协议
    const val URL_USER_AGREEMENT =
        "https://h5-static.example/app-h5/student/userAgreement.html"

    //备案
    const val URL_ICP =
        "https://beian.miit.gov.cn/#/home"

    //数学日志统计报告
    const val URL_REPORT_STATISTICS = "/statistics"

    //数学日志Ai解答
    const val URL_AI_REVIEW = "/report/ai-solver"

    //数学日志 AI批改
    const val URL_AI_REPORT = "/report/ai"
    const val URL_AI_REPORT_CHART = "/chartForEssay"

    //单题解析
    const val URL_SINGLE_QUESTION_DIALOG = "/report/homework-modal"
    const val URL_SINGLE_QUESTION_DETAILS = "/singleDetails"

    // 答疑 跳转h5
    const val URL_ASK_QUESTION = "/selfStudy/qa"

    // 隐藏题目
    const val URL_RICH_TEXT = "/richText"

    // 错题训练跳转h5
    const val URL_STUDY_WRONG_DETAILS_V2 = "/student/selfStudy/errorSet"

    // 变式口算跳转跳转h5
    const val URL_STUDY_WRONG_TRAIN = "/student/selfStudy/variantTraining"

    //增值功能 => 校内作业本 - 口算批改
    const val CHECK_ANSWER = "/homework/detail"

    //课堂报告自习 ===> 企业报告
    const val CLASS_REPORT = "/learningReport"
    const val URL_CHART = "/chart"

    //课堂报告自习 ===> 趣味题
    const val CLASS_BANK_H5 = "/classQuestionBank"

    // 登录用户带有 hostUrl 时优先使用，否则回落到云端地址
    private fun getH5HostUrl() = if (CacheUtil.getLoginUserInfo()?.hostUrl.isNullOrEmpty()) {
        ApiService.SERVER_URL_CLOUD
    } else {
        CacheUtil.getLoginUserInfo()?.hostUrl.orEmpty()
    }

    /**
     * The path is added as given, so it should start with "/" like the route constants above to
     * form a valid hash route.
     */
    fun getH5Url(path: String): String = "${getH5HostUrl()}/h5homework/#${path}"

}
