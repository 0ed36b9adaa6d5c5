/*
 * Starts the in-class activities through ARouter. The class-bank, group-instruction, random-pick
 * and race launches first call LockHomeHelper.lock, so the home and recent-apps keys are disabled
 * before the screen opens; the other launches do not lock. Random pick and race share the
 * MAIN_RACE route and differ only in the isRandomPick extra.
 */
package cn.com.dratavo.a_common.ebook.router;

import android.content.Intent;
import android.os.Handler;

import cn.com.dratavo.a_common.data.ebook.BankQuestionEventBean;
import cn.com.dratavo.a_common.data.ebook.GroupInstructionStartBean;
import cn.com.dratavo.a_common.data.ebook.RaceQuestionBean;

import com.alibaba.android.arouter.launcher.ARouter;

public class ClazzRouter {

    public static void launchClassMain() {
        ARouter.getInstance()
                .build(RouterConfig.ClazzRes.CLASS_MAIN)
                .navigation();
    }

    public static void launchClazzBankActivity(BankQuestionEventBean bankQuestionEventBean){
        // The lock stays until LockHomeHelper.unlock, unlockDelayed or
        // ClazzResourceRouter.setClassIn(false) runs; nothing here undoes it if navigation fails.
        LockHomeHelper.lock();
        ARouter.getInstance()
                .build(RouterConfig.Clazz.CLASS_BANK)
                .withSerializable("bankQuestionEventBean",bankQuestionEventBean)
                .navigation();
    }

    /**
     * A null bean is allowed and sends groupNum 0; otherwise groupNum is the bean's group size.
     */
    public static void launchGroupInstruction(GroupInstructionStartBean bean) {
        LockHomeHelper.lock();
        ARouter.getInstance()
                .build(RouterConfig.Clazz.GROUP_INSTRUC)
                .withInt("groupNum",bean != null ? bean.getGroupSize() : 0)
                .navigation();
    }

    public static void launchGroupDemonstration() {
        ARouter.getInstance()
                .build(RouterConfig.Clazz.GROUP_DEMONSTRATION)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }

    public static void launchRandomPick(RaceQuestionBean raceQuestionBean){
        LockHomeHelper.lock();
        ARouter.getInstance()
                .build(RouterConfig.Clazz.MAIN_RACE)
                .withSerializable("raceQuestionBean",raceQuestionBean)
                .withBoolean("isRandomPick",true)
                .navigation();
    }

    public static void launchRaceQuestion(RaceQuestionBean raceQuestionBean){
        LockHomeHelper.lock();
        ARouter.getInstance()
                .build(RouterConfig.Clazz.MAIN_RACE)
                .withSerializable("raceQuestionBean",raceQuestionBean)
                .withBoolean("isRandomPick",false)
                .navigation();
    }

    public static void launchEditBarrage() {
        ARouter.getInstance()
                .build(RouterConfig.Clazz.MAIN_EDIT_BARRAGE)
                .navigation();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the main thread; the selection screen opens about one second later.
     */
    public static void launchStudentDemonstration() {
        //投屏方式选择使用手动控制
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ARouter.getInstance().build(RouterConfig.Clazz.SCREEN_SELECT_METHOD).navigation();
            }
        },1000);
    }

}
