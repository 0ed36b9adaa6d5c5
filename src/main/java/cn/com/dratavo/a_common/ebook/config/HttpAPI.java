/*
 * Holds endpoint paths as public, non-final static strings and builds full request URLs from them.
 * Each composite getter joins the base returned by getHostUrl with a path. Box-side getters also
 * insert the BOX_API segment, which they read through getBoxApi. Base, prefix and path are all
 * read at call time, so reassigning a field or a change in the cached base shows up in the next
 * URL built. The private constructor and eager instance give one shared object, though every
 * member is static.
 */
package cn.com.dratavo.a_common.ebook.config;

import cn.com.dratavo.a_common.app.util.CacheUtil;

public class HttpAPI {

    /**
     * Cloud
     */
    public static String SERVER_URL_CLOUD = "https://cloud.eduservice.example/"; //线上 //Cloud部署URL
    public static String DEFAULT_IP = "192.168.111.244"; //默认远程IP
    /**
     * CHECK_IN_BOX and PING_BOX_ALIVE spell this segment out inside their own literals, so
     * reassigning BOX_PATH does not change them.
     */
    public static String BOX_PATH = "/classInApp"; //CloudIN部署PATH
    /**
     * Read through getBoxApi by every box-side getter; e.g. with base H, getGROUP_DISCUSSION_LIST
     * yields H/box/serv-teachplatform/groupDiscuss/app/listByTopic.
     */
    public static String BOX_API = "/box"; //CloudIN接口公用前缀
    public static String PAGE_DOT_MATRIX_BACKGROUND = "/images/themeImages/normal_background_picture2.jpg";

    public static String GET_SCHOOL_DATA = "/serv-qlcloud/org/school/list/name"; //获取学校列表
    public static String GET_SCHOOL_INFO = "/qlBox-manager/getBindedSchoolInfo"; //获取绑定的学校信息  获取pad的绑校信息

    public static String Login_Cloud = "/serv-manager/j_spring_security_check"; //用户登录

    public static String SWITCH_CLASS_LIST = "/serv-manager/basicClassroom/listForClassIn"; //获取用户切换班级列表

    /**
     * Already contains the BOX_PATH and BOX_API segments as literal text rather than joining those
     * fields.
     */
    public static String CHECK_IN_BOX = "/classInApp/box/auth/tokenValid"; //是否已登录CISBox
    public static String PING_BOX_ALIVE = "/classInApp/serv-teachplatform/pub/alive"; //ping box

    // ★★★获取盒子版本信息
    public static String GET_BOX_VERSION_INFO = "/qlBox-upgrade/getBoxVersionInfo";

    public static String GET_NINGXIA_AUTH = "/OAuth2/ningxia/app/authorize2.do";//宁夏登陆获取凭证
    public static String CHECK_NINGXIA_CODE = "/OAuth2/ningxia/validateCode.do";//宁夏登陆二次请求验证凭证

    /**
     * 安徽三方登陆
     */
    public static String GET_AVA_AUTH = "/OAuth2/ava/app/authorize.do";//安徽登陆获取凭证
    public static String CHECK_AVA_CODE = "/OAuth2/ava/validateTicket.do";//安徽登陆二次请求验证凭证
    /**
     * 前景学习三方登陆
     */
    public static String GET_QXL_AUTH = "/OAuth2/qxl/app/authorize.do";//前景学习登陆获取凭证
    public static String CHECK_QXL_CODE = "/OAuth2/qxl/validateTicket.do";//前景学习登陆二次请求验证凭证


    public static String AUTH_BLACK_LIST = "/serv-teachplatform/appBlackUrl/list";
    public static String CONFIG_LIST = "/serv-teachplatform/customConfig/list";
    public static String APPMENU_LIST = "/serv-teachplatform/appMenuInfo/list";
    public static String APP_CHECK_UPDATE = "/serv-manager/appversion/updateVersion"; //更新APK
    public static String APP_UPDATE_APK_DOWNLOAD = "/server/app/toDownloadApp.do"; //App 下载链接

