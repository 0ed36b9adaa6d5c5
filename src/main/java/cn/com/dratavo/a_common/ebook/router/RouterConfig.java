/*
 * Holds the ARouter path strings used by the router classes, with feature routes grouped in nested
 * classes. Each string must equal the route path declared on its target, and ARouter takes the
 * first path segment as the route group, so the nested class a path sits in does not decide its
 * group.
 */
package cn.com.dratavo.a_common.ebook.router;

public class RouterConfig {
    //module_main_base
    public static final String MAIN = "/main/MainActivity";

    public static final String MAIN_DOWN_APK = "/main/DownApkActivity";


    /**
     * This image route and the class-resource bank and group routes live under /work, so they
     * resolve in the work group despite where they are listed.
     */
    public static final String REVIEW_RES_IMG = "/work/ImageDownActivity";

    //common_libarary_screen
    public static final String SCREEN_VIDEOPLAYER = "/screen/VideoPlayerActivity";
    public static final String SCREEN_LOCK_SERVICE = "/screen/LockscreenViewService";

    //common_libarary_work
    public static final String COMMON_WORK_DOWNLOAD_RESOURCE = "/common_work/DownloadResourceActivity";
    public static final String COMMON_DOT_MATRIX = "/common_work/DotMatrixPlayerActivity";

    public static class ClazzRes {
        //资源库首页
        public static final String CLASS_MAIN = "/class/ClassResourceMainActivity";
        //课中资源库Bank resource
        public static final String BANK_RESOURCE = "/work/ClassBankResourceActivity";
        //课中资源库小组讨论需要使用
        public static final String GROUP_RESOURCE = "/work/GroupDiscussionResourceActivity";
    }

    /**
     * Group demonstration and instruction use /group and screen selection uses /screen; the other
     * in-class routes are in /work, except MULTI_CAST in /multicast.
     */
    public static class Clazz {
        //课中 抢答
        public static final String MAIN_RACE = "/work/RaceQuestionActivity";
        //课中编辑弹幕
        public static final String MAIN_EDIT_BARRAGE = "/work/EditBarrageActivity";
        //课中小组示范
        public static final String GROUP_DEMONSTRATION = "/group/GroupDemonstrationActivity";
        //课中小组讨论
        public static final String GROUP_INSTRUC = "/group/GroupInstructionActivity";
        //课中题库
        public static final String CLASS_BANK = "/work/ClassBankActivity";
        //广播
        public static final String MULTI_CAST = "/multicast/MultiCastActivity";
        //课中投屏选取
        public static final String SCREEN_SELECT_METHOD = "/screen/SelectionMethodActivity";


    }

    public static class Login {
        public static final String V2_LOGIN = "/login/V2LoginActivity";
    }

    public static class Personal {
        public static final String PERSONAL_MAIN = "/personal/PersonalActivity";
        public static final String PERSONAL_USER_AGREEMENT = "/personal/UserAgreementActivity";
    }

    public static class Analysis {
        public static final String STUDYANALY_MAIN = "/analysis/StudyAnalysisActivity";
    }

    /**
     * WORK_DETAIL serves both homework and exercises; ExerciseRouter marks exercises with the
     * isExercise extra.
     */
    public static class Work {
        public static final String WORK_MAIN = "/work/WorkMainActivity";
        public static final String WORK_DETAIL = "/work/WorkDetailActivity";
        public static final String WORK_DETAIL_REPORT = "/work/WorkDetailReportActivity";

    }

    /**
     * Wrong-question and exercise main pages also resolve in the /work group.
     */
    public static class Wrong {
        public static final String WRONG_MAIN = "/work/WrongMainActivity";
    }

    public static class Exercise {
        public static final String EXERCISE_MAIN = "/work/ExerciseMainActivity";
    }

    /**
     * The micro-lesson page has its own microlesson group.
     */
    public static class WeiClazz {
        public static final String WEI_CLAZZ_MAIN = "/microlesson/MicroLessonActivity";
    }



}
