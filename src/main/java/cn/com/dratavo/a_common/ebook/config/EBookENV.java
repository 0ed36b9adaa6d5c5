/*
 * Holds process-wide mutable settings as static fields: debug flags, log retention days, image
 * size and compression limits, directory handles, login-type codes and classroom state flags.
 * Group-discussion state is the one part reached through methods. The id and topic id are private,
 * the setters ignore null or empty input, the getters return an empty string when
 * StringUtils.isNotEmpty rejects the stored value, and clearGroupDiscuss resets both.
 * isGroupDiscuss decides from the id alone. fullUrl hands URL building to HttpConfig.INSTANCE.
 */
package cn.com.dratavo.a_common.ebook.config;

import android.text.TextUtils;

import cn.com.dratavo.a_common.app.config.HttpConfig;
import cn.com.dratavo.a_common.app.util.StringUtils;
import cn.com.dratavo.a_common.data.ebook.GroupDiscussionStartBean;

import java.io.File;

public class EBookENV {

    /**
     * Boxed Boolean, so null can be assigned, and any read that unboxes it, such as if (DEBUG),
     * would then throw NullPointerException.
     */
    public static Boolean DEBUG = false;
    public static Boolean DEBUG_CHANGE_IP_ENABLE = false;
    public static final String LOG_TAG = "BookLog";

    public static final int LOG_SAVE_DAYS = 5;//日志保存天数
    public static final int LOG_UPLOAD_DAYS = 5;//日志上传天数

    public static String FLAVOR = "";
    public static int VERSION_CODE = 0;
    public static String BUILD_TIME;
    public static String projectCode = "wktstudent";


    public static int resStyle;//申请文件类型，-1.教案 1.课件 2.习题 3.教材

    //Cloud 登录成功后Token
    public static String BizUserToken;
    public static final String PROJECT_CODE_ANHUI = "anhui";

    /**
     * 60 × 1000 = 60000 milliseconds, one minute.
     */
    public static final int HTTP_TIMEOUT_MILLISECONDS = 60 * 1000;//Http超时时间
    public static final int IMAGE_MAXSIZE_ALBUM = 10;//10M
    public static final int IMAGE_MAXSIZE_ALBUM_CLASSING = 3;//3M
    public static final int IMAGE_MAXSIZE_DRAWBOARD = 3;//3M
    public static final int COMPRESS_QUALITY = 30;
    public static final int COMPRESS_QUALITY_THUMB = 60;
    public static final String TIMESNEWROMAN = "font/timesnewroman.ttf";
    /**
     * None of these File fields has an initializer, so each reads null until assigned; nothing
     * here creates the directories they point to.
     */
    public static File drawBoardFile;

    public static File imageCacheFile;//相机图片
    public static File audioVideoFile;//录音录像文件
    public static File headCache;//存储的剪切头像图片
    public static File crashInfoFile;//存储的crash文件目录
    public static File logFile;//存储的日志文件目录
    public static File wrongSetPdfFile;//错题集pdf文件
    public static File classResourceFiles;//班级圈文件存储目录
    public static File cardQuestionFiles;//卷尖文件存储目录
    public static File documentCache;//自学文档目录
    public static File tempCache;//临时文件目录
    public static File compressFile;


    public static String HTTP_HEADER_DEVICE_TYPE_4 = "4";// 4：平板设备
    public static String HTTP_HEADER_PRODUCT_TYPE_3 = "3";// 3:学生端

    //手写Server上课状态
    public static int padCurrentState = 40000;
    public static boolean onResumeTryConnect = false;
    //手写Server录制事件是否被占用
    public static boolean isControl = false;
    //手写数据库迁移测试
    public static boolean isDBMoveDebug = false;

    public static boolean isScreenServiceOpen = false;
    //分组讨论
    private static String groupDiscussId;
    /**
     * Like groupDiscussId above, this is private and written only by its setter and
     * clearGroupDiscuss, so it starts null and outside code cannot clear it directly.
     */
    private static String groupDiscussTopicId;

    public static boolean isRTMPMode = true;

    /**
     * Looks only at the id, so a stored topic id with no id still counts as no discussion.
     */
    public static boolean isGroupDiscuss() {
        return StringUtils.isNotEmpty(EBookENV.groupDiscussId);
    }

    /**
     * Kept apart from the two id fields; clearGroupDiscuss leaves this bean as it is.
     */
    public static GroupDiscussionStartBean groupDiscussBean;
    public static boolean isLikeing = false;

    /**
     * Returns "" whenever StringUtils.isNotEmpty rejects the stored id, so callers get an empty
     * string rather than the raw field in that case.
     */
    public static String getGroupDiscussId() {
        return StringUtils.isNotEmpty(EBookENV.groupDiscussId) ? groupDiscussId : "";
    }

    public static String getGroupDiscussTopicId() {
        return StringUtils.isNotEmpty(EBookENV.groupDiscussTopicId) ? groupDiscussTopicId : "";
    }

    /**
     * Null or empty input, as judged by TextUtils.isEmpty, is ignored and the previous id stays;
     * e.g. after setGroupDiscussId("a"), a call with "" still leaves "a".
     */
    public static void setGroupDiscussId(String groupDiscussId) {
        if (!TextUtils.isEmpty(groupDiscussId)) {
            EBookENV.groupDiscussId = groupDiscussId;
        }

    }

    /**
     * Same rule as setGroupDiscussId: empty or null never overwrites a stored topic id.
     */
    public static void setGroupDiscussTopicId(String groupDiscussTopicId) {
        if (!TextUtils.isEmpty(groupDiscussTopicId)) {
            EBookENV.groupDiscussTopicId = groupDiscussTopicId;
        }

    }

    //登陆类型
    public static final int LOGIN_TYPE_SCHOOL = 0;//登录用户名+域名
    public static final int LOGIN_TYPE_LOCAL = 1;//登录用户名
    public static final int LOGIN_TYPE_THIRD = 2;//三方凭证


    /**
     * 得到url
     *
     * @param url url
     * @return 得到url
     */
    public static String fullUrl(String url) {
        // Passes the path unchanged to HttpConfig.INSTANCE.fullUrl, so the rules for joining host
        // and path live there.
        return HttpConfig.INSTANCE.fullUrl(url);
    }

    /**
     * The only way shown to reset these two fields, because both setters refuse empty input.
     */
    public static void clearGroupDiscuss() {
        EBookENV.groupDiscussId = "";
        EBookENV.groupDiscussTopicId = "";
    }

}
