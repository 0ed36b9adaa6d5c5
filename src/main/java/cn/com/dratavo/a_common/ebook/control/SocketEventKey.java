/*
 * Lists the string keys that name socket-driven classroom events, grouped by feature: PC class and
 * screen sharing, connection state, answering, review, race and random questions, barrage, lock
 * screen, whiteboard drafts, group discussion, screen recording, file lists and media playback.
 * SocketController posts the connection-state keys. Each value is a dotted string under
 * cn.com.melvonex, mostly in common_module, with the recording keys in screenrecorder.
 */
package cn.com.dratavo.a_common.ebook.control;

/**
 * 描述 Socket接收的消息的参数
 */
public class SocketEventKey {
    /**
     * PC课堂端控制
     */
    public static final String pcInClass = "cn.com.melvonex.common_module.pcinclass";
    /**
     * pcLeaveClass is the counterpart of pcInClass, and the two share-screen keys pair the same
     * way, with one key for each direction of the change.
     */
    public static final String pcLeaveClass = "cn.com.melvonex.common_module.pcleaveclass";
    public static final String pcShareScreenStart = "cn.com.melvonex.common_module.pcsharescreenstart";
    public static final String pcShareScreenStop = "cn.com.melvonex.common_module.pcsharescreenstop";
    /**
     * PC 投屏异常、网络异常
     */
    public static final String pcSocketConnectFailed = "cn.com.melvonex.common_module.pcSocketConnectFailed";

    /**
     * Socket异常、网络异常
     */
    public static final String socketConnectSuccess = "cn.com.melvonex.common_module.socketconnectionsuccess";//连接成功
    /**
     * SocketController posts socketConnectSuccess for SDK status 2 and this key for status 4; the
     * next three keys are posted for statuses 3, 1 and 5 in that order.
     */
    public static final String socketDisconncation = "cn.com.melvonex.common_module.socketdisconncation";//正常关闭后的异常/账号异地登陆
    public static final String socketConnectFailed = "cn.com.melvonex.common_module.socketconnectfailed";//连接失败
    /**
     * Like socketConnectSuccess, its value reads connection where the constant name reads Connect,
     * so code that retypes the string instead of using the constant has to copy that spelling.
     */
    public static final String socketConnectStart = "cn.com.melvonex.common_module.socketconnectionstart";//开始连接
    public static final String socketConnectWait = "cn.com.melvonex.common_module.socketconnectwait";//网络切换
    /**
     * SocketController posts this only when the network callback reports no connection; a restored
     * network posts nothing.
     */
    public static final String netError = "cn.com.melvonex.common_module.neterror";//无网
    public static final String studentOffLine = "cn.com.melvonex.common_module.studentoffline";//停课/离校/结课
    /**
     * offLine and studentOffLine share a description but hold different values, so they are two
     * separate events.
     */
    public static final String offLine = "cn.com.melvonex.common_module.offline";//停课/离校/结课

    /**
     * 答题通用功能
     */
    public static final String saveAnswer = "cn.com.melvonex.common_module.saveAnswer";// socket 保存答案
    public static final String stopAnswerQuestion = "cn.com.melvonex.common_module.stopanswerquestion";//上课中，课堂结束
    public static final String cancelAnswerQuestion = "cn.com.melvonex.common_module.cancelanswerquestion";//上课中，撤回试题
    public static final String completeanswer = "cn.com.melvonex.common_module.completeanswer";//作业批改完成推送
    public static final String raceQuestionClose = "cn.com.melvonex.common_module.racequestionclose";//停课时，抢答关闭
    public static final String isAnswerSubmitSuccess = "cn.com.melvonex.common_module.isanswersubmitsuccess"; // 答案保存状态
    public static final String refreshDataDraw = "cn.com.melvonex.common_module.refreshDataDraw"; //白板草稿绘制数据
    /**
     * The count-down keys form a pause and continue pair, and airClassStart and airClassStop below
     * form a start and stop pair; their values keep the camel case of the names.
     */
    public static final String pauseExerciseCountDown = "cn.com.melvonex.common_module.pauseExerciseCountDown"; //试题答题计时暂停
    public static final String continueExerciseCountDown = "cn.com.melvonex.common_module.continueExerciseCountDown"; //试题答题计时开始
    public static final String airClassStart = "cn.com.melvonex.common_module.airClassStart"; //空中课堂开始
    public static final String airClassStop = "cn.com.melvonex.common_module.airClassStop"; //空中课堂结束

    /**
     * 批阅功能
     */
    public static final String app_back_front = "cn.com.melvonex.common_module.app_back_front";//学生恢复到前台
    /**
     * These values use underscores as their constant names do, as close_pad and close_launch
     * further down also do.
     */
    public static final String like_receive = "cn.com.melvonex.common_module.like_receive";// 老师课堂直播赞点赞

