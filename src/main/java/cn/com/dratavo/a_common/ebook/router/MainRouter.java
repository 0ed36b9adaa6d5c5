/*
 * Opens the main screen through ARouter, either over the current stack or as the root of a fresh
 * task.
 */
package cn.com.dratavo.a_common.ebook.router;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 *
 * ARouter 跳转页面
 */

public class MainRouter {

    public static void launchMain() {
        ARouter.getInstance()
                .build(RouterConfig.MAIN)
                .navigation();
    }

    //启动主页，清空任务栈并在新任务中打开
    public static void launchMainClear() {
        // CLEAR_TASK only works together with NEW_TASK, so both flags are set.
        ARouter.getInstance()
                .build(RouterConfig.MAIN)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }


}