    public static String USER_AGREEMENT = "https://h5-oss.eduservice.example/qlClass-h5/student/userInstructions.html";
    public static String USER_AGREEMENT_WHITE_BG = "https://h5-oss.eduservice.example/qlClass-h5/student/userInstructions.html?color=white";
    public static String PERSONAL_CONTACT_US_URL = "https://h5-oss.eduservice.example/qlClass-h5/common/contactUs.html";

    /**
     * Shared by getFile_Upload_One and getFile_Upload_One_Box, which differ only in the BOX_API
     * segment placed before this path.
     */
    public static String File_Upload_One = "/fileservice/schoolFile/uploadOne"; //上传文件  CLOUD接口
    public static String Personal_Info_UploadAvator = "/serv-manager/user/updateIcon"; //更新用户头像    Cloud接口
    public static String Personal_Update_Mobile = "/serv-manager/user/updateMobileNo"; //修改电话号码    Cloud接口
    public static String Personal_PWD_Update = "/serv-manager/auth/modifyPwd"; //修改密码  Cloud接口
    public static String Personal_Info = "/serv-manager/user/selectUserInfoForPersonalCenter"; //用户信息

    public static String SMS_Captcha = "/serv-manager/sms/captcha"; //短信验证码   CLOUD接口
    public static String Sms_Verify = "/serv-manager/sms/verifySmsCode"; //验证 短信验证码  Cloud接口
    public static String User_Reset_Pwd = "/serv-manager/auth/resetPwd"; //重置密码  CLOUD接口

    public static String Get_BankQuestion_CLASS = "/hw/basicInfo/getHomeworkPadDetail"; //当课测验详情
    public static String UpLoad_BankQuestion_Answers_Temp = "/hw/basicInfo/submitStuPadHomework"; //临时保存答案
    public static String UpLoad_BankQuestion_Answers = "/hw/basicInfo/confirmSubmitPadHomework"; //提交试卷
    /**
     * Same path text as PREVIEW_DETAIL_GET, but its getter adds the box segment and the preview
     * getter does not, so the two resolve to different URLs.
     */
    public static String Get_BankQuestion_CLASS_AFTER = "/serv-teachplatform/hw/basicInfo/student/selectPadHomeworkDetail"; //Cloud 练习详情接口  课后练习
    public static String Get_BankQuestion_CLASS_AFTER_VOTE = "/serv-teachplatform/hw/basicInfo/getPadHomeworkVote"; //Cloud  投票接口
    public static String GET_CLASSRESCOURSELIST = "/serv-teachplatform/classin/record/app/listPage"; //班级圈
    public static String GET_CLASSRESCOURSELIST_TODAY = "/serv-teachplatform/classin/record/app/listToday"; //生成考勤
    public static String SAVE_COURSE_VIEW = "/serv-teachplatform/classin/record/app/readMsg"; //课程查阅/接口
    public static String PRAISE_STATISTICAL = "/serv-teachplatform/classin/praise/studentStatisticsPraise";//点赞
    public static String PREVIEW_LIST = "/serv-teachplatform/hw/basicInfo/student/selectPadHomeworkList"; //课前预习列表
    public static String PREVIEW_DETAIL_GET = "/serv-teachplatform/hw/basicInfo/student/selectPadHomeworkDetail"; //获取预习详情
    public static String PREVIEW_TEMP_POST_ANSWER = "/serv-teachplatform/hw/review/submitPadQuestion"; //临时保存预习答案
    public static String SUBMIT_ANSWER = "/serv-teachplatform/hw/review/submitPadHomework"; //提交答案
    public static String GET_RESOURCE_LIST = "/serv-teachplatform/courseware/student/selectShareFileList"; //获取资源列表
    public static String GET_RESOURCE_DETAIL = "/serv-teachplatform/appNotice/getNoticeFile"; //获取资源详情

    public static String REVIEW_WRONGSET_MAIN = "/serv-databoard/classin/student/countWrongExercise"; //错题集首页

