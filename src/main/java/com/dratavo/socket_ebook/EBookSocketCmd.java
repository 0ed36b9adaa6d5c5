/*
 * Collects the protocol's integer command codes as public static final int constants, grouped by
 * thousands: 10001 for heartbeat and 404 as a no-meaning code, 40xxx for login and presence, 41xxx
 * for screen broadcast, 42xxx for the answer device, 43xxx for demonstration, 44xxx for race
 * answering and random picking, 45xxx for screen lock, 46xxx for group teaching, 47xxx for the
 * speaker, 48xxx for file push, 49xxx for barrage, and 50000 on its own. Because each value is a
 * literal, the compiler inlines it into every class that reads it, so changing a value requires
 * recompiling those callers.
 */
package com.dratavo.socket_ebook;

/**
 * Values are not listed in numeric order: the answer block runs 42001, 42002, 42003, 42005, 42010,
 * 42007, 42008, 42011, 42009, and the 45xxx lock codes sit between the answer and broadcast
 * blocks. GROUP_SCREEN_SERVICE_CLOSE and GROUP_STOP_SCREEN_SERVICE share the same description but
 * hold the distinct values 46013 and 46015.
 */
public class EBookSocketCmd {
    //心跳
    public static final int HEART_BEAT_KEY = 10001;
    //无意义
    public static final int MEANINGLESS_KEY = 404;

    //登录面板->教学端
    public static final int LOGIN_BOX_KEY = 40001;
    //登录面板->教学端 回复
    public static final int LOGIN_BOX_RESPOND_KEY = 40002;
    //学生端下线
    public static final int OUT_LINE_KEY = 40003;
    //无感知登录
    public static final int SATELESS_KEY = 40000;
    //学生下PC课
    public static final int PC_INCLASS =40009;
    //学生离开Pc课堂
    public static final int PC_LEAVE_LINE = 40008;
    /*************答题器协议************begin*/
    //截屏发送答题器
    public static final int SCREENSHOT_QUESTION_KEY = 42001;
    //手持截屏答题完成
    public static final int SCREENSHOT_QUESTIONS_COMPLETE_KEY = 42002;
    //抢答器发布题目,pad答题器发题目
    public static final int CARD_QUESTIONS_KEY = 42003;
    //题库发送答题器
    public static final int BANK_QUESTIONS_KEY = 42005;
    /**
     * Falls inside the 42xxx answer device range, between 42009 and 42011.
     */
    public static final int ALL_ANSWER_KEY = 42010;
    //停止答题
    public static final int STOP_ANSWER_KEY = 42007;
    //取消答题
    public static final int CANCEL_ANSWER_KEY = 42008;
    //投票协议
    public static final int VOTE_QUESTION_KEY = 42011;
    //学生自查开始倒计时
    public static final int COUNT_DOWN_KEY = 42009;

    //锁屏
    public static final int LOCK_SCREEN_KEY = 45001;
    //解锁
    public static final int RELEASE_SCREEN_KEY = 45002;

    /*************控屏协议************begin*/
    //广播屏幕
    public static final int SCREEN_BROADCAST_KEY = 41001;
    //停止广播
    public static final int STOP_SCREEN_BROADCAST_KEY = 41002;

    /*************演示协议************begin*/
    //学生演示->教学端
    public static final int STUDENT_DEMONSTRATION_KEY = 43001;
    //老师关闭学生演示功能
    public static final int STOP_STUDENT_DEMONSTRATION_KEY = 43002;
    //老师拒绝学生演示功能
    public static final int REFUSE_STUDENT_DEMONSTRATION_KEY = 43003;
    //学生停止演示功能
    public static final int STUDENT_STOP_DEMONSTRATION_KEY = 43004;
    //开启演示功能
    public static final int DEMONSTRATION_SERVICE_OPEN = 43009;

    /*************抢答器协议************begin*/
    //抢答开始
    public static final int BEGIN_RACE_ANSWER_KEY = 44002;
    //抢答
    public static final int RACE_ANSWER_KEY = 44003;
    //绑定学生
    public static final int SUCCESS_USER_INFORMATION_KEY = 44004;
    //解绑学生
    public static final int EXIT_RACE_ANSWER_KEY = 44005;
    //随机点名结果
    public static final int RANDOM_PICK_RESULT = 44006;
    //退出点名
    public static final int RANDOM_PICK_QUIT = 44007;


    /*************音箱协议************begin*/
    //音箱上课
    public static final int AIRE_CLASS_START = 47005;
    //音箱下课
    public static final int AIRE_CLASS_STOP = 47006;

    /*************分组教学协议************begin*/
    //分组教学开始: pc端/学生端弹窗(手持)
    public static final int GROUP_INSTRUCTION_START = 46001;
    //选择分组: pc端/学生端弹窗(手持)
    public static final int GROUP_INSTRUCTION_SELECT = 46002;
    //分组教学结束: pc端/学生端弹窗(手持)
    public static final int GROUP_INSTRUCTION_END = 46003;
    //开始教学: pad端讨论/作答界面(手持)
    public static final int GROUP_START_TEACHING = 46004;
    //显示讨论题目: pad端讨论界面(手持)
    public static final int GROUP_DISCUSSION_THEME = 46005;
    //分组结束倒计时: pad端讨论界面(手持)
    public static final int GROUP_COUNT_DOWN = 46006;
    //关闭教学 : pad端讨论界面(手持)
    public static final int GROUP_CLOSE_THEME = 46007;
    //下发快速作答题目: pad端快速作答界面
    public static final int GROUP_SEND_THEME = 46008;
    //学生请求快速作答题目: pc端互动作答界面(手持)
    public static final int GROUP_GET_THEME = 46009;
    //停止倒计时: pad端快速作答界面(手持)
    public static final int GROUP_STOP_COUNT_DOWN = 46010;
    //开启组内分享服务: pad端快速作答界面(手持)
    public static final int GROUP_SCREEN_SERVICE_OPEN = 46011;
    //开启组内分享服务回执: pc端/学生端弹窗(手持)
    public static final int GROUP_SCREEN_PC_BACK = 46012;
    //关闭组内分享服务: pad端快速作答界面(手持)
    public static final int GROUP_SCREEN_SERVICE_CLOSE = 46013;
    //关闭组内分享服务回执: pc端/学生端弹窗(手持)
    public static final int GROUP_CLOSE_PC_BACK = 46014;
    //关闭组内分享服务: pad端快速作答界面(手持)
    public static final int GROUP_STOP_SCREEN_SERVICE = 46015;
    //关闭讨论结果回执: pc端/学生端弹窗(手持)
    public static final int GROUP_SUBMIT_COMPLETE = 46016;
    //同步本组所有人题目页码 pad
    public static final int GROUP_SYNC_RESULT = 46017;

    /*************推送文件协议************begin*/
    //发送文件列表
    public static final int SEND_FILE_LIST = 48001;
    //请求文件列表
    public static final int RECALL_FILE_LIST = 48002;


    /*************弹幕协议************begin*/
    //开启关闭弹幕功能
    public static final int BARRAGE_ENABLE = 49001;
    //手势变动
    public static final int BARRAGE_SEND = 49002;
    //连续竖大拇指
    public static final int BARRAGE_CLOSE = 49003;
    //手势喜欢
    public static final int LIKE_RECEIVE = 49010;

    /**
     * The only code in the 50000 range, kept apart from every grouped block above.
     */
    public static final int CLOSE_PAD = 50000;


}
