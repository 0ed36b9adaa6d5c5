/*
 * Opens shared screens through ARouter: dot-matrix and video players, image preview, resource and
 * APK download, and the personal, work, analysis, wrong-question and micro-lesson main pages. Each
 * method builds a RouterConfig path, attaches its arguments as extras or a caller's Bundle, and
 * navigates; the class keeps no state.
 */
package cn.com.dratavo.a_common.ebook.router;

import android.os.Bundle;

import cn.com.dratavo.a_common.data.ebook.DotmatrixPlayerItemBean;
import cn.com.dratavo.a_common.data.ebook.DotmatrixPlayerWrapper;
import cn.com.dratavo.a_common.data.ebook.PersonalUpdateInfoBean;
import cn.com.dratavo.a_common.data.ebook.ReviewResourceItemBean;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

public class CommonRouter {


    /**
     * Packs the list and start index into a DotmatrixPlayerWrapper and forwards to the overload
     * below with fromGroupDiscuss false.
     */
    public static void launchDotMatrixPlayer(List<DotmatrixPlayerItemBean> data,int pos){
        DotmatrixPlayerWrapper wrapper = new DotmatrixPlayerWrapper(pos,data);
        launchDotMatrixPlayer(wrapper,false);
    }

    /**
     * The receiver must read the extras dotmatrixPlayerBean and fromgroupdiscuss, the second
     * spelled all in lower case.
     */
    public static void launchDotMatrixPlayer(DotmatrixPlayerWrapper wrapper,boolean fromGroupDiscuss) {
        ARouter.getInstance()
                .build(RouterConfig.COMMON_DOT_MATRIX)
                .withSerializable("dotmatrixPlayerBean",wrapper)
                .withBoolean("fromgroupdiscuss",fromGroupDiscuss)
                .navigation();
    }

    /**
     * 播放视频
     */
    public static void launchVideoPlayer(Bundle bundle) {
        // The caller's Bundle becomes the extras as given, so the caller chooses every key the
        // player reads.
        ARouter.getInstance()
                .build(RouterConfig.SCREEN_VIDEOPLAYER)
                .with(bundle)
                .navigation();
    }

    /**
     * 图片预览
     */
    public static void launchPreviewImageResource(
            ReviewResourceItemBean bean) {
        ARouter.getInstance()
                .build(RouterConfig.REVIEW_RES_IMG)
                .withSerializable("bean", bean)
                .navigation();
    }


    /**
     * As with the video player, the caller's Bundle supplies all extras for the download screen.
     */
    public static void launchDownResource(Bundle bundle) {
        ARouter.getInstance()
                .build(RouterConfig.COMMON_WORK_DOWNLOAD_RESOURCE)
                .with(bundle)
                .navigation();
    }

    /**
     * bean must not be null, since both getters are called before navigating; its save address
     * goes under downloadurl and its version name under versionname.
     */
    public static void launchDownApkPage(PersonalUpdateInfoBean bean) {
        ARouter.getInstance()
                .build(RouterConfig.MAIN_DOWN_APK)
                .withString("downloadurl",bean.getSaveAddress())
                .withString("versionname",bean.getVersionName())
                .navigation();
    }

    public static void launchPersonalMain() {
        ARouter.getInstance()
                .build(RouterConfig.Personal.PERSONAL_MAIN)
                .navigation();
    }

    public static void launchUserAgreement() {
        ARouter.getInstance()
                .build(RouterConfig.Personal.PERSONAL_USER_AGREEMENT)
                .navigation();
    }

    /**
     * 作业首页
     */
    public static void launchWorkMain() {
        ARouter.getInstance()
          .build(RouterConfig.Work.WORK_MAIN)
                .navigation();
    }

    public static void launchWorkMain(int defaultItem) {
        ARouter.getInstance()
                .build(RouterConfig.Work.WORK_MAIN)
                .navigation();
    }

    /**
     * The work id is sent under the extra key id.
     */
    public static void launchWorkDetail(String workId) {
        ARouter.getInstance()
          .build(RouterConfig.Work.WORK_DETAIL)
          .withString("id",workId)
          .navigation();

    }

    /**
     * The subject id is sent under subjectTypeId, the same key ExerciseRouter uses for the report
     * screen.
     */
    public static void launchAnalysisMain(String subjectId) {
        ARouter.getInstance()
          .build(RouterConfig.Analysis.STUDYANALY_MAIN)
          .withString("subjectTypeId",subjectId)
          .navigation();
    }

    public static void launchWrongMain() {
        ARouter.getInstance()
          .build(RouterConfig.Wrong.WRONG_MAIN)
          .navigation();
    }

    public static void launchWeiClazzMain() {
        ARouter.getInstance()
          .build(RouterConfig.WeiClazz.WEI_CLAZZ_MAIN)
          .navigation();
    }

}
