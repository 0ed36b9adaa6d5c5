/*
 * Disables or enables the home and recent-apps keys by sending two broadcasts to the
 * com.android.launcher3 package. lock and unlock record the wanted state in isLockAction and send
 * at once; unlockDelayed records unlock now and sends only after two seconds, skipping the send if
 * lock was called meanwhile.
 */
package cn.com.dratavo.a_common.ebook.router;

import android.content.Intent;

import cn.com.dratavo.a_common.app.application.BaseApplication;

import com.dratavo.socket_ebook.util.EBookSocketLogUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class LockHomeHelper {

    private static boolean isLockAction;

    //判断是否是Linspirer的平板
    public static boolean isLinspirer;

    public static void lock(){
        isLockAction = true;
        lockHome(true);
    }

    public static void unlock(){
        isLockAction = false;
        lockHome(false);
    }

    public static void unlockDelayed(){
        isLockAction = false;
        // Example: unlockDelayed at 0 s, then lock at 1 s sets isLockAction true, so at 2 s the
        // task sends nothing and the keys stay locked.
        Executors.newScheduledThreadPool(1).schedule(() -> {
            if(!isLockAction){ lockHome(false); }
        },2, TimeUnit.SECONDS);
    }

    /**
     *  Lock:锁定 Recent\Home UnLock解禁Recent\Home
     *  true 锁定， false 解禁
     */
    private static void lockHome(boolean lock) {

        // Any exception is caught and only logged when isLinspirer is set, so callers never see a
        // failure.
        try {
            String action;
            if (lock) {
                action = "com.linspirer.edu.disablehome";
            } else {
                action = "com.linspirer.edu.enablehome";
            }

            String actionRecent;
            if (lock) {
                actionRecent = "com.linspirer.edu.disablerecent";
            } else {
                actionRecent = "com.linspirer.edu.enablerecent";
            }

            // Linspirer专用锁定home键
            Intent lockhome = new Intent(action);
            lockhome.setPackage("com.android.launcher3");
            // If the home broadcast throws, the recent broadcast is not sent.
            BaseApplication.app.sendBroadcast(lockhome);

            Intent lockrecent = new Intent(actionRecent);
            lockrecent.setPackage("com.android.launcher3");
            BaseApplication.app.sendBroadcast(lockrecent);

            if(isLinspirer) EBookSocketLogUtils.log("发送广播"+action);


        } catch (Exception e) {
            if(isLinspirer) EBookSocketLogUtils.log("发送广播失败");

        }
    }

}
