/*
 * Turns an integer command code plus a JSON payload into client-side effects. handleReceiveMessage
 * matches single codes directly and hands the 42xxx, 44xxx and 46xxx ranges to private helpers.
 * Each branch usually parses the payload with GsonUtils into a bean and, only when that succeeds,
 * posts EventBus events built by EventFactory, opens screens through ClazzRouter or MainRouter, or
 * locks and unlocks home through LockHomeHelper. State shared with later messages and with
 * SocketRecoveryHelper lives in EBookENV: padCurrentState and the stored group discussion id and
 * topic id. A code that matches no branch does nothing.
 */
package cn.com.dratavo.a_common.ebook.control;

import android.text.TextUtils;

import cn.com.dratavo.a_common.app.application.BaseApplication;
import cn.com.dratavo.a_common.app.util.AppUtil;
import cn.com.dratavo.a_common.app.util.GsonUtils;
import cn.com.dratavo.a_common.data.ebook.AirClassBean;
import cn.com.dratavo.a_common.data.ebook.BankQuestionEventBean;
import cn.com.dratavo.a_common.data.ebook.EventBaseBean;
import cn.com.dratavo.a_common.data.ebook.FileListBean;
import cn.com.dratavo.a_common.data.ebook.GroupDiscussionStartBean;
import cn.com.dratavo.a_common.data.ebook.GroupDiscussionThemeBean;
import cn.com.dratavo.a_common.data.ebook.GroupInstructionEndBean;
import cn.com.dratavo.a_common.data.ebook.GroupInstructionStartBean;
import cn.com.dratavo.a_common.data.ebook.LikeBean;
import cn.com.dratavo.a_common.data.ebook.LoginPCBackBean;
import cn.com.dratavo.a_common.data.ebook.PcShareScreenEventBean;
import cn.com.dratavo.a_common.data.ebook.RaceQuestionBean;
import cn.com.dratavo.a_common.data.ebook.ScreenShotTime;
import cn.com.dratavo.a_common.ebook.EventBusUtils;
import cn.com.dratavo.a_common.ebook.config.EBookENV;
import cn.com.dratavo.a_common.ebook.eventbus.EventFactory;
import cn.com.dratavo.a_common.ebook.router.ClazzRouter;
import cn.com.dratavo.a_common.ebook.router.LockHomeHelper;
import cn.com.dratavo.a_common.ebook.router.MainRouter;

import com.blankj.utilcode.util.ToastUtils;

import java.io.Serializable;

public class SocketReceiveHandler {
    /**
     * Created on the first call to get() and then reused for the life of the process.
     */
    private static SocketReceiveHandler instance;