    public static String APPLYFILE = "/app/course/incousre/test/applyFile.do"; //360申请文件
    public static String FILEFAIL = "/app/applyFile/fail.do"; //360申请文件失败后回调

    public static String ANALYSIS_LINECHART = "/serv-databoard/person/scoreRate/trend"; //Cloud服务器接口：成绩分析的拆线图
    public static String ANALYSIS_TREE = "/json/books/test/analysis.do"; //360成绩分析树

    public static String LIST_SCHOOL_YEAR = "/serv-manager/basicSchYear/selectUserYearTermList"; //获取学校学期信息


    public static String POST_SAVE_BARRAGE = "/app/assist/barrage/saveBarrage.do"; //发送弹幕  360接口

    public static String LOG_FILE_UPLOAD = "/feedback/addlog";
    public static String LOG_FILE_UPLOAD_BOX = "/qlBox-manager/padLogUpload"; //日志上传接口（box）

    public static String GROUP_DISCUSSION_LIST = "/serv-teachplatform/groupDiscuss/app/listByTopic"; //分组讨论列表
    /**
     * With base H, getGROUP_DISCUSSION_SAVE yields H/box/groupDiscuss/app/saveApply, and the
     * delete getter builds H/box/groupDiscuss/app/deleteApply the same way.
     */
    public static String GROUP_DISCUSSION_SAVE = "/groupDiscuss/app/saveApply"; //分组讨论提交
    public static String GROUP_DISCUSSION_DELETE = "/groupDiscuss/app/deleteApply"; //分组讨论删除

    public static String GET_DOTMATRIX_STRING = "/dotmatrix/getDotMatrixString.do"; //游戏模式
    public static String STUDENTDECLAIMDETAILS = "/app/course/declaim/studentDeclaimDetails.do"; //Cloud接口
    public static String SUBMITDECLAIM = "/app/course/declaim/submitDeclaim.do"; //Cloud接口
    public static String POST_EXERCISE_RECODER_LIST_NEW = "/selfLearn/chapterExercise/exerciseRecordList.do"; //Cloud接口
    public static String POST_EXERCISE_CHAPTER_PERCENT = "/selfLearn/catalogPercent.do"; //Cloud接口
    public static String POST_EXERCISE_RANDOM_LIST = "/selfLearn/chapterExercise/randomQuestion.do"; //Cloud接口
    public static String POST_QUESTION_TOPIC_LIST = "/selfLearn/wrongQuestionTopictIdList.do";
    public static String POST_EXERCISE_WRONG_RANDOM_PAUSE_LIST = "/selfLearn/wrongQuestionList.do";
    public static String POST_EXERCISE_RANDOM_PAUSE_LIST = "/selfLearn/chapterExercise/exerciseTestInfo.do"; //Cloud接口
    public static String POST_EXERCISE_REPORT = "/selfLearn/chapterExercise/exerciseDetail.do"; //Cloud接口
    public static String POST_EXERCISE_REPORT_DETAIL = "/selfLearn/chapterExercise/cxerciseReportDetail.do"; //Cloud接口

    public static String GET_WRONG_LIST = "/serv-databoard/classin/student/listWrongQuestion";
    public static String GET_WRONG_TO_PDF = "/serv-databoard/classin/student/expWrongExercise";
    public static String GET_WRONG_URL = "/serv-databoard/teach/wrongQuesition/selectWrongExerciseDownlodRecord";

    public static String RESOURCE_TOKEN = "/serv-teachplatform/resourceQuestion/getResourcePlatformTicket";
    public static String RESOURCE_LESSON = "/serv-manager/basicSchLesson/selectListFromStudent";
    public static String RESOURCE_VERSION = "/serv-resourceplatform/questionBank/bookVersion/educationVersionList";
    public static String RESOURCE_BOOK = "/serv-resourceplatform/questionBank/book/getEducationResourceBooksNew";
    public static String RESOURCE_CATALOG = "/serv-resourceplatform/questionBank/book/getByBookIdNewV1";
    public static String RESOURCE_LESSONDETAIL = "/serv-resourceplatform/qlResource/listPage";

