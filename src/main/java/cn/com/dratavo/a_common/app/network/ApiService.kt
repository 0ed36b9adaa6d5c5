/*
 * Declares the Retrofit endpoints the app calls, one suspend function per HTTP request, each
 * returning one of three response wrappers: HttpResponseObjT for a single object,
 * HttpResponseListT for a list and HttpResponsePageListT for a paged list. Many parameters default
 * to values read from CacheUtil (school, user, school year, term, lesson, period) or from ENV and
 * HttpConfig. Kotlin evaluates those defaults on every call that omits them, so the cache must
 * already hold the current selection when a call is made. Header constants in the companion tag
 * some requests, and methods taking @Url send to whatever address the caller passes instead of a
 * fixed path.
 */
package cn.com.dratavo.a_common.app.network

import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.HttpConfig.HTTP_HEADER_DEVICE_TYPE_1
import cn.com.dratavo.a_common.app.config.HttpConfig.HTTP_HEADER_PRODUCT_TYPE_5
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseListT
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponsePageListT
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.data.ebook.ClassResourceItemBean
import cn.com.dratavo.a_common.data.ebook.GroupResultBean
import cn.com.dratavo.a_common.data.ebook.HomeworkDetailAnswerBean
import cn.com.dratavo.a_common.data.ebook.HomeworkDetailBean
import cn.com.dratavo.a_common.data.ebook.HomeworkVoteResultBean
import cn.com.dratavo.a_common.data.ebook.SwitchClassBean
import cn.com.dratavo.a_common.data.model.bean.AskItemBean
import cn.com.dratavo.a_common.data.model.bean.AskReplyItemBean
import cn.com.dratavo.a_common.data.model.bean.AskReplyReqBean
import cn.com.dratavo.a_common.data.model.bean.AskReqBean
import cn.com.dratavo.a_common.data.model.bean.AuthBean
import cn.com.dratavo.a_common.data.model.bean.ClassRecordResultBean
import cn.com.dratavo.a_common.data.model.bean.ExportWrongListBean
import cn.com.dratavo.a_common.data.model.bean.FeedbackTagBean
import cn.com.dratavo.a_common.data.model.bean.HelpInfo
import cn.com.dratavo.a_common.data.model.bean.HomeWorkListBean
import cn.com.dratavo.a_common.data.model.bean.HomeWorkListOverviewBean
import cn.com.dratavo.a_common.data.model.bean.HomeWorkWallBean
import cn.com.dratavo.a_common.data.model.bean.MessageInfo
import cn.com.dratavo.a_common.data.model.bean.NoteBookBindInfo
import cn.com.dratavo.a_common.data.model.bean.PageDetailInfo
import cn.com.dratavo.a_common.data.model.bean.PenListBean
import cn.com.dratavo.a_common.data.model.bean.PersonalCenter
import cn.com.dratavo.a_common.data.model.bean.SchoolListBean
import cn.com.dratavo.a_common.data.model.bean.SettingInfo
import cn.com.dratavo.a_common.data.model.bean.ShareFileBean
import cn.com.dratavo.a_common.data.model.bean.SingleQuestionBean
import cn.com.dratavo.a_common.data.model.bean.StudyLogOverview
import cn.com.dratavo.a_common.data.model.bean.StudyLogReqBean
import cn.com.dratavo.a_common.data.model.bean.StudyTrainDetailBean
import cn.com.dratavo.a_common.data.model.bean.StudyTrainDetailReqBean
import cn.com.dratavo.a_common.data.model.bean.StudyTrainLogBean
import cn.com.dratavo.a_common.data.model.bean.StudyTrainReportBean
import cn.com.dratavo.a_common.data.model.bean.TestDetailBean
import cn.com.dratavo.a_common.data.model.bean.TestListBean
import cn.com.dratavo.a_common.data.model.bean.TopicBean
import cn.com.dratavo.a_common.data.model.bean.UpdateInfo
import cn.com.dratavo.a_common.data.model.bean.UploadFileResult
import cn.com.dratavo.a_common.data.model.bean.WeakTopicResult
import cn.com.dratavo.a_common.data.model.bean.WeiKeDetailBean
import cn.com.dratavo.a_common.data.model.bean.WrongAnalysisItem
import cn.com.dratavo.a_common.data.model.bean.WrongAnalysisItemH5Bean
import cn.com.dratavo.a_common.data.model.bean.WrongAnalysisResult
import cn.com.dratavo.a_common.data.model.bean.WrongDetailBean
import cn.com.dratavo.a_common.data.model.bean.WrongListResultV2
import cn.com.dratavo.a_common.data.model.bean.WrongOverview
import cn.com.dratavo.a_common.data.model.bean.WrongReasonTypeResult
import cn.com.dratavo.a_common.data.model.bean.WrongReviseDetailBean
import cn.com.dratavo.a_common.data.model.bean.WrongTrainReviewReqBean
import cn.com.dratavo.a_common.data.model.bean.WrongTrainSubmitReqBean
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.data.model.bean.base.SchoolYearBean
import cn.com.dratavo.a_common.data.model.bean.base.UserInfo
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.AiReportBean
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkBindResultBean
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailPreAndNextResultBean
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.RecognitionResultBean
import cn.com.dratavo.a_common.data.model.bean.req.FixWrongReqBean
import cn.com.dratavo.a_common.data.model.bean.req.HomeworkBindReqBean
import cn.com.dratavo.a_common.data.model.bean.req.MessageReadReqBean
import cn.com.dratavo.a_common.data.model.bean.req.PenVersionReqBean
import cn.com.dratavo.a_common.data.model.bean.req.WrongReqBeanV2
import cn.com.dratavo.a_common.dmpen.PenInfoHelper
import cn.com.dratavo.a_common.log.LogBean

import java.util.ArrayList

