/*
 * Opens exercise screens through ARouter. Apart from the exercise main page and the report page,
 * each method reuses the work-detail route and sets isExercise true, so that screen tells
 * exercises from homework by this flag and by which extras are present.
 */
package cn.com.dratavo.a_common.ebook.router;

import com.alibaba.android.arouter.launcher.ARouter;

public class ExerciseRouter {

    public static void launchExerciseMain() {
        ARouter.getInstance()
          .build(RouterConfig.Exercise.EXERCISE_MAIN)
          .navigation();

    }

    /**
     * Plain strings are put with withSerializable, so the target must read wrongSubjectId,
     * wrongQuestionId and wrongTips as Serializable extras.
     */
    private static void launchExerciseByWrongTips(String subjectId,String questionId,String tips) {
        ARouter.getInstance()
          .build(RouterConfig.Work.WORK_DETAIL)
          .withBoolean("isExercise",true)
          .withSerializable("wrongSubjectId",subjectId)
          .withSerializable("wrongQuestionId",questionId)
          .withSerializable("wrongTips",tips)
          .navigation();

    }

    public static void launchExerciseById(String id,String name) {
        ARouter.getInstance()
          .build(RouterConfig.Work.WORK_DETAIL)
          .withBoolean("isExercise",true)
          .withString("exerciseId",id)
          .withString("exerciseName",name)
          .navigation();

    }

    /**
     * Like launchExerciseById, but sends exerciseReportPosition instead of a name.
     */
    public static void launchExerciseReportDetail(String id,int pos){
        ARouter.getInstance()
                .build(RouterConfig.Work.WORK_DETAIL)
                .withBoolean("isExercise",true)
                .withString("exerciseId",id)
                .withInt("exerciseReportPosition",pos)
                .navigation();
    }


    /**
     * Uses the report route; no isExercise flag is sent.
     */
    public static void launchExerciseReportMain(String subjectType,String workId,String workName) {
        ARouter.getInstance()
          .build(RouterConfig.Work.WORK_DETAIL_REPORT)
          .withString("subjectTypeId",subjectType)
          .withString("workId",workId)
          .withString("workName",workName)
          .navigation();

    }




}