    /**
     * The four _REMOTE paths are the ones the getRESOURCE_* getters pick whenever isCloud is
     * anything other than 0.
     */
    public static String RESOURCE_VERSION_REMOTE = "/serv-resourceplatform/schoolResource/bookVersion/list";
    public static String RESOURCE_BOOK_REMOTE = "/serv-resourceplatform/schoolResource/book/list";
    public static String RESOURCE_CATALOG_REMOTE = "/serv-resourceplatform/schoolResource/catalog/list";
    public static String RESOURCE_LESSONDETAIL_REMOTE = "/serv-resourceplatform/schoolResource/selectSchoolResourcePage";

    public static String STATISTICAL_USER_LOGIN = "/serv-manager/login/app/autoLogin"; //登录统计

    public static String STATISTICAL_STUDY_ACTION = "/microStudy/save.do"; //学习行为

    public static String MESSAGE_UNREAD_COUNT = "/serv-teachplatform/appNotice/notReadStudentNoticeCount"; //未读信息

    public static String MESSAGE_LIST = "/serv-teachplatform/appNotice/selectAppStudentNoticePageList"; //信息列表

    public static String MESSAGE_STATUS_UPDATE = "/serv-teachplatform/appNotice/readAllStudentNotice"; //更新信息阅读状态

    /**
     * Created eagerly when the class loads; the class declares no instance fields, so this object
     * carries no state of its own.
     */
    private static HttpAPI instance = new HttpAPI();

    /**
     * Private, so code outside this class can only reach the object through getInstance.
     */
    private HttpAPI() {
    }

    public static HttpAPI getInstance() {
        return instance;
    }

    /**
     * 获取Cloud的URL
     *
     * @return
     */
    public static String getHostUrl() {
        // Passes false on, so this overload and getHostUrl(false) give the same base.
        return getHostUrl(false);
    }

    /**
     * Fetches the base from CacheUtil.INSTANCE.getBoxApiUrl(false) on every call instead of
     * caching it, so each getter below sees the current cached value.
     */
    public static String getHostUrl(Boolean isReplace) {
        return CacheUtil.INSTANCE.getBoxApiUrl(false);
    }

    /**
     * Parts are joined as they are, with no slash added or trimmed, and every path here starts
     * with /; with base H this yields H/box/hw/basicInfo/getHomeworkPadDetail.
     */
    public static String getGet_BankQuestion_CLASS() {
        // 当课测验详情
        return getHostUrl() + getBoxApi() + Get_BankQuestion_CLASS;
    }

    /**
     * Cloud-side form with no BOX_API segment; with base H the result is
     * H/serv-teachplatform/customConfig/list.
     */
    public static String getConfigList() {
        // 一般模块接口
        return getHostUrl() + CONFIG_LIST;
    }

    /**
     * Same cloud-side shape: base then path, e.g. H/serv-teachplatform/appBlackUrl/list.
     */
    public static String getBlackList() {
        return getHostUrl() + AUTH_BLACK_LIST;
    }

    public static String getAPP_CHECK_UPDATE() {
        return getHostUrl() + APP_CHECK_UPDATE;
    }

    public static String getPREVIEW_LIST() {
        // 课前预习列表
        return getHostUrl() + PREVIEW_LIST;
    }

    /**
     * Without the box segment, so with base H this gives
     * H/serv-teachplatform/hw/basicInfo/student/selectPadHomeworkDetail.
     */
    public static String getPREVIEW_DETAIL_GET() {
        // 获取预习详情
        return getHostUrl() + PREVIEW_DETAIL_GET;
    }

    public static String getPreviewTempPostAnswer() {
        // 临时保存预习答案
        return getHostUrl() + PREVIEW_TEMP_POST_ANSWER;
    }

    /**
     * The method name differs from the field it reads, GET_RESOURCE_LIST.
     */
    public static String getLIST_RESOURCE_GET() {
        // 资源列表
        return getHostUrl() + GET_RESOURCE_LIST;
    }