import me.hgj.jetpackmvvm.ext.util.toStringNotNull

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {

    companion object {
        /**
         * The header name on its own; HEADER_VALUE_LOG_SERVICE is built from it, so changing this
         * constant changes the header on every method tagged with it.
         */
        const val HEADER_KEY_LOG_SERVICE = "log_service"
        /**
         * Full header line in Retrofit's name:value form; Retrofit splits it at the colon, so each
         * annotated method gets header log_service with value true. It must be const, because
         * annotation arguments have to be compile-time constants, and a string template over
         * another const val still is one.
         */
        const val HEADER_VALUE_LOG_SERVICE = "$HEADER_KEY_LOG_SERVICE:true"
        /**
         * Name of the second tag header, following the same pattern as the log header above.
         */
        const val HEADER_KEY_CLOUD_SERVICE = "cloud_service"
        /**
         * Adds header cloud_service with value true to each method annotated with it, for example
         * getBlackUrlList, loginByWeChat, searchSchool and getWxBindSchoolList.
         */
        const val HEADER_VALUE_CLOUD_SERVICE = "$HEADER_KEY_CLOUD_SERVICE:true"
        /**
         * A var rather than a const, so it can be reassigned at runtime but cannot appear in any
         * annotation; none of the methods in this interface read it directly.
         */
        var SERVER_URL_CLOUD = "https://cloud.example/"
    }

    /**
     * 获取网络初始化信息
     */
    @GET("serv-teachplatform/customConfig/list")
    suspend fun getClientSettingInfo(): HttpResponseObjT<SettingInfo>

    /**
     * Sends pageType=2 unless the caller passes another value. The path has no leading slash, so
     * Retrofit appends it to the base URL's own path instead of replacing that path.
     */
    @GET("serv-teachplatform/pub/appPageInfo/list")
    suspend fun helpList(@Query("pageType") pageType: String = "2"): HttpResponseListT<HelpInfo>

    /**
     * Relative path with no query parameters, tagged with the log_service header; the response is
     * a list of FeedbackTagBean.
     */
    @Headers(HEADER_VALUE_LOG_SERVICE)
    @GET("label/list")
    suspend fun helpFeedbackTagList(): HttpResponseListT<FeedbackTagBean>

    @Headers(HEADER_VALUE_LOG_SERVICE)
    @Multipart
    @POST("feedback/addlog")
    suspend fun feedback(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody?>?, @Part files: List<MultipartBody.Part>): HttpResponseObjT<String>

    /**
     * With a leading slash, Retrofit resolves the path against the host root and drops any path on
     * the base URL. For a base path of /api/, this call hits /serv-teachplatform/... directly,
     * while slash-less paths such as the one in helpList become /api/serv-teachplatform/.... All
     * four filters default to the cached school year, term and study lesson, read afresh on each
     * call.
     */
    @GET("/serv-teachplatform/hw/diyStudylog/overview")
    suspend fun getStudyLogOverview(
        @Query("schoolYearId") schoolYearId: String = CacheUtil.schoolYearId,
        @Query("termId") termId: String = CacheUtil.schoolTermId,
        @Query("lessonId") lessonId: String = CacheUtil.studyLessonBean.lessonId,
        @Query("periodId") periodId: String = CacheUtil.studyLessonBean.periodId
    ): HttpResponseObjT<StudyLogOverview>

    /**
     * 获取学习记录
     */
    @GET("/serv-teachplatform/oss/actionLog/diyStudyLog/listPage")
    suspend fun getWeakTrainList(
        @Query("topicId") topicId: String = "",
        @Query("diyType") diyType: String = "",
        @Query("pageSize") pageSize: Int = 20,
        @Query("pageIndex") pageIndex: Int = 1,
        @Query("schoolYearId") schoolYearId: String = CacheUtil.schoolYearId,
        @Query("termId") termId: String = CacheUtil.schoolTermId,
        @Query("lessonId") lessonId: String = CacheUtil.studyLessonBean.lessonId,
        @Query("periodId") periodId: String = CacheUtil.studyLessonBean.periodId
    ): HttpResponsePageListT<StudyTrainLogBean>


    /**
     * Sends the whole ArrayList as one request body through the registered converter, tagged with
     * log_service like the feedback calls.
     */
    @Headers(HEADER_VALUE_LOG_SERVICE)
    @POST("action_log/add")
    suspend fun actionLogAdd(@Body actLogs: ArrayList<LogBean>): HttpResponseObjT<String>

    /**
     * Declares HttpResponseObjT<Any>, so the response data reaches callers untyped, and they must
     * cast it before using it.
     */
    @POST("/serv-teachplatform/oss/actionLog/add")
    suspend fun studyLogAdd(@Body reqBean: StudyLogReqBean): HttpResponseObjT<Any>

    /**
     * 获取首页薄弱点H5报告
     */
    @GET("/serv-databoard/student/autoLearn/diyHomeworkReport")
    suspend fun getTrainReport(
        @Query("homeworkId") homeworkId: String,
        @Query("schoolId") schoolId: String = CacheUtil.getSchoolId(),
        @Query("studentId") studentId: String = CacheUtil.getUserId()
    ): HttpResponseObjT<StudyTrainReportBean>


    /**
     * 获取首页薄弱点列表
     */
    @GET("/serv-databoard/student/autoLearn/weakTopicList")
    suspend fun getWeakTopicList(
        @Query("pageIndex") pageIndex: Int = 1,
        @Query("pageSize") pageSize: Int = 3,
        @Query("topicType") topicType: Int = 0,
        @Query("masteryValue") masteryValue: ArrayList<Int> = arrayListOf(),
        @Query("studentId") studentId: String = CacheUtil.getUserId(),
        @Query("schoolId") schoolId: String = CacheUtil.getSchoolId(),
        @Query("schoolYearId") schoolYearId: String = CacheUtil.schoolYearId,
        @Query("termId") termId: String = CacheUtil.schoolTermId,
        @Query("lessonId") lessonId: String = CacheUtil.studyLessonBean.lessonId,
        @Query("periodId") periodId: String = CacheUtil.studyLessonBean.periodId
    ): HttpResponseObjT<WeakTopicResult>

    /**
     * Only homeworkId is required. objId and objType default to empty strings, which Retrofit
     * still sends as objId= and objType=, because it skips a query value only when it is null.
     */
    @GET("serv-teachplatform/hw/wall/list")
    suspend fun homeworkWallList(
        @Query("homeworkId") homeworkId: String,
        @Query("objId") objId: String = "",
        @Query("objType") objType: String = ""
    ): HttpResponseObjT<HomeWorkWallBean>

    /**
     * 获取客户端sdk域名黑名单列表
     */
    @Headers(HEADER_VALUE_CLOUD_SERVICE)
    @GET("serv-teachplatform/appBlackUrl/list")
    suspend fun getBlackUrlList(): HttpResponseListT<String>/**
     * 获取分析管家列表
     */
    @GET("serv-teachplatform/hw/basicInfo/student/selectHomeworkList")
    suspend fun homeworkList(
        @Query("pageIndex") pageIndex: Int,
        @Query("fuzzyName") keyword: String = "",
        @Query("pageSize") pageSize: Int = 20,
        @Query("lessonId") lessonId: String = CacheUtil.lessonId,
        @Query("schoolYearId") schoolYearId: String = CacheUtil.schoolYearId,
        @Query("termId") termId: String = CacheUtil.schoolTermId,
        @Query("schoolId") schoolId: String = CacheUtil.getSchoolId(),
        @Query("studentId") studentId: String = CacheUtil.getUserId()
    ): HttpResponsePageListT<HomeWorkListBean>

    /**
     * 作业数量
     */
    @GET("serv-databoard/analyse/learningSit/personal/studentStatsOverview")
    suspend fun homeworkListOverview(
        @Query("lessonId") lessonId: String = CacheUtil.lessonId,
        @Query("schoolYearId") schoolYearId: String = CacheUtil.schoolYearId,
        @Query("termId") termId: String = CacheUtil.schoolTermId,
        @Query("schoolId") schoolId: String = CacheUtil.getSchoolId(),
        @Query("studentId") studentId: String = CacheUtil.getUserId()
    ): HttpResponseObjT<HomeWorkListOverviewBean>

    //获取分析管家作业详情
    @GET("serv-teachplatform/hw/review/student/studentAnswerDetailWithResPage")
    suspend fun getStudentHomeworkDetailByPage(
        @Query("resourcePage") resourcePage: String,
        @Query("dzbNo") dzbNo: String,
        @Query("studentId") studentId: String
    ): HttpResponseObjT<cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean>

    /**
     * Returns the homeworkdetail HomeworkDetailBean, written with its full package because the
     * simple name HomeworkDetailBean is imported from the ebook package and used by getBankDetail.
     * The head_save_json header is added with saveJsonId even when it is the empty default; only a
     * null value would leave it out.
     */
    @GET("serv-teachplatform/hw/review/studentAnswerDetail")
    suspend fun getStudentHomeworkDetail(
        @Query("homeworkId") homeworkId: String,
        @Query("userId") userId: String,
        @Header("head_save_json") saveJsonId: String = ""
    ): HttpResponseObjT<cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean>

    /**
     * Unlike homeworkList, fuzzyName and lessonId have no defaults here, so the caller must pass
     * them explicitly. School, student, year and term still come from CacheUtil.
     */
    @GET("serv-teachplatform/hw/basicInfo/student/selectLastAndNextHomework")
    suspend fun getPreAndNextHomework(
        @Query("homeworkId") homeworkId: String,
        @Query("fuzzyName") fuzzyName: String,
        @Query("lessonId") lessonId: String,
        @Query("schoolId") schoolId: String = CacheUtil.getSchoolId(),
        @Query("studentId") studentId: String = CacheUtil.getUserId(),
        @Query("schoolYearId") schoolYearId: String = CacheUtil.schoolYearId,
        @Query("termId") termId: String = CacheUtil.schoolTermId
    ): HttpResponseObjT<HomeworkDetailPreAndNextResultBean>

    /**
     * studentId and schoolYearId default to cached values, but no termId is sent; homeworkId and
     * questionId are required.
     */
    @GET("/serv-teachplatform/hw/review/compoQuestionAIReport")
    suspend fun getCompositionAiReport(
        @Query("homeworkId") homeworkId: String,
        @Query("questionId") questionId: String,
        @Query("studentId") studentId: String = CacheUtil.getUserId(),
        @Query("schoolYearId") schoolYearId: String = CacheUtil.schoolYearId
    ): HttpResponseObjT<AiReportBean>

    /**
     * Relative path ending in .do with one required query parameter, resourcePage; the result
     * wraps PageDetailInfo.
     */
    @GET("homework/selectBackgroundPicByResourcePage.do")
    suspend fun selectBackgroundByPage(@Query("resourcePage") resourcePage: String): HttpResponseObjT<PageDetailInfo>

    /**
     * 客户端检测更新
     */
    @GET("serv-manager/appversion/updateVersion")
    suspend fun updateVersion(
        @Query("currentVersionCode") currentVersionCode: String = ENV.VERSION_CODE,
        @Query("appVersionDeviceType") deviceType: String = "1",
        @Query("projectCode") projectCode: String = ENV.PROJECT_CODE
    ): HttpResponseObjT<UpdateInfo>

    /**
     * 获取分析管家/测试详情的classFurnishId
     */
    @GET
    suspend fun getBankDetailAfter(
        @Url url: String, @Query("homeworkId") homeworkId: String, @Query("classFurnishId") classFurnishId: String
    ): HttpResponseObjT<HomeworkDetailBean>

    /**
     * 获取分析管家/测试 班级方案互评 上传
     */
    @POST
    suspend fun uploadBankQuestionAnswerTemp(
        @Url url: String, @Body homeworkDetailAnswerBean: HomeworkDetailAnswerBean?
    ): HttpResponseObjT<String>

    /**
     * 用户登录
     */
    @FormUrlEncoded
    @POST("serv-manager/j_spring_security_check")
    suspend fun loginForPwd(
        @Field("j_username") j_username: String
        , @Field("j_password") j_password: String
        , @Field("isRsaPassword") isAppLogon: Boolean = true
        , @Field("deviceType") deviceType: String = HTTP_HEADER_DEVICE_TYPE_1
        , @Field("productType") productType: String = HTTP_HEADER_PRODUCT_TYPE_5
    ): HttpResponseObjT<UserInfo>

    /**
     * 账号绑定
     */
    @FormUrlEncoded
    @POST("serv-manager/user/bindMobileNoByLogin")
    suspend fun bindAccount(
        @Field("userName") j_username: String
        , @Field("password") j_password: String
        , @Field("moblieNo") mobile: String
        , @Field("replaceBind") replaceBind: String
        , @Field("isRsaPassword") isAppLogon: Boolean = true
        , @Field("deviceType") deviceType: String = HTTP_HEADER_DEVICE_TYPE_1
        , @Field("productType") productType: String = HTTP_HEADER_PRODUCT_TYPE_5
    ): HttpResponseObjT<UserInfo>

    /**
     * 修改账号
     */
    @FormUrlEncoded
    @POST("serv-manager/user/updateMobileNo")
    suspend fun updateMobile(
        @Field("moblieNo") mobile: String
        , @Field("code") captcha: String
    ): HttpResponseObjT<String>

    /**
     * Form POST carrying only the iconUrl field; no file content travels in this request.
     */
    @FormUrlEncoded
    @POST("serv-manager/user/updateIcon")
    suspend fun updateAvatar(@Field("iconUrl") iconUrl: String): HttpResponseObjT<String>

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("serv-manager/auth/modifyPwd")
    suspend fun updatePassword2(
        @Field("oldPwd") oldPassword: String
        , @Field("newPwd") newPassword: String
        , @Field("confirmNewPwd") confirmPassword: String
    ): HttpResponseObjT<String>

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("serv-manager/auth/resetPwd")
    suspend fun forgetPassword(
        @Field("schoolId") schoolId: String
        , @Field("mobile") mobile: String
        , @Field("code") code: String
        , @Field("newPwd") password: String
    ): HttpResponseObjT<String>

    /**
     * 发送验证码
     * mobie : 手机号码
     */
    @GET("serv-manager/sms/captcha")
    suspend fun getIdentifyCode(
        @Query("schoolId") schoolId: String
        , @Query("mobile") mobile: String
        , @Query("type") type: Int
    ): HttpResponseObjT<String>

    /**
     * 验证码登录
     */
    @FormUrlEncoded
    @POST("serv-manager/sms/mobileLogin")
    suspend fun loginForIdentifyCode(
        @Field("schoolId") schoolId: String
        , @Field("mobile") mobile: String
        , @Field("code") captcha: String
    ): HttpResponseObjT<UserInfo>

    /**
     * 获取测试信息
     */
    @GET("/serv-teachplatform/quiz/basicInfo/selectQuizListByStudent")
    suspend fun testList(
        @Query("pageIndex") pageIndex: Int,
        @Query("fuzzyName") keyword: String = "",
        @Query("pageSize") pageSize: Int = 20,
        @Query("lessonId") lessonId: String = CacheUtil.lessonId,
        @Query("schoolYearId") schoolYearId: String = CacheUtil.schoolYearId,
        @Query("termId") termId: String = CacheUtil.schoolTermId,
        @Query("schoolId") schoolId: String = CacheUtil.getSchoolId(),
        @Query("studentId") studentId: String = CacheUtil.getUserId(),
    ): HttpResponsePageListT<TestListBean>

    /**
     * 获取测试详情
     */
    @GET("/serv-teachplatform/quiz/report/getStudentQuizList")
    suspend fun testDetail(
        @Query("quizId") testId: String,
    ): HttpResponseObjT<TestDetailBean>

    @GET
    suspend fun classRoomList(
        @Url url: String,
        @Query("hasBox") hasBox: Boolean = true,
    ): HttpResponseListT<SwitchClassBean>

    /**
     * Form POST to the caller's url with a single password field. The trailing comma after the
     * last parameter is legal Kotlin and changes nothing.
     */
    @FormUrlEncoded
    @POST
    suspend fun switchBox(
        @Url url: String,
        @Field("password") password: String,
    ): HttpResponseObjT<UserInfo>

    /**
     *  个人中心
     */
    @POST("serv-manager/user/selectUserInfoForPersonalCenter")
    suspend fun getLogonInfoForPersonalCenter(): HttpResponseObjT<PersonalCenter>

    /**
     *  自动登录
     */
    @POST("serv-manager/login/app/autoLogin")
    suspend fun autoLogin(): HttpResponseObjT<UserInfo>

    @GET("serv-qlcloud/wechat/loginByWechat")
    @Headers(HEADER_VALUE_CLOUD_SERVICE)
    suspend fun loginByWeChat(
        @Query("code") code: String,
        @Query("schoolId") schoolId: String,
        @Query("state") state: String = "qljy",
        @Query("deviceType") deviceType: String = HTTP_HEADER_DEVICE_TYPE_1,
        @Query("productType") productType: String = HTTP_HEADER_PRODUCT_TYPE_5,
        @Query("returnType") returnType: String = "2"
    ): HttpResponseObjT<UserInfo>

    /**
     * Takes the same parameters as loginByWeChat plus schoolHost, which defaults to "2", and calls
     * the loginByWechatValid path instead.
     */
    @GET("serv-qlcloud/wechat/loginByWechatValid")
    @Headers(HEADER_VALUE_CLOUD_SERVICE)
    suspend fun loginByWeChat2(
        @Query("code") code: String,
        @Query("schoolId") schoolId: String,
        @Query("state") state: String = "qljy",
        @Query("deviceType") deviceType: String = HTTP_HEADER_DEVICE_TYPE_1,
        @Query("productType") productType: String = HTTP_HEADER_PRODUCT_TYPE_5,
        @Query("returnType") returnType: String = "2",
        @Query("schoolHost") schoolHost: String = "2"
    ): HttpResponseObjT<UserInfo>

    /**
     * Both query values are required, and the cloud_service header is added. The Kotlin name
     * schoolName is sent under the query name schoolNameFuzzy.
     */
    @GET("serv-qlcloud/org/school/list/name")
    @Headers(HEADER_VALUE_CLOUD_SERVICE)
    suspend fun searchSchool(
        @Query("schoolNameFuzzy") schoolName: String,
        @Query("schoolKey") schoolKey: String
    ): HttpResponseListT<SchoolListBean>

    /**
     * Form POST with unionId as its only field, tagged with cloud_service; the schools come back
     * as a list of SchoolListBean.
     */
    @FormUrlEncoded
    @Headers(HEADER_VALUE_CLOUD_SERVICE)
    @POST("serv-qlcloud/user/getUserBindSchoolListByUnionId")
    suspend fun getWxBindSchoolList(@Field("unionId") unionId: String): HttpResponseListT<SchoolListBean>

    /**
     * token defaults to the cached login user's token. With no cached user, the ?. chain yields
     * null, and toStringNotNull turns that into the String the parameter requires. replaceBind has
     * no default yet comes last, so a caller relying on the earlier defaults must name it, e.g.
     * wechatBindUser(code = c, replaceBind = r).
     */
    @GET("serv-manager/auth/wechat/wechatBindUser")
    suspend fun wechatBindUser(
        @Query("code") code: String,
        @Query("token") token: String = CacheUtil.getLoginUserInfo()?.token.toStringNotNull(),
        @Query("schoolId") schoolId: String = CacheUtil.getSchoolId(),
        @Query("state") state: String = "qljy",
        @Query("deviceType") deviceType: String = HTTP_HEADER_DEVICE_TYPE_1,
        @Query("productType") productType: String = HTTP_HEADER_PRODUCT_TYPE_5,
        @Query("returnType") returnType: String = "2",
        @Query("replaceBind") replaceBind: String
    ): HttpResponseObjT<UserInfo>

    /**
     * Uses the same path as wechatBindUser but as a POST. userName and password travel as form
     * fields in the body, while code, schoolId, isRsaPassword and the remaining values go in the
     * query string. isRsaPassword defaults to true and is written as "true", and replaceBind must
     * again be named when earlier defaults are used.
     */
    @FormUrlEncoded
    @POST("serv-manager/auth/wechat/wechatBindUser")
    suspend fun wechatBindUser4Login(
        @Query("code") code: String,
        @Field("userName") j_username: String,
        @Field("password") j_password: String,
        @Query("schoolId") schoolId: String,
        @Query("isRsaPassword") isAppLogon: Boolean = true,
        @Query("state") state: String = "qljy",
        @Query("deviceType") deviceType: String = HTTP_HEADER_DEVICE_TYPE_1,
        @Query("productType") productType: String = HTTP_HEADER_PRODUCT_TYPE_5,
        @Query("returnType") returnType: String = "2",
        @Query("replaceBind") replaceBind: String
    ): HttpResponseObjT<UserInfo>

    /**
     * Plain GET with no parameters of its own; the data comes back as a string.
     */
    @GET("serv-manager/auth/wechat/wechatUnbindUser")
    suspend fun wechatUnbindUser(): HttpResponseObjT<String>

    /**
     * Form POST in which channelType defaults to an empty string, still sent as an empty field,
     * while deviceType and productType come from HttpConfig.
     */
    @FormUrlEncoded
    @POST("serv-qlcloud/thirdParty/list")
    suspend fun authList(
        @Field("channelType") channelType: String = "",
        @Field("deviceType") deviceType: String = HTTP_HEADER_DEVICE_TYPE_1,//系统类型
        @Field("productType") productType: String = HTTP_HEADER_PRODUCT_TYPE_5
    ): HttpResponseListT<AuthBean>

    /**
     * The caller supplies the full url. appId and ticket are required query values, and deviceType
     * and productType are appended with their HttpConfig defaults.
     */
    @GET
    suspend fun authLogin4SdEduApp(
        @Url url: String,
        @Query("appId") appId: String,//  应用id
        @Query("ticket") ticket: String,//  sdEduApp ticket
        @Query("deviceType") deviceType: String = HTTP_HEADER_DEVICE_TYPE_1,//系统类型
        @Query("productType") productType: String = HTTP_HEADER_PRODUCT_TYPE_5
    ): HttpResponseObjT<UserInfo>

    /**
     * The caller supplies the full url, and Retrofit appends deviceType and productType to it,
     * after any query string the url already contains.
     */
    @GET
    suspend fun authLogin4Url(
        @Url url: String,
        @Query("deviceType") deviceType: String = HTTP_HEADER_DEVICE_TYPE_1,//系统类型
        @Query("productType") productType: String = HTTP_HEADER_PRODUCT_TYPE_5
    ): HttpResponseObjT<UserInfo>

    /**
     * 作业的点阵
     */
    @FormUrlEncoded
    @POST("serv-teachplatform/hw/review/discernTrajectory")
    suspend fun teacherDiscernTrajectory(
        @Field("homeworkId") homeworkId: String,
        @Field("studentId") studentId: String,
        @Field("questionId") questionId: String,
        @Field("pageInfoId") pageInfoId: String,
        @Field("resourcePage") resourcePage: String,
        @Field("discernType") discernType: String,
        @Field("trajectory") trajectory: String,
        @Field("xOffsetCount") xOffsetCount: Float? = null,
        @Field("yOffsetCount") yOffsetCount: Float? = null,
        @Field("dzbNo") dzbNo: String = PenInfoHelper.getConnectMac()
    ): HttpResponseObjT<RecognitionResultBean>

    // 更新设备的固件版本号
    @POST("serv-devicemanagement/pubDeviceDzb/updateFirmwareVersion")
    suspend fun updateDeviceVersion(@Body reqBean: PenVersionReqBean): HttpResponseObjT<String>


    /**
     * 获取绑定的教师笔列表
     */
    @GET("serv-devicemanagement/pubDeviceDzbUser/listDzb")
    suspend fun getTeacherPenList(@Query("userType") userType: String = "1"): HttpResponseListT<PenListBean>

    /**
     * 获取绑定的教师笔数目
     */
    @GET("serv-devicemanagement/pubDeviceDzbUser/countBind")
    suspend fun getTeacherPenListSize(@Query("userType") userType: String = "1"): HttpResponseObjT<String>

    /**
     * Body-only POST: the MessageReadReqBean is converted by the registered converter, and no
     * CacheUtil value is added to the request.
     */
    @POST("serv-teachplatform/appNotice/readAllStudentNotice")
    suspend fun readMessage(@Body reqBean: MessageReadReqBean): HttpResponseObjT<String>

    /**
     * Same body-only pattern as readMessage, on a root-relative path; the returned data is a
     * string.
     */
    @POST("/serv-teachplatform/onlinereply/saveOrUpdate")
    suspend fun sendAskReply(@Body reqBean: AskReplyReqBean): HttpResponseObjT<String>

    /**
     * Deletes through a GET; the Kotlin parameter onlineQuestionId is sent under the query name
     * id.
     */
    @GET("/serv-teachplatform/onlinequestion/delete")
    suspend fun delAsk(
        @Query("id") onlineQuestionId: String
    ): HttpResponseObjT<String>

    /**
     * Mirrors delAsk for a reply, with replyId sent under the query name id.
     */
    @GET("/serv-teachplatform/onlinereply/delete")
    suspend fun delAskReply(
        @Query("id") replyId: String
    ): HttpResponseObjT<String>

    /**
     * Lists the replies for one question; onlineQuestionId is required and is sent under its own
     * name.
     */
    @GET("/serv-teachplatform/onlinereply/list")
    suspend fun getAskReplyList(
        @Query("onlineQuestionId") onlineQuestionId: String
    ): HttpResponseListT<AskReplyItemBean>

    /**
     * askId is sent under the query name id, and the result is a single AskItemBean.
     */
    @GET("/serv-teachplatform/onlinequestion/detail")
    suspend fun getAskDetail(
        @Query("id") askId: String
    ): HttpResponseObjT<AskItemBean>

    /**
     * lessonId and periodId depend on the cached study lesson. When its isAll4Ask is true, both
     * are sent as empty strings (lessonId=&periodId=); when it is false, a lessonId of L is sent
     * as lessonId=L. Paging defaults to page 1 with 20 items.
     */
    @GET("/serv-teachplatform/onlinequestion/student/list")
    suspend fun getAskList(
        @Query("searchKey") searchKey: String = "",
        @Query("isReply") isReply: String = "",
        @Query("pageSize") pageSize: Int = 20,
        @Query("pageIndex") pageIndex: Int = 1,
        @Query("schoolYearId") schoolYearId: String = CacheUtil.schoolYearId,
        @Query("termId") termId: String = CacheUtil.schoolTermId,
        @Query("lessonId") lessonId: String = if (CacheUtil.studyLessonBean.isAll4Ask) "" else CacheUtil.studyLessonBean.lessonId,
        @Query("periodId") periodId: String = if (CacheUtil.studyLessonBean.isAll4Ask) "" else CacheUtil.studyLessonBean.periodId
    ): HttpResponsePageListT<AskItemBean>


    /**
     * Body-only POST of an AskReqBean; the returned data is a string.
     */
    @POST("/serv-teachplatform/onlinequestion/saveOrUpdate")
    suspend fun sendAsk(
        @Body reqBean: AskReqBean
    ): HttpResponseObjT<String>

    /**
     * Sends only the school year, defaulting to the cached one, and returns a list of
     * NoteBookBindInfo.
     */
    @GET("serv-teachplatform/userPrintBookBind/studentBindDetail")
    suspend fun selectListByClass(
        @Query("schoolYearId") schoolYearId: String = CacheUtil.schoolYearId
    ): HttpResponseListT<NoteBookBindInfo>

    /**
     * wrongQuestionId is required, and no cached values are added to the request.
     */
    @GET("/serv-teachplatform/hw/wrongQuestion/getReviseDetail")
    suspend fun getReviseDetail(
        @Query("wrongQuestionId") wrongQuestionId: String
    ): HttpResponseObjT<WrongReviseDetailBean>

    /**
     * Both paging values are required here, and the page comes back inside a single
     * ClassRecordResultBean rather than the HttpResponsePageListT wrapper.
     */
    @GET("app/homework/student/class/classrecord/page.do")
    suspend fun getClassRecordList(
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): HttpResponseObjT<ClassRecordResultBean>

    /**
     * The paging parameters are Strings here, defaulting to page "1" with size "1000", so one call
     * asks for up to 1000 items. lessonId is required, and url comes from the caller.
     */
    @GET
    suspend fun getClassResourceList(
        @Url url: String,
        @Query("lessonId") lessonId: String,
        @Query("pageIndex") pageIndex: String = "1",
        @Query("pageSize") pageSize: String = "1000",
    ): HttpResponseListT<ClassResourceItemBean>

    /**
     * 获取班级方案互评票数
     */
    @GET
    suspend fun getBankQuestionClassAfterVote(
        @Url url: String, @Query("homeworkId") homeworkId: String, @Query("questionId") questionId: String
    ): HttpResponseObjT<HomeworkVoteResultBean>

    /**
     * 获取分析管家/测试详情
     */
    @GET
    suspend fun getBankDetail(
        @Url url: String, @Query("homeworkId") homeworkId: String
    ): HttpResponseObjT<HomeworkDetailBean>

    /**
     * pageIndex is required, while pageSize defaults to 20; results use the page wrapper.
     */
    @GET("serv-teachplatform/appNotice/selectAppStudentNoticePageList")
    suspend fun getMessageList(
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int = 20
    ): HttpResponsePageListT<MessageInfo>

    /**
     * 获取消息未读数量
     */
    @GET("serv-teachplatform/appNotice/notReadStudentNoticeCount")
    suspend fun getMessageUnreadNum(): HttpResponseObjT<String>


    /**
     * 获取微课未读数量
     */
    @GET("serv-teachplatform/microlecture/unreadNum")
    suspend fun getWeiKeUnreadNum(): HttpResponseObjT<String>

    /**
     * The Kotlin parameter teacherId is sent under the query name userId and defaults to the
     * cached user id, so the Kotlin name and the name sent to the server differ.
     */
    @GET("serv-manager/basicSchYear/selectUserYearTermList")
    suspend fun getSchoolYearList(
        @Query("schoolId") schoolId: String = CacheUtil.getSchoolId(),
        @Query("userId") teacherId: String = CacheUtil.getUserId()
    ): HttpResponseListT<SchoolYearBean>

    /**
     * 获取课程列表
     */
    @GET("serv-teachplatform/hw/basicInfo/lesson/list")
    suspend fun getLessonList(
        @Query("schoolYearId") schoolYearId: String = CacheUtil.schoolYearId,
        @Query("termId") termId: String = CacheUtil.schoolTermId,
        @Query("userId") userId: String = CacheUtil.getUserId(),
        @Query("isLearnSelf") isLearnSelf: Boolean = false,
        @Query("isUndocumented") isUndocumented: Boolean = false
    ): HttpResponseListT<LessonBean>

    /**
     * 获取试巻/考试等其他页面的总体数据
     */
    @GET("/serv-databoard/hwApp/student/getWrongQuestionOverview")
    suspend fun getWrongOverview(
        @Query("schoolYearId") schoolYearId: String = CacheUtil.schoolYearId,
        @Query("termId") termId: String = CacheUtil.schoolTermId,
        @Query("lessonId") lessonId: String = CacheUtil.studyLessonBean.lessonId,
        @Query("periodId") periodId: String = CacheUtil.studyLessonBean.periodId
    ): HttpResponseObjT<WrongOverview>

    /**
     * 获取导题列表信息
     */
    @POST("/serv-databoard/hwApp/student/selectWrongQuestionPage")
    suspend fun wrongListV2(@Body reqBean: WrongReqBeanV2): HttpResponseObjT<WrongListResultV2>

    /**
     * No parameters; reasons and types come back together in one WrongReasonTypeResult.
     */
    @GET("/serv-databoard/hwApp/student/listWrongReasonAndType")
    suspend fun wrongReasonAndTypeList(): HttpResponseObjT<WrongReasonTypeResult>

    /**
     * 获取微课信息
     */
    @GET("/serv-databoard/student/autoLearn/selectTopcMicrolecture")
    suspend fun getWeiKeDetail4Topic(@Query("topicId") topicId: String): HttpResponseObjT<WeiKeDetailBean>

    /**
     * Takes a questionId, whereas getWeiKeDetail4Topic above takes a topicId; both return
     * WeiKeDetailBean.
     */
    @GET("/serv-databoard/hwApp/student/selectQuestionMicrolecture")
    suspend fun getWeiKeDetail(@Query("questionId") questionId: String): HttpResponseObjT<WeiKeDetailBean>

    /**
     * Both homeworkId and questionId are required, and no cached values are added.
     */
    @GET("/serv-teachplatform/hw/wrongQuestion/detail")
    suspend fun getWrongDetail(
        @Query("homeworkId") homeworkId: String,
        @Query("questionId") questionId: String
    ): HttpResponseObjT<WrongDetailBean>

    /**
     * POST overload of getWrongAnalysisOverview on the same path as the GET version below it.
     * Kotlin picks between them by parameter types: a call passing a WrongReqBeanV2 resolves here,
     * and a call with no arguments or only named query arguments resolves to the GET version,
     * whose empty-string defaults are still sent as empty query values.
     */
    @POST("/serv-databoard/teach/wrongQuesition/studentErrorQuestionOverview")
    suspend fun getWrongAnalysisOverview(@Body reqBean: WrongReqBeanV2): HttpResponseObjT<WrongAnalysisResult>

    /**
     * 获取首页题目分析列表
     */
    @GET("/serv-databoard/teach/wrongQuesition/studentErrorQuestionOverview")
    suspend fun getWrongAnalysisOverview(
        @Query("schoolId") schoolId: String = CacheUtil.getSchoolId(),
        @Query("stuId") stuId: String = CacheUtil.getUserId(),
        @Query("schoolYearId") schoolYearId: String = "",
        @Query("termId") termId: String = "",
        @Query("timeType") timeType: String = "",
        @Query("lessonId") lessonId: String = "",
        @Query("periodId") periodId: String = "",
    ): HttpResponseObjT<WrongAnalysisResult>

    /**
     * 获取首页题目分析列表
     */
    @GET
    suspend fun getWrongAnalysisList(
        @Url url: String,
        @Query("schoolId") schoolId: String = CacheUtil.getSchoolId(),
        @Query("stuId") stuId: String = CacheUtil.getUserId(),
        @Query("lessonId") lessonId: String = "",
        @Query("schoolYearId") schoolYearId: String = "",
        @Query("termId") termId: String = "",
        @Query("timeType") timeType: String = ""
    ): HttpResponseListT<WrongAnalysisItem>

    /**
     * 获取首页题目分析列表 对标h5
     */
    @GET("/serv-databoard/teach/wrongQuesition/questionTypeDistribution")
    suspend fun getWrongAnalysisList4QuestionType(
        @Query("schoolId") schoolId: String = CacheUtil.getSchoolId(),
        @Query("stuId") stuId: String = CacheUtil.getUserId(),
        @Query("lessonId") lessonId: String = "",
        @Query("schoolYearId") schoolYearId: String = "",
        @Query("termId") termId: String = "",
        @Query("timeType") timeType: String = ""
    ): HttpResponseListT<WrongAnalysisItemH5Bean>

    /**
     * Only schoolId and stuId default to cached values. lessonId, schoolYearId, termId and
     * timeType default to empty strings, which Retrofit sends as empty values rather than leaving
     * them out.
     */
    @GET("/serv-databoard/hwApp/student/searchWrongQuestionTopic")
    suspend fun getWrongTopicList(
        @Query("schoolId") schoolId: String = CacheUtil.getSchoolId(),
        @Query("stuId") stuId: String = CacheUtil.getUserId(),
        @Query("lessonId") lessonId: String = "",
        @Query("schoolYearId") schoolYearId: String = "",
        @Query("termId") termId: String = "",
        @Query("timeType") timeType: String = ""
    ): HttpResponseListT<TopicBean>

    /**
     * 削除导题
     */
    @FormUrlEncoded
    @POST("/serv-teachplatform/hw/wrongQuestion/remove")
    suspend fun removeWrong(@Field("wrongQuestionId") wrongQuestionId: String): HttpResponseObjT<String>

    /**
     * 导题进行掌握 按钮
     */
    @GET("/serv-teachplatform/hw/wrongQuestion/setGrasp")
    suspend fun setWrongGrasp(
        @Query("wrongQuestionId") wrongQuestionId: String,
        @Query("graspStatus") graspStatus: String
    ): HttpResponseObjT<String>

    /**
     * 导题进行标星
     */
    @GET("/serv-teachplatform/hw/wrongQuestion/setStarType")
    suspend fun setWrongStar(
        @Query("wrongQuestionId") wrongQuestionId: String,
        @Query("starType") starType: String = ""
    ): HttpResponseObjT<String>

    /**
     * 修改导题
     */
    @POST("/serv-teachplatform/hw/wrongQuestion/revise")
    suspend fun reviseWrong(
        @Body reqBean: FixWrongReqBean
    ): HttpResponseObjT<String>

    /**
     * 学习训练-智能练习 -确认添加
     */
    @POST("/serv-teachplatform/hw/review/submitDiyHomework")
    suspend fun submitTrainHomework(@Body reqBean: WrongTrainSubmitReqBean): HttpResponseListT<String>

    /**
     * 学习训练-获取学习记录-智能练习退出
     */
    @POST("/serv-teachplatform/hw/review/reviewDiyQuestion")
    suspend fun reviewDiyQuestion(@Body reqBean: WrongTrainReviewReqBean): HttpResponseObjT<String>

    /**
     * 学习训练-获取学习记录-智能练习列表
     */
    @GET("/serv-teachplatform/hw/review/listDiyQuestionInfo")
    suspend fun wrongTrainInfo(
        @Query("hwQuestionId") hwQuestionId: String = "",
        @Query("topicId") topicId: String = "",
        @Query("diyType") diyType: String = "0"
    ): HttpResponseObjT<StudyTrainDetailBean>

    /**
     * 学习训练-学习记录-获取详情
     */
    @POST("/serv-teachplatform/hw/review/listDiyQuestionAnswerDetail")
    suspend fun checkTrainInfo(
        @Body reqBean: StudyTrainDetailReqBean
    ): HttpResponseObjT<StudyTrainDetailBean>

    /**
     * Sends the same path and body as checkTrainInfo but declares a plain String, so the response
     * is not parsed into HttpResponseObjT. This works only if the registered converters can
     * produce a String.
     */
    @POST("/serv-teachplatform/hw/review/listDiyQuestionAnswerDetail")
    suspend fun checkTrainInfoString(
        @Body reqBean: StudyTrainDetailReqBean
    ): String

    /**
     * 学习记录统计接口
     */
    @FormUrlEncoded
    @POST("/serv-teachplatform/hw/diyInfo/addStudyActionLog")
    suspend fun addStudyActionLog(
        @Field("diyInfoId") diyInfoId: String
        , @Field("schoolId") schoolId: String = CacheUtil.getSchoolId()
        , @Field("userId") studentId: String = CacheUtil.getUserId()
    ): HttpResponseObjT<String>

    /**
     * 添加导题
     */
    @POST("serv-teachplatform/hw/review/bindHomeworkNoV2")
    suspend fun bindHomeworkNo(@Body reqBean: HomeworkBindReqBean): HttpResponseObjT<HomeworkBindResultBean>

    /**
     * 导出导题
     */
    @POST("/serv-databoard/hwApp/student/downloadWrongQuestion")
    suspend fun exportWrong(@Body reqBean: WrongReqBeanV2): HttpResponseObjT<String>

    /**
     * 导出导题历史记录
     */
    @GET("/serv-databoard/hwApp/student/wrongExerciseDownloadRecordList")
    suspend fun exportWrongRecord(
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int = 20,
        @Query("lessonId") lessonId: String,
        @Query("schoolYearId") schoolYearId: String = CacheUtil.schoolYearId,
        @Query("termId") termId: String = CacheUtil.schoolTermId,
        @Query("schoolId") schoolId: String = CacheUtil.getSchoolId(),
        @Query("userId") userId: String = CacheUtil.getUserId()
    ): HttpResponsePageListT<ExportWrongListBean>

    /**
     * 分享资料 列表
     */
    @GET("/serv-teachplatform/hw/diyInfo/listPageShareFiles")
    suspend fun getShareFileList(
        @Query("resName") keyword: String = "",
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int = 20,
        @Query("resType") resType: String = "3",
        @Query("schoolYearId") schoolYearId: String = CacheUtil.schoolYearId,
        @Query("termId") termId: String = CacheUtil.schoolTermId
    ): HttpResponsePageListT<ShareFileBean>

    /**
     * 分享资料 阅读消息数.
     */
    @FormUrlEncoded
    @POST("/serv-teachplatform/hw/diyInfo/readMsg")
    suspend fun readMsg(
        @Field("bizType") bizType: String,
        @Field("userId") userId: String = CacheUtil.getUserId(),
        @Field("lessonId") lessonId: String = CacheUtil.studyLessonBean.lessonId
    ): HttpResponseObjT<String>

    /**
     * 分享资料 阅读消息数.
     */
    @FormUrlEncoded
    @POST("/serv-teachplatform/hw/diyInfo/readShareFile")
    suspend fun readShareFile(
        @Field("shareRecordId") shareRecordId: String,
        @Field("userId") userId: String = CacheUtil.getUserId()
    ): HttpResponseObjT<String>

    /**
     * moduleName defaults to a fixed string; the update time comes back as string data.
     */
    @GET("/serv-databoard/statsJobInfo/getUpdateTime")
    suspend fun getStudyUpdateTime(
        @Query("moduleName") moduleName: String = "studentAppPersonDiy"
    ): HttpResponseObjT<String>


    /**
     * 单题解析
     */
    @GET("/serv-teachplatform/report/questionAnalysis/student/complexQuestion/detail")
    suspend fun getSingleQuestionDetail(
        @Query("homeworkId") homeworkId: String
        , @Query("questionId") questionId: String
        , @Query("includeVariantQuestion") includeVariantQuestion: Boolean = false
        , @Query("studentId") studentId: String = CacheUtil.getUserId()
        , @Query("schoolId") schoolId: String = CacheUtil.getSchoolId()
    ): HttpResponseObjT<SingleQuestionBean>


    /**
     * Plain GET with no parameters; the data comes back as a string.
     */
    @GET("serv-manager/auth/closingAccount")
    suspend fun mockCloseAccount(): HttpResponseObjT<String>


    /**
     * GET to the caller's full url with no added parameters; the result is read as
     * HttpResponseObjT<String>.
     */
    @GET
    suspend fun pingBox(
        @Url url: String
    ): HttpResponseObjT<String>

    /**
     * Form POST of the file name and size, both typed as String, so the caller converts the size
     * to text. It shares the fileservice/schoolFile path with uploadFileSliceList and
     * uploadFileMergeSlice below, which each carry a sliceId value.
     */
    @FormUrlEncoded
    @POST("fileservice/schoolFile/getSliceId")
    suspend fun uploadFileGetSliceId(
        @Field("fileName") fileName: String
        , @Field("fileSize") fileSize: String
    ): HttpResponseObjT<String>?

    @Multipart
    @POST("fileservice/schoolFile/uploadSlice")
    suspend fun uploadFileSliceList(
        @Part file: MultipartBody.Part?,
        @Part sliceId: MultipartBody.Part?,
        @Part chunks: MultipartBody.Part?,
        @Part chunk: MultipartBody.Part?,
        @Part chunkFileSize: MultipartBody.Part?,
        @Part fileSize: MultipartBody.Part?
    ): HttpResponseObjT<String>

    /**
     * Sends sliceId and playTime as form fields and returns UploadFileResult, the same result type
     * as uploadOneFile and uploadOneFileOrBox.
     */
    @FormUrlEncoded
    @POST("fileservice/schoolFile/mergeSlice")
    suspend fun uploadFileMergeSlice(
        @Field("sliceId") sliceId: String
        , @Field("playTime") playTime: String
    ): HttpResponseObjT<UploadFileResult>?

    @Multipart
    @POST("fileservice/schoolFile/uploadOne")
    suspend fun uploadOneFile(
        // 多媒体请求体 ,封装了需要上传的文件,文件的类型,文件的名称
        @Part avatar: MultipartBody.Part?,
    ): HttpResponseObjT<UploadFileResult>?

    @Multipart
    @POST
    suspend fun uploadOneFileOrBox(
        // 多媒体请求体 ,封装了需要上传的文件,文件的类型,文件的名称
        @Url url: String,
        @Part fileBody: MultipartBody.Part?,
        // 上传参数
        @PartMap params: MutableMap<String, RequestBody>? = HashMap()
    ): HttpResponseObjT<UploadFileResult>?

    @FormUrlEncoded
    @POST
    suspend fun uploadBankQuestionAnswer(
        @Url url: String, @Field("homeworkId") homeworkId: String, @Field("groupId") groupId: String
    ): HttpResponseObjT<String>

    /**
     * 班级相册 统计相册张数
     */
    @GET
    suspend fun groupPhotoList(
        @Url url: String, @Query("groupId") groupId: String, @Query("discussTopicId") discussTopicId: String,
        @Query("userId") userId: String,
    ): HttpResponseListT<GroupResultBean.DataEntity>

    /**
     * 6、班级相册上传
     */
    @Multipart
    @POST
    suspend fun groupPhotoSave(
        @Url url: String,
        @PartMap params: Map<String, RequestBody>,
        @Part files: List<MultipartBody.Part>?
    ): HttpResponseListT<GroupResultBean>

    /**
     * 班级相册删除
     */
    @FormUrlEncoded
    @POST
    suspend fun groupPhotoDel(
        @Url url: String,
        @Field("id") groupId: String, @Field("userId") userId: String,
    ): HttpResponseObjT<GroupResultBean>?

    @FormUrlEncoded
    @POST
    suspend fun uploadBankQuestionAnswer(
        @Url url: String, @FieldMap params: Map<String, String?>
    ): HttpResponseObjT<String>?

}