    /**
     * 答题通用功能
     */
    public static final String saveStudyNote = "cn.com.melvonex.common_module.saveStudyNote"; //保存学习笔记
    /**
     * 抢答
     */
    public static final String raceQuestionSuccess = "cn.com.melvonex.common_module.racequestionsuccess";//抢答成功
    /**
     * 随机
     */
    public static final String randomPickResult = "cn.com.melvonex.common_module.randompickresult";//随机结果
    /**
     * 下载
     */
    public static final String closeDownload = "cn.com.melvonex.common_module.closedownload";//关闭下载界面
    /**
     * 提问
     */
    public static final String startBarrage = "cn.com.melvonex.common_module.startbarrage";//弹幕控制
    public static final String closeBarrage = "cn.com.melvonex.common_module.closebarrage";//关闭弹幕界面
    /**
     * 图片接收
     */
    public static final String closeImagePicker = "cn.com.melvonex.common_module.closeimagepicker";//关闭图片选择界面
    /**
     * 开关锁屏服务
     */
    public static final String startLockscreenService = "cn.com.melvonex.common_module.startLockscreenService"; // 锁屏服务开始
    public static final String stopLockscreenService = "cn.com.melvonex.common_module.stopLockscreenService"; // 锁屏服务结束
    /**
     * This variant differs from stopLockscreenService only by its suffix, so a stop during
     * permission granting is a separate event from an ordinary stop.
     */
    public static final String stopLockscreenService_permissioning = "cn.com.melvonex.common_module.stopLockscreenService_permissioning"; // 权限获取时锁屏服务结束
    /**
     * 白板草稿服务
     */
    public static final String saveDrawBoardData = "cn.com.melvonex.common_module.savedrawboarddata";//保存白板草稿
    /**
     * saveDrawBoardData and closeDrawBoard are separate keys, so saving a draft and closing the
     * draft box are signalled independently.
     */
    public static final String closeDrawBoard = "cn.com.melvonex.common_module.closedrawboard";//关闭白板草稿箱界面
    /**
     * 投屏服务
     */
    public static final String padShareScreenStop = "cn.com.melvonex.common_module.padsharescreenstop";//结束共享桌面
    /**
     * 群策群力
     */
    public static final String groupGetTheme = "cn.com.melvonex.common_module.groupgettheme";//获取当前主题信息
    public static final String groupDiscussionTheme = "cn.com.melvonex.common_module.groupdiscussiontheme";//讨论主题创建
    public static final String groupDiscussionStart = "cn.com.melvonex.common_module.groupdiscussionstart";//小组讨论开始
    public static final String groupCountDown = "cn.com.melvonex.common_module.groupcountdown";//倒计时开始
    public static final String groupStopCountDown = "cn.com.melvonex.common_module.groupstopcountdown";//停止倒计时
    public static final String groupInstructionEnd = "cn.com.melvonex.common_module.groupinstructionend";//一句话说明结束
    public static final String groupCloseTheme = "cn.com.melvonex.common_module.groupclosetheme";//教师结束讨论
    public static final String deleteGroupDiscuss = "cn.com.melvonex.common_module.deletegroupdiscuss";//学生端接收删除讨论指令
    public static final String refreshGroupDiscuss = "cn.com.melvonex.common_module.refreshgroupdiscuss";//学生端刷新我的讨论指令
    /**
     * The value ends in padclose rather than a form of the constant name; together with
     * padStatusSynClose it covers the active and the passive way the pad terminal closes.
     */
    public static final String padSharesocketClose = "cn.com.melvonex.common_module.padclose";//(主动)关闭pad编辑操作终端
    public static final String padStatusSynClose = "cn.com.melvonex.common_module.padstatussynclose";//(被动)关闭pad操作终端
    /**
     * Here the value has a capital D while the constant name does not, so the two spellings
     * differ.
     */
    public static final String groupdiscussionClose = "cn.com.melvonex.common_module.groupDiscussionClose";//确认为最后关闭的群策群力
    public static final String startDiscussionService = "cn.com.melvonex.common_module.startDiscussionService"; // 主题讨论服务开始
    public static final String stopDiscussionService = "cn.com.melvonex.common_module.stopDiscussionService"; // 主题讨论服务结束
    public static final String groupServiceOpen = "cn.com.melvonex.common_module.groupServiceOpen"; //群组服务开启
    public static final String groupStopScreenService = "cn.com.melvonex.common_module.groupStopScreenService"; //群组结束

    /**
     * 录屏相关
     */
    public static final String stopScreenService = "cn.com.melvonex.common_module.stopScreenService"; // 录屏服务结束

    /**
     * 翻转课堂-上次文件列表
     */
    public static final String sendFileList = "cn.com.melvonex.common_module.sendfilelist";// 翻转课堂-上次文件列表
    /**
     * recallFileList withdraws what sendFileList delivered, so the two keys act as a send and
     * recall pair for the flipped-classroom list.
     */
    public static final String recallFileList = "cn.com.melvonex.common_module.recallfilelist";// 翻转课堂-撤回文件列表

    public static final String updateCountType = "cn.com.melvonex.common_module.updatecounttype";// 提问箱 发送消息已 阅读/关闭/开启 key

    /**
     * 点赞能力
     */
    public static final String close_pad = "cn.com.melvonex.common_module.close_pad"; //关闭ppt 点赞能力相关闭
    public static final String close_launch = "cn.com.melvonex.common_module.close_launch"; //关闭课堂launch点赞能力相关闭

    /**
     * 屏幕录制
     */
    public static final String recordersucc = "cn.com.melvonex.screenrecorder.recordersucc"; //屏幕录制结束-正确退出
    public static final String recorderfail = "cn.com.melvonex.screenrecorder.recorderfail"; //屏幕录制结束-错误退出
    public static final String stopstudentdemonstration = "cn.com.melvonex.screenrecorder.stopstudentdemonstration"; //学生端讲解结束
    /**
     * startstudentdemonstration is listed after its stop key; position in the file does not affect
     * any value.
     */
    public static final String startstudentdemonstration = "cn.com.melvonex.screenrecorder.startstudentdemonstration"; //学生端开始授课

    /**
     * 音/视频播放
     */
    public static final String audioMediaClose = "cn.com.melvonex.common_module.audiomediaclose"; // 课堂提问-音/视频播放界面关闭


}