    public static String getRESOURCE_DETAIL() {
        // 预习资源详情
        return getHostUrl() + GET_RESOURCE_DETAIL;
    }

    public static String getREVIEW_WRONGSET_MAIN() {
        // 错题集
        return getHostUrl() + REVIEW_WRONGSET_MAIN;
    }

    public static String getPersonal_Info_UploadAvator() {
        // Cloud更新用户头像
        return getHostUrl() + Personal_Info_UploadAvator;
    }

    /**
     * Base and path only; the _Box variant below inserts BOX_API between them.
     */
    public static String getFile_Upload_One() {
        // Cloud上传文件
        return getHostUrl() + File_Upload_One;
    }

    /**
     * With base H this yields H/box/fileservice/schoolFile/uploadOne.
     */
    public static String getFile_Upload_One_Box() {
        // Box上传文件
        return getHostUrl() + getBoxApi() + File_Upload_One;
    }

    public static String getPersonal_Update_Mobile() {
        // Cloud更新用户手机号码
        return getHostUrl() + Personal_Update_Mobile;
    }

    public static String getPersonal_Info() {
        // Cloud获取用户信息
        return getHostUrl() + Personal_Info;
    }

    public static String getPersonal_PWD_Update() {
        // Cloud 修改密码
        return getHostUrl() + Personal_PWD_Update;
    }

    public static String getSMS_Captcha() {
        // Cloud 发送短信验证码
        return getHostUrl() + SMS_Captcha;
    }

    /**
     * The class-circle list goes straight to the base, while the today and read-message getters
     * that follow insert the box segment.
     */
    public static String getGET_CLASSRESCOURSELIST() {
        // Cloud 班级圈
        return getHostUrl() + GET_CLASSRESCOURSELIST;
    }

    /**
     * With base H this yields H/box/serv-teachplatform/classin/record/app/listToday.
     */
    public static String getGET_CLASSRESCOURSELIST_TODAY() {
        // Box 班级圈 生成考勤
        return getHostUrl() + getBoxApi() + GET_CLASSRESCOURSELIST_TODAY;
    }

    /**
     * With base H this yields H/box/serv-teachplatform/classin/record/app/readMsg.
     */
    public static String getSAVE_COURSE_VIEW() {
        // Box 课程查阅
        return getHostUrl() + getBoxApi() + SAVE_COURSE_VIEW;
    }

    public static String getANALYSIS_LINECHART() {
        // Cloud 成绩分析的拆线图
        return getHostUrl() + ANALYSIS_LINECHART;
    }

    /**
     * Joined to the same base as the cloud getters, giving H/json/books/test/analysis.do.
     */
    public static String getANALYSIS_TREE() {
        // 360 成绩分析树
        return getHostUrl() + ANALYSIS_TREE;
    }

    public static String getAPPMENU_LIST() {
        return getHostUrl() + APPMENU_LIST;
    }

    public static String getLIST_SCHOOL_YEAR() {
        // 获取学校学期信息
        return getHostUrl() + LIST_SCHOOL_YEAR;
    }

    /**
     * The method name says SEND while the field it reads is POST_SAVE_BARRAGE.
     */
    public static String getSEND_BARRAGE() {
        // 发送弹幕
        return getHostUrl() + POST_SAVE_BARRAGE;
    }

    public static String getAPP_UPDATE_APK_DOWNLOAD() {
        // App app 更新下载包链接
        return getHostUrl() + APP_UPDATE_APK_DOWNLOAD;
    }

    /**
     * Box form: H/box/serv-teachplatform/classin/praise/studentStatisticsPraise.
     */
    public static String getPRAISE_STATISTICAL() {
        // 点赞
        return getHostUrl() + getBoxApi() + PRAISE_STATISTICAL;
    }

    public static String getSUBMIT_ANSWER() {
        // Cloud 提交答案
        return getHostUrl() + SUBMIT_ANSWER;
    }

