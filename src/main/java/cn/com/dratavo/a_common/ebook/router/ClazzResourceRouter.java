/*
 * Opens the class resource screens through ARouter and keeps, in the static inClass flag, whether
 * the resource library was started inside a class. Setting that flag to false through setClassIn
 * also lifts the home and recent-apps lock via LockHomeHelper.unlock.
 */
package cn.com.dratavo.a_common.ebook.router;

import cn.com.dratavo.a_common.data.ebook.ClassResourceItemBean;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 *
 * ARouter 跳转页面
 */

public class ClazzResourceRouter {

    //判断启动资源库 是否在课堂内启动 true 在课堂内
    public static boolean inClass;

    public static void setClassIn(boolean isIn){
        inClass = isIn;
        // Entering class does not lock here; locking is done by the ClazzRouter launch methods.
        if(!isIn){
            LockHomeHelper.unlock();
        }
    }

    public static void launchResourceMain(boolean fromClass) {
        ARouter.getInstance()
                .build(RouterConfig.ClazzRes.CLASS_MAIN)
                .withBoolean("fromClass", fromClass)
                .navigation();
    }



    /**
     * The today argument travels under the extra key isToday.
     */
    public static void launchClazzBankResourceActivity(String test_id, String classFurnishId,boolean today){
        ARouter.getInstance()
                .build(RouterConfig.ClazzRes.BANK_RESOURCE)
                .withString("test_id",test_id)
                .withString("classFurnishId",classFurnishId)
                .withBoolean("isToday",today)
                .navigation();
    }

    public static void launchGroupDiscussion(ClassResourceItemBean classResourceItemBean, boolean isToday){
        ARouter.getInstance()
                .build(RouterConfig.ClazzRes.GROUP_RESOURCE)
                .withSerializable("testBean",classResourceItemBean)
                .withBoolean("isToday",isToday)
                .navigation();

    }



}