    /**
     * The method itself is synchronized, so only one caller can run the null check at a time and
     * only one instance is ever built.
     */
    public static synchronized SocketReceiveHandler get() {
        if (instance == null) {
            synchronized (SocketReceiveHandler.class) {
                if (instance == null) {
                    instance = new SocketReceiveHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Used by every branch here and by SocketRecoveryHelper. A null object produces an event that
     * carries only the id; anything else is attached as the event payload.
     */
    public void sendEventMsg(String eventId, Serializable object) {
        if (object == null) {
            EventBusUtils.INSTANCE.post(EventFactory.produce(eventId));
        } else {
            EventBusUtils.INSTANCE.post(EventFactory.produce(eventId, object));
        }
    }


    /**
     * value is the command code and moduleBean is its JSON text. sameState is true when
     * EBookENV.padCurrentState already equals value, as SocketRecoveryHelper computes it. Exact
     * codes and the three ranges do not overlap, so at most one branch runs for a code: 45001, for
     * example, falls outside 44000–44999.
     */
    public void handleReceiveMessage(int value, String moduleBean, boolean isFix, boolean sameState) {
        if (value == 40002) {
            //不处理
        } else if (value == 40003) {//关学生端
            // The parsed bean is used only as a gate, so a payload that fails to parse posts
            // neither close event.
            EventBaseBean eventBaseBean = GsonUtils.INSTANCE.jsonToBean(moduleBean, EventBaseBean.class);
            if (eventBaseBean != null) {
                sendEventMsg("cn.com.melvonex.common_module.padstatussynclose", null);
                sendEventMsg("cn.com.melvonex.common_module.studentoffline", null);
            }
        } else if (value == 40009) {//PC端登录发送学生信息
            /*-----------分组讨论调整：步骤一，初始化分组讨论信息--------------*/
            EBookENV.clearGroupDiscuss();
            // Group state is cleared before parsing. A login reply without isGrouping, or one that
            // fails to parse, therefore leaves no group id or topic from an earlier session.
            LoginPCBackBean pcBackBean = GsonUtils.INSTANCE.jsonToBean(moduleBean, LoginPCBackBean.class);
            if (pcBackBean != null) {
                /*-----------分组讨论调整：步骤二，pc登录成功，学生端判断是否在分组讨论中--------------*/
                if (pcBackBean.isGrouping) {
                    EBookENV.setGroupDiscussId(pcBackBean.groupId);
                    EBookENV.setGroupDiscussTopicId(pcBackBean.discussTopicId);//登录成功（正在讨论）：存储分组id和最新主题id
                }
                // The parsed login bean travels with pcinclass. The two save events that follow
                // carry no payload.
                sendEventMsg("cn.com.melvonex.common_module.pcinclass", pcBackBean);
                sendEventMsg("cn.com.melvonex.common_module.savedrawboarddata", null);
                sendEventMsg("cn.com.melvonex.common_module.saveAnswer", null);
            }
        } else if (value == 40008) {//PC端断开学生信息
            // Needs no payload. The group state is cleared and sync is closed unconditionally.
            EBookENV.clearGroupDiscuss();
            sendEventMsg("cn.com.melvonex.common_module.padstatussynclose", null);
            sendEventMsg("cn.com.melvonex.common_module.pcleaveclass", null);
        } else if (value == 41001) {//打开开始抢屏
            // When a recovery replay finds the pad already in this state, the method returns
            // before locking or posting anything. For example, padCurrentState 41001 with value
            // 41001 does nothing.
            if (sameState)
                return;
            PcShareScreenEventBean shareScreenEventBean = GsonUtils.INSTANCE.jsonToBean(moduleBean, PcShareScreenEventBean.class);
            if (shareScreenEventBean != null) {
                // Home is locked before the share-screen start event is posted and the exercise
                // countdown is paused.
                LockHomeHelper.lock();
                sendEventMsg("cn.com.melvonex.common_module.pcsharescreenstart", shareScreenEventBean);
                sendEventMsg("cn.com.melvonex.common_module.pauseExerciseCountDown", null);
            }
        } else if (value == 41002) {//关闭抢屏
            // The same sameState guard as 41001, so a repeated stop posts nothing.
            if (sameState)
                return;
            sendEventMsg("cn.com.melvonex.common_module.pcsharescreenstop", null);
            sendEventMsg("cn.com.melvonex.common_module.continueExerciseCountDown", null);
        } else if (value >= 42000
                && value < 43000) {

            // Codes 42000 to 42999, for example 42008, which posts cancelanswerquestion.
            handle42xxx(value, moduleBean, isFix, sameState);

        } else if (value == 43001) {//开始学生演示
            sendEventMsg("cn.com.melvonex.common_module.stopScreenService", null);
            sendEventMsg("cn.com.melvonex.screenrecorder.startstudentdemonstration", null);
        } else if (value == 43002) {//结束学生演示
            // The 40000 written here matters for later 45002 handling, which also reads
            // padCurrentState.
            EBookENV.padCurrentState = 40000;
            sendEventMsg("cn.com.melvonex.screenrecorder.stopstudentdemonstration", null);
            sendEventMsg("cn.com.melvonex.common_module.padstatussynclose", null);
        } else if (value == 43003) {
            sendEventMsg("cn.com.melvonex.common_module.padstatussynclose", null);
        } else if (value == 45001) {//打开锁屏
            // Setting padCurrentState to 45001 is what lets a later 45002 proceed even if the lock
            // service check fails.
            LockHomeHelper.lock();
            EBookENV.padCurrentState = 45001;
            sendEventMsg("cn.com.melvonex.common_module.startLockscreenService", null);
            sendEventMsg("cn.com.melvonex.common_module.audiomediaclose", null);
            sendEventMsg("cn.com.melvonex.common_module.savedrawboarddata", null);
            sendEventMsg("cn.com.melvonex.common_module.saveAnswer", null);
            // Pauses the calling thread for 150 ms after the save events and before
            // stopScreenService. An interrupt is only printed, and stopScreenService is still
            // posted.
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sendEventMsg("cn.com.melvonex.common_module.stopScreenService", null);
        } else if (value == 45002) {//关闭解锁
            // Unlocking goes ahead only if the lock view service is running or padCurrentState is
            // 45001. Otherwise the method returns without changing state.
            if (!(AppUtil.isServiceRunning(BaseApplication.app, "cn.com.melvonex.screen.screen.LockscreenViewService") ||
                    EBookENV.padCurrentState == 45001))
                return;

            // The check is a plain substring test on the raw JSON, not a parse. The text must
            // contain "click":true exactly, with no spaces. A null or empty payload, or any other
            // text, takes the delayed unlock.
            if (!TextUtils.isEmpty(moduleBean) && moduleBean.contains("\"click\":true")) {
                LockHomeHelper.unlock();
            } else {
                LockHomeHelper.unlockDelayed();
            }
            // After the unlock, the state is reset, the lock service is stopped and the main
            // screen is relaunched with a cleared stack.
            EBookENV.padCurrentState = 40000;
            sendEventMsg("cn.com.melvonex.common_module.stopLockscreenService", null);
            MainRouter.launchMainClear();
        } else if (value >= 44000
                && value < 45000) {

            // Codes 44000 to 44999, handled by handle44xxx.
            handle44xxx(value, moduleBean, isFix, sameState);

        } else if (value >= 46000
                && value < 47000) {

            // Codes 46000 to 46999, handled by handle46xxx.
            handle46xxx(value, moduleBean, isFix, sameState);

        } else if (value == 47005) {//老师开启空中课堂
            // The air-class start event carries the parsed bean. A payload that fails to parse
            // posts nothing.
            AirClassBean mAirClassBean = GsonUtils.INSTANCE.jsonToBean(moduleBean, AirClassBean.class);
            if (mAirClassBean != null) {
                sendEventMsg("cn.com.melvonex.common_module.airClassStart", mAirClassBean);
            }
        } else if (value == 47006) {
            sendEventMsg("cn.com.melvonex.common_module.airClassStop", null);
        } else if (value == 48001) {
            // 48001 and 48002 parse the same FileListBean but post different events: send versus
            // recall.
            FileListBean fileListBean = GsonUtils.INSTANCE.jsonToBean(moduleBean, FileListBean.class);
            if (fileListBean != null)
                sendEventMsg("cn.com.melvonex.common_module.sendfilelist", fileListBean);
        } else if (value == 48002) {
            FileListBean fileListBean = GsonUtils.INSTANCE.jsonToBean(moduleBean, FileListBean.class);
            if (fileListBean != null)
                sendEventMsg("cn.com.melvonex.common_module.recallfilelist", fileListBean);
        } else if (value == 49001) {
            // The parse result is only a validity gate. The barrage event itself carries no
            // payload.
            if (GsonUtils.INSTANCE.jsonToBean(moduleBean, EventBaseBean.class) != null) {
                sendEventMsg("cn.com.melvonex.common_module.startbarrage", null);
            }
        } else if (value == 49003) {
            if (GsonUtils.INSTANCE.jsonToBean(moduleBean, EventBaseBean.class) != null) {
                sendEventMsg("cn.com.melvonex.common_module.closebarrage", null);
            }
        } else if (value == 49010) {
            // The parsed like bean is forwarded as the event payload.
            LikeBean likeBean = GsonUtils.INSTANCE.jsonToBean(moduleBean, LikeBean.class);
            if (likeBean != null) {
                sendEventMsg("cn.com.melvonex.common_module.like_receive", likeBean);
            }
        } else if (value == 50000) {
            // Posts close_pad with no payload parsing.
            sendEventMsg("cn.com.melvonex.common_module.close_pad", null);
        }
    }

    /**
     * Handles 42xxx codes. The four bank codes share one path, and any 42xxx code not listed is
     * ignored.
     */
    private void handle42xxx(int value, String moduleBean, boolean isFix, boolean sameState) {
        if (value == 42001
                || value == 42011
                || value == 42005
                || value == 42003) {
            // A bad payload returns before any save or close event, so the current screen is left
            // untouched.
            BankQuestionEventBean mBankEventBean = GsonUtils.INSTANCE.jsonToBean(moduleBean, BankQuestionEventBean.class);
            if (mBankEventBean == null)
                return;

            // Drawing-board data and answers are saved first. Sync, group discussion and pad
            // screens are then closed, and only after that is the bank activity launched with the
            // parsed bean.
            sendEventMsg("cn.com.melvonex.common_module.savedrawboarddata", null);
            sendEventMsg("cn.com.melvonex.common_module.saveAnswer", null);
            sendEventMsg("cn.com.melvonex.common_module.padstatussynclose", null);
            sendEventMsg("cn.com.melvonex.common_module.groupDiscussionClose", null);
            sendEventMsg("cn.com.melvonex.common_module.padclose", null);
            ClazzRouter.launchClazzBankActivity(mBankEventBean);
        } else if (value == 42008) {//老师端关闭答题
            cancelAnswerQuestion(moduleBean);
        } else if (value == 42007) {//老师端一键取消答题
            sendEventMsg("cn.com.melvonex.common_module.stopanswerquestion", null);
        } else if (value == 42009) {//老师端课堂白板收集题目
            // The parsed ScreenShotTime is passed on with updatecounttype.
            ScreenShotTime screenShotTime = GsonUtils.INSTANCE.jsonToBean(moduleBean, ScreenShotTime.class);
            if (screenShotTime != null) {
                sendEventMsg("cn.com.melvonex.common_module.updatecounttype", screenShotTime);
            }
        } else if (value == 42010) {//老师端课堂白板结束作答
            sendEventMsg("cn.com.melvonex.common_module.completeanswer", null);
        }
    }

    /**
     * Posts cancelanswerquestion without a payload.
     */
    private void cancelAnswerQuestion(String moduleBean) {
        sendEventMsg("cn.com.melvonex.common_module.cancelanswerquestion", null);
    }

    /**
     * Handles 44xxx codes. Codes other than 44002 and 44004 to 44007 are ignored.
     */
    private void handle44xxx(int value, String moduleBean, boolean isFix, boolean sameState) {
        if (value == 44002) {//老师端开启课堂练习
            EventBaseBean eventBaseBean = GsonUtils.INSTANCE.jsonToBean(moduleBean, EventBaseBean.class);
            if (eventBaseBean != null) {
                // For 44002 the parsed bean only gates the launch. The race-question screen opens
                // with a null bean.
                ClazzRouter.launchRaceQuestion(null);
                sendEventMsg("cn.com.melvonex.common_module.pauseExerciseCountDown", null);
            }
        } else if (value == 44004
                || value == 44006) {
            // 44006 opens the random-pick screen and 44004 the race-question screen. Both receive
            // the parsed bean.
            boolean isRandom = value == 44006;
            RaceQuestionBean raceQuestionBean = GsonUtils.INSTANCE.jsonToBean(moduleBean, RaceQuestionBean.class);
            if (raceQuestionBean != null) {
                if (isRandom) {
                    ClazzRouter.launchRandomPick(raceQuestionBean);
                } else {
                    ClazzRouter.launchRaceQuestion(raceQuestionBean);
                }
                sendEventMsg("cn.com.melvonex.common_module.pauseExerciseCountDown", null);
            }
        } else if (value == 44005
                || value == 44007) {//老师端关闭课堂练习
            // The countdown resumes before parsing, so it runs even when the payload is bad. The
            // close event needs a successful parse.
            sendEventMsg("cn.com.melvonex.common_module.continueExerciseCountDown", null);
            EventBaseBean eventBaseBean = GsonUtils.INSTANCE.jsonToBean(moduleBean, EventBaseBean.class);
            if (eventBaseBean != null) {
                sendEventMsg("cn.com.melvonex.common_module.racequestionclose", null);
            }
        }
    }

    /**
     * Handles 46xxx codes. Several of them store group ids in EBookENV, which SocketRecoveryHelper
     * later checks.
     */
    private void handle46xxx(int value, String moduleBean, boolean isFix, boolean sameState) {
        if (value == 46001) {//分组指令
            // The instruction screen is opened with the parsed bean, and the countdown is paused
            // only when parsing succeeds.
            GroupInstructionStartBean instructionBean = GsonUtils.INSTANCE.jsonToBean(moduleBean, GroupInstructionStartBean.class);
            if (instructionBean != null) {
                ClazzRouter.launchGroupInstruction(instructionBean);
                sendEventMsg("cn.com.melvonex.common_module.pauseExerciseCountDown", null);
            }
        } else if (value == 46003) {//分组指令结束
            GroupInstructionEndBean groupInstructionEndBean = GsonUtils.INSTANCE.jsonToBean(moduleBean, GroupInstructionEndBean.class);
            if (groupInstructionEndBean != null) {
                sendEventMsg("cn.com.melvonex.common_module.groupinstructionend", groupInstructionEndBean);
                sendEventMsg("cn.com.melvonex.common_module.continueExerciseCountDown", null);
            }
        } else if (value == 46004) {//分组广播
            /*-----------分组讨论调整：步骤三，pc推送主题消息，学生端存储分组id和最新主题id--------------*/
            GroupDiscussionStartBean bean1 = GsonUtils.INSTANCE.jsonToBean(moduleBean, GroupDiscussionStartBean.class);
            // The group id and topic are stored only if parsing succeeds. The start and pause
            // events below are posted even when it fails.
            if (bean1 != null) {
                EBookENV.setGroupDiscussId(bean1.groupId);
                EBookENV.setGroupDiscussTopicId(bean1.discussTopicId);
            }
            sendEventMsg("cn.com.melvonex.common_module.groupdiscussionstart", null);
            sendEventMsg("cn.com.melvonex.common_module.pauseExerciseCountDown", null);
        } else if (value == 46005) {//分组相同主题
            GroupDiscussionThemeBean groupDiscussionSameTheme = GsonUtils.INSTANCE.jsonToBean(moduleBean, GroupDiscussionThemeBean.class);
            // The same theme bean type serves 46005, 46006 and 46009, each forwarded with a
            // different event.
            if (groupDiscussionSameTheme != null) {
                sendEventMsg("cn.com.melvonex.common_module.groupdiscussiontheme", groupDiscussionSameTheme);
            }
        } else if (value == 46006) {//分组新主题
            GroupDiscussionThemeBean groupDiscussionThemeBean = GsonUtils.INSTANCE.jsonToBean(moduleBean, GroupDiscussionThemeBean.class);
            if (groupDiscussionThemeBean != null) {
                sendEventMsg("cn.com.melvonex.common_module.groupcountdown", groupDiscussionThemeBean);
            }
        } else if (value == 46007) {//分组结束
            // Ends the group session. Events are posted first, and then the stored group id and
            // topic are cleared, so a later recovery will not restart the discussion service.
            sendEventMsg("cn.com.melvonex.common_module.continueExerciseCountDown", null);
            sendEventMsg("cn.com.melvonex.common_module.groupclosetheme", null);
            //----------分组讨论调整步骤：老师端退出分组讨论，清除分组id和主题id----------
            sendEventMsg("cn.com.melvonex.common_module.stopDiscussionService", null);
            sendEventMsg("cn.com.melvonex.common_module.stopScreenService", null);
            EBookENV.clearGroupDiscuss();
            ToastUtils.showLong("老师退出分组讨论");
        } else if (value == 46009) {//扣分
            GroupDiscussionThemeBean groupScoreBean = GsonUtils.INSTANCE.jsonToBean(moduleBean, GroupDiscussionThemeBean.class);
            if (groupScoreBean != null) {
                sendEventMsg("cn.com.melvonex.common_module.groupgettheme", groupScoreBean);
            }
        } else if (value == 46010) {//停止倒计时
            sendEventMsg("cn.com.melvonex.common_module.groupstopcountdown", null);
        } else if (value == 46017) {//开始演示
            // Parsing is the same as 46004, but refreshgroupdiscuss is posted whether or not the
            // ids were stored.
            GroupDiscussionStartBean bean = GsonUtils.INSTANCE.jsonToBean(moduleBean, GroupDiscussionStartBean.class);
            if (bean != null) {
                EBookENV.setGroupDiscussId(bean.groupId);
                EBookENV.setGroupDiscussTopicId(bean.discussTopicId);
            }
            //----------分组讨论调整：收到截屏消息----------
            sendEventMsg("cn.com.melvonex.common_module.refreshgroupdiscuss", null);
        } else if (value == 46015) {//停止演示
            // Stops both the group screen service and the general screen service, then shows a
            // toast.
            sendEventMsg("cn.com.melvonex.common_module.groupStopScreenService", null);
            sendEventMsg("cn.com.melvonex.common_module.stopScreenService", null);
            ToastUtils.showLong("演示已结束，同组小伙伴正在投屏中");
        }
    }


    /**
     * A lighter lock path used by SocketRecoveryHelper for codes it does not replay through
     * handleReceiveMessage. 45001 sets the state and starts the lock service without
     * LockHomeHelper. 45002 checks only the running service, not padCurrentState, and closes sync
     * instead of relaunching the main screen. Any other code does nothing.
     */
    public void handleMessageByLoginPcBean(int value, String moduleBean, LoginPCBackBean loginPCBackBean, boolean sameState) {
        if (value == 45001) {//打开锁屏
            EBookENV.padCurrentState = 45001;
            sendEventMsg("cn.com.melvonex.common_module.startLockscreenService", null);
        } else if (value == 45002) {//关闭解锁

            if (!(AppUtil.isServiceRunning(BaseApplication.app, "cn.com.melvonex.screen.screen.LockscreenViewService")))
                return;
            EBookENV.padCurrentState = 40000;
            sendEventMsg("cn.com.melvonex.common_module.stopLockscreenService", null);
            sendEventMsg("cn.com.melvonex.common_module.padstatussynclose", null);
        }
    }
}