    /**
     * Box form of the path shared with PREVIEW_DETAIL_GET:
     * H/box/serv-teachplatform/hw/basicInfo/student/selectPadHomeworkDetail.
     */
    public static String getGet_BankQuestion_CLASS_AFTER() {
        // BOX 课后练习列表
        return getHostUrl() + getBoxApi() + Get_BankQuestion_CLASS_AFTER;
    }

    public static String getGet_BankQuestion_CLASS_AFTER_VOTE() {
        // BOX 投票列表
        return getHostUrl() + getBoxApi() + Get_BankQuestion_CLASS_AFTER_VOTE;
    }

    /**
     * Temporary save and final submit both go through the box segment and differ only in the last
     * path part.
     */
    public static String getUpLoad_BankQuestion_Answers_Temp() {
        // BOX 临时保存答案
        return getHostUrl() + getBoxApi() + UpLoad_BankQuestion_Answers_Temp;
    }

    public static String getUpLoad_BankQuestion_Answers() {
        // BOX 提交
        return getHostUrl() + getBoxApi() + UpLoad_BankQuestion_Answers;
    }

    public static String getGROUP_DISCUSSION_DELETE() {
        // BOX 分组讨论删除
        return getHostUrl() + getBoxApi() + GROUP_DISCUSSION_DELETE;
    }

    public static String getGROUP_DISCUSSION_SAVE() {
        // BOX 分组讨论提交
        return getHostUrl() + getBoxApi() + GROUP_DISCUSSION_SAVE;
    }

    /**
     * Unlike the save and delete paths, this one carries the /serv-teachplatform segment in its
     * literal.
     */
    public static String getGROUP_DISCUSSION_LIST() {
        // BOX 分组讨论列表
        return getHostUrl() + getBoxApi() + GROUP_DISCUSSION_LIST;
    }

    /**
     * A method may share a name with a field in Java; inside it, the bare name without parentheses
     * refers to the field, so this does not call itself.
     */
    public static String GET_DOTMATRIX_STRING() {
        // 游戏模式
        return getHostUrl() + GET_DOTMATRIX_STRING;
    }

    public static String getSTUDENTDECLAIMDETAILS() {
        // 题目列表
        return getHostUrl() + STUDENTDECLAIMDETAILS;
    }

    public static String getSUBMITDECLAIM() {
        // 提交答案
        return getHostUrl() + SUBMITDECLAIM;
    }

    /**
     * Reads the field with the _NEW suffix, which this getter's name leaves off.
     */
    public static String getPOST_EXERCISE_RECODER_LIST() {
        // 记录列表
        return getHostUrl() + POST_EXERCISE_RECODER_LIST_NEW;
    }

    public static String getPOST_EXERCISE_CHAPTER_PERCENT() {
        // 目录完成率
        return getHostUrl() + POST_EXERCISE_CHAPTER_PERCENT;
    }


    public static String getPOST_EXERCISE_RANDOM_LIST() {
        // 章测随机列表
        return getHostUrl() + POST_EXERCISE_RANDOM_LIST;
    }

    public static String getPOST_QUESTION_TOPIC_LIST() {
        // 错题集topicList
        return getHostUrl() + POST_QUESTION_TOPIC_LIST;
    }

    public static String getPOST_EXERCISE_RANDOM_PAUSE_LIST() {
        // 章测随机列表继续作答
        return getHostUrl() + POST_EXERCISE_RANDOM_PAUSE_LIST;
    }

    public static String getPOST_EXERCISE_REPORT() {
        // 章测报告
        return getHostUrl() + POST_EXERCISE_REPORT;
    }

    public static String getPOST_EXERCISE_REPORT_DETAIL() {
        // 章测报告详情
        return getHostUrl() + POST_EXERCISE_REPORT_DETAIL;
    }

    public static String getPOST_EXERCISE_WRONG_RANDOM_PAUSE_LIST() {
        // 错题随机练习
        return getHostUrl() + POST_EXERCISE_WRONG_RANDOM_PAUSE_LIST;
    }

    public static String getGET_WRONG_LIST() {
        // 错题列表
        return getHostUrl() + GET_WRONG_LIST;
    }

    public static String getGET_WRONG_TO_PDF() {
        // 错题转PDF
        return getHostUrl() + GET_WRONG_TO_PDF;
    }

    public static String getGET_WRONG_URL() {
        // 错题转PDF链接
        return getHostUrl() + GET_WRONG_URL;
    }

    public static String getRESOURCE_TOKEN() {
        // 获取资源平台token
        return getHostUrl() + RESOURCE_TOKEN;
    }

    public static String getRESOURCE_LESSON() {
        // 获取资源年级
        return getHostUrl() + RESOURCE_LESSON;
    }

    /**
     * isCloud 0 selects the question-bank path; any other value, e.g. 1 or -1, selects the
     * school-resource path. With base H and isCloud 1 this yields
     * H/serv-resourceplatform/schoolResource/bookVersion/list.
     */
    public static String getRESOURCE_VERSION(int isCloud) {
        // 获取资源版本
        return getHostUrl() + (isCloud == 0 ? RESOURCE_VERSION : RESOURCE_VERSION_REMOTE);
    }

    /**
     * Same rule on isCloud: 0 gives
     * H/serv-resourceplatform/questionBank/book/getEducationResourceBooksNew, anything else gives
     * H/serv-resourceplatform/schoolResource/book/list.
     */
    public static String getRESOURCE_BOOK(int isCloud) {
        // 获取资源书籍
        return getHostUrl() + (isCloud == 0 ? RESOURCE_BOOK : RESOURCE_BOOK_REMOTE);
    }

    /**
     * Same rule on isCloud; with 0 the path ends getByBookIdNewV1, otherwise
     * schoolResource/catalog/list.
     */
    public static String getRESOURCE_CATALOG(int isCloud) {
        // 获取资源目录
        return getHostUrl() + (isCloud == 0 ? RESOURCE_CATALOG : RESOURCE_CATALOG_REMOTE);
    }

    /**
     * Same rule on isCloud; with 0 the path ends qlResource/listPage, otherwise
     * schoolResource/selectSchoolResourcePage.
     */
    public static String getRESOURCE_LESSONDETAIL(int isCloud) {
        // 获取资源课程详情
        return getHostUrl() + (isCloud == 0 ? RESOURCE_LESSONDETAIL : RESOURCE_LESSONDETAIL_REMOTE);
    }

    public static String getSTATISTICAL_USER_LOGIN() {
        // 登录统计
        return getHostUrl() + STATISTICAL_USER_LOGIN;
    }

    /**
     * Base plus a .do path, e.g. H/microStudy/save.do.
     */
    public static String getSTATISTICAL_STUDY_ACTION() {
        // 学习行为
        return getHostUrl() + STATISTICAL_STUDY_ACTION;
    }

    public static String getMESSAGE_UNREAD_COUNT() {
        // Cloud 未读信息聚合
        return getHostUrl() + MESSAGE_UNREAD_COUNT;
    }

    public static String getMESSAGE_STATUS_UPDATE() {
        // Cloud 更新信息阅读状态
        return getHostUrl() + MESSAGE_STATUS_UPDATE;
    }


    public static String getMESSAGE_LIST() {
        // Cloud 信息列表
        return getHostUrl() + MESSAGE_LIST;
    }


    /**
     * Unlike the other getters, this returns the relative path alone, with neither base nor box
     * segment, so the result is not a full URL.
     */
    public static String getAPPLYFILE() {
        // 360 申请文件
        return APPLYFILE;
    }

    /**
     * Returns the current BOX_API, so a reassigned prefix reaches every box-side getter on its
     * next call.
     */
    public static String getBoxApi() {
        return BOX_API;
    }

    /**
     * Returns the relative path only, the same way getAPPLYFILE does.
     */
    public static String getFILEFAIL() {
        // 360 申请文件失败后回调
        return FILEFAIL;
    }
}
