/*
 * Holds one homework's detail as Gson-deserialized, Serializable data: user, base settings,
 * extension switches, task status, stats, pages and questions. Derived properties choose the page
 * list from base.answerSheetType and read publish, revise and layer flags from taskInfo and
 * extend; a null section reads as false. Each QuestionBean turns the first area of its answer,
 * locate and microlecture lists into pen-coordinate rectangles in initAnswerFrame.
 * addPoint2AnswerFrame and hasDownPointInWeiFrame then test PointInfo coordinates against those
 * rectangles, so initAnswerFrame must run first. Some getters overwrite the id and type of the
 * object they return on every read.
 */
package cn.com.dratavo.a_common.data.model.bean.homeworkdetail

import android.text.TextUtils
import cn.com.melvonex.dmpenserversdk.info.PointInfo
import cn.com.dratavo.a_common.app.config.SettingConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.util.QuestionUtils
import cn.com.dratavo.a_common.app.util.TempLogUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.data.model.bean.VideoPlayItem
import cn.com.dratavo.a_common.data.model.bean.VideoPlayWrapperBean
import cn.com.dratavo.a_common.data.model.bean.base.BasePageBean
import com.blankj.utilcode.util.EncryptUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Objects
import me.hgj.jetpackmvvm.ext.util.toFloatOrZero
import me.hgj.jetpackmvvm.ext.util.toStringNotNull

/**
 * Root bean; nested sections may be null after deserialization, so the derived flags below use
 * safe calls and compare with equals, which yields false instead of throwing on null.
 */
class HomeworkDetailBean :Serializable {
    //题型类型
    companion object {
        //单选题
        const val TYPE_SINGLE: String = "1"
        //多选题
        const val TYPE_MUCH: String = "2"
        //判断题
        const val TYPE_JUDGE: String = "3"
        //普通答案框
        const val TYPE_ANSWER: String = "4"
        //空格题旧类型
        const val TYPE_BLANK_OLD: String = "9"
        //空格题
        const val TYPE_BLANK: String = "11"
        //中文作文题
        const val TYPE_COMPOSITION_CN: String = "12"
        //界面定位
        const val TYPE_PAGE_LOCATE: String = "2001"
        //满分整题题型
        const val TYPE_APPRAISE: String = "1000" //老师评价
        const val TYPE_ANSWER_TIME: String = "1001" //答题时间
        /**
         * TYPE_ALL_RIGHT and TYPE_ALL_WRONG are matched together by QuestionBean.isAllRightWrong.
         */
        const val TYPE_ALL_RIGHT: String = "1002"
        const val TYPE_ALL_WRONG: String = "1003"
        const val TYPE_REVISE: String = "1004"
        const val VALUE_NO_REPLY: String = "-3"
        const val NAME_NO_REPLY: String = "未作答"
    }

    var user = User()
    class User:Serializable{
        var userId: String = ""
        var userName: String = ""
        var groupId: String = ""
        var groupName: String = ""
        var discernStatus: String = ""
    }
    var base: Base? = Base()
    class Base:Serializable{
        var id: String = ""
        var bizType: String = "" //业务类型
        var name: String = "" //作业名称
        var schoolId: String = "" //学校Id
        var lessonId: String = "" //科目Id
        var lessonDefId: String = ""
        var periodId: String = "" //学段id
        var noteId: String = ""
        var bookVersionId: String = "" //教材版本Id
        var bookId: String = "" //教材Id
        var predictCostTime: String = "" //预估时长
        var homeworkType:String = ""//作业类型，2 = 预习任务
        var createType: String = ""//作业创建类型
        var createChannel: String = "" //作业创建渠道
        var sourceId: String = ""
        var answerSheetType: String = "" //答题卡类型：2 = 点阵笔答题卡
        var printMode:String = ""//打印模式
    }

    var extend: Extend? = Extend()
    class Extend:Serializable{
        var id: String = ""
        var homeworkId: String = ""
        var schoolId: String = ""
        var useScore: String = "" //计分方式
        var useSubjectiveAiReview:String = ""//主观题智能批阅功能
        var useAnswerAiReview:String = ""//答案批阅功能
        var useCompositionAiReview:String = ""//作文智能批阅功能
        var layerType: String = ""//分层类型，0 = 不分层
        var subjectiveQuestionStatus:Boolean = true//主观题状态
        var useHalfScore:String = ""//对错圈得分功能
        var usePredictCostTime:String = ""//预计用时
        var useAILabelHelper:String = "" //AI标签助手功能
        var useDifficulty:String = ""//难度分析
        var useKPoint:String = "" //知识点分析
        var useLabelSystem:String = "" //能力标签体系
        var useMicrolecture:String = "" //错题微课
        var useMicrolectureFrame:String = "" //微课框
        var useAllCheck:String = "" //全批
        var useEvaluateFrame:String = "" //测评框
        var useRequirementFrame:String = "" //指令框
        var requirement:String = "" //作业指令数据
        var extJson:String = ""
        var useTotalCostTimeFrame:String = "" //预计用时框
        var totalCostTime:String = "" //预计总用时
        var totalCostTimeStep:String = "" //预估用时步长
        var answerAreaType:String = "" //答案区域类型
        var scoreAreaType:String = ""//得分区域类型
        var del:String = ""//作业删除标识
    }

    //任务 发布状态
    var taskInfo: TaskInfo? = null
    class TaskInfo:Serializable{
        var submitStatus: String = ""
        var reviseStatus: String = "" //作业订正状态
        var reviewStatus: String = "" //作业批阅状态
        var publishAnswerStatus: String = "" //1 后发布答案 ， 不为1为即收即批
        var publishAnswerTime: String = "" //答案发布时间
    }

    /**
     * Reads only the first page of pageList; an empty list throws IndexOutOfBounds inside the try
     * and gives false.
     */
    val is8K: Boolean
        get() = try {
            pageList[0].is8K
        } catch (e: Exception) {
            false
        }

    /**
     * The JSON key is "stats", not the property name.
     */
    @SerializedName("stats")
    var reportInfo: ReportInfo? = null
    class ReportInfo:Serializable{
        var useScore: String = ""
        var rate: String = ""
        var reviewScore: String = ""
        var costTime: String = ""
    }

    //是否是后发布答案 1=后发布  非1 = 即收即批
    val isAfter: Boolean
        get() = taskInfo?.publishAnswerStatus.equals("1")

    /**
     * Always the negation of isAfter, so a missing taskInfo makes this true.
     */
    val unpublishedAnswer: Boolean
        get() = !isAfter

    /**
     * True when reviseStatus holds any non-empty text, including "0"; a null taskInfo gives false.
     */
    val isRevise: Boolean
        get() = TextUtils.isEmpty(taskInfo?.reviseStatus).not()

    val isStudyTask: Boolean
        get() = base?.homeworkType.equals("2")

    /**
     * Layered only when layerType is non-empty and not "0"; for example "" gives false, "0" gives
     * false and "1" gives true.
     */
    val isLayer: Boolean
        get() = TextUtils.isEmpty(extend?.layerType).not() && !extend?.layerType.equals("0")

    @SerializedName("printBookPageInfos", alternate = [])
    var resourcePageList = arrayListOf<ResourcePageBean>()

    class ResourcePageBean:Serializable{
        //图片页码
        var pageSeqNum: String = ""
        var resourcePage: String = ""
        var hwPageInfoId: String = ""
    }

    /**
     * Both page lists may be set to null by deserialization; the getters below replace null with a
     * new empty list.
     */
    private var paperPageList: ArrayList<PageBean>? = arrayListOf()//原图模式
    private var cardPageList: ArrayList<PageBean>? = arrayListOf() //点阵模式

    /**
     * answerSheetType "2" selects cardPageList, any other value or a null base selects
     * paperPageList. When the chosen list is null, the returned empty list is new on each read, so
     * items added to it are not kept.
     */
    val pageList: ArrayList<PageBean>
        get() = if (base?.answerSheetType.equals("2")) {
            cardPageList ?: arrayListOf() //点阵时返回点阵页码
        } else {
            paperPageList ?: arrayListOf() //原图时返回原图页码
        }

    /**
     * Returns the paper pages only in card mode ("2"), so pageList and pageImageList never return
     * paperPageList at the same time.
     */
    val pageImageList: ArrayList<PageBean>
        get() = if (base?.answerSheetType.equals("2")) {
            paperPageList ?: arrayListOf() //点阵时返回原图页码
        } else {
            arrayListOf()//原图时返回空列表
        }

    /**
     * 基础页信息
     */
    class PageBean:BasePageBean(){
        //页面排序
        var pageSeqNum: String = ""
            get() = if (!field.isNullOrEmpty()) field else "1"


        /**
         * Maps the JSON "id" to pageId; likewise "imageUrl" to backgroundUrl below.
         */
        @SerializedName("id")
        var pageId: String = ""
        @SerializedName("imageUrl")
        var backgroundUrl: String = ""
        var resourceNo: String = ""
        val commentPageUrl: String = ""

        //判断是否是8K图
        val is8K: Boolean
            get() = try {
                // width and height come from BasePageBean; a failed conversion is caught and gives
                // false. Example: 1000 by 800 gives ratio 1.25, so true; 800 by 1000 gives 0.8 and
                // is not over 1046, so false.
                val imageWidth = width.toFloat()
                val imageHeight = height.toFloat()
                val ratio = imageWidth / imageHeight

                imageWidth > 1046 ||
                        //像素大于1046或者宽高比大于1.2
                        ratio > 1.2f
            } catch (e: Exception) {
                false
            }

        /**
         * 页区域定位
         */
        var pageLocateArea: QuestionBean? = null
        get() {
            // Each read overwrites the stored area's questionId with pageSeqNum and its type with
            // TYPE_PAGE_LOCATE, so changes made to those fields on the object last only until the
            // next read.
            field?.let {
                it.questionId = pageSeqNum
                it.questionType = TYPE_PAGE_LOCATE
            }
            return field
        }


        //缓存id
        val cacheId: String
            get() = try {
                // The key is an MD5 of pageId, the three trajectory lists as text, commentPageUrl
                // and both offset counts, so changing any of them produces a different id; any
                // exception while building it yields an empty string.
                val trajectoryString = "${trajectoryList}"
                val reviseTrajectoryString = "${reviseTrajectoryList}"
                val reviewTrajectoryString = "${reviewTrajectoryList}"
                val offsetCount = "_${xOffsetCount}_${yOffsetCount}"
                EncryptUtils.encryptMD5ToString("${pageId}_${trajectoryString}_${reviseTrajectoryString}_${reviewTrajectoryString}_${commentPageUrl}$offsetCount")
            } catch (e: Exception) {
                ""
            }
    }

    class OverPrintProperties: Serializable {
        var homeworkNoAndPageArea: PageArea? = null
        var homeworkNo:String = ""
        var homeworkPage:String = ""
        var homeworkNoLength:String = ""

        //作业编号+页码
        fun getHomeworkNoPage(): String {
            // Concatenates without a separator; homeworkNo "A12" and homeworkPage "3" give "A123".
            return "${homeworkNo.toStringNotNull()}${homeworkPage.toStringNotNull()}"
        }

        var locateArea: PageArea? = null

    }


    /**
     * questionList is private and reached only through this getter and setter; the setter replaces
     * the list object rather than copying items into it.
     */
    fun getQuestionList(): ArrayList<QuestionBean> {
        return questionList
    }

    fun setQuestionList(questionList: ArrayList<QuestionBean>) {
        this.questionList = questionList
    }

    //原图
    @SerializedName("answerDetailList", alternate = [])
    private var questionList: ArrayList<QuestionBean> = arrayListOf()

    //------------- 页功能区域
    /**
     * 功能题框选
     */
    class PageArea:Serializable {
        // pageSeqNum, resourcePage and pageId say which page the area sits on; initAnswerFrame
        // copies pageId and resourcePage onto the question.
        var pageSeqNum: String = ""
        var resourcePage:String = ""
        var pageId:String = ""
        var questionId:String = ""
        var answerReviewAreaId:String = ""
        var typeId:String = "" //区域类型ID
        // width, height, xOffset and yOffset are not read in this class; initAnswerFrame uses only
        // the print values and offset counts below.
        var width: String = ""
        var height: String = ""
        var xOffset: String = ""
        var yOffset: String = ""

        var printWidth: String = ""
        var printHeight: String = ""
        var printXOffset: String = ""
        var printYOffset: String = ""
        // initAnswerFrame subtracts these counts from printXOffset and printYOffset for the answer
        // and microlecture frames, but not for the locate frame.
        var xOffsetCount: String = ""
        var yOffsetCount: String = ""
    }
    //------------- 页功能区域

    /**
     * 题信息
     */
    class QuestionBean : Serializable {

        /**
         * Also the sole key for equals and hashCode, so two questions with the same id count as
         * equal in sets and maps.
         */
        var questionId: String = "" //题目ID
        var parentId: String = "" //父ID
        var questionGroupId: String = "" //题组ID
        var seqNum: String = "" //题目顺序
        var seqNumName: String = "" //题目显示顺序
        var questionType: String = "" //题目类型
        /**
         * Choices of an objective question, each with its display name, value and checked state.
         */
        var options = arrayListOf<OptionBean>() //客观题选项

        class OptionBean(
            var name: String = "", //答案显示项目
            var value: String = "", //答案值
            var checked: Boolean = false,
            var questionType: String = ""
        ) : Serializable

        var score: String = "" //题目的总分
        var answer: String = "" //答案
        var autoAIReview: String = ""
        /**
         * Parsed as a number by isWarning and matched as text by notStandard and warningTips.
         */
        var alarmStatus: String? = "" //告警状态：1=识别异常，2=作答不规范，3=批阅不规范

        var reviewRightWrong: String = ""
        //轨迹状态
        var trajectoryStatus: String = ""
        var aiSolveQuestion: String = ""
        /**
         * reviewStatus is the only numeric status here; the other status fields are strings.
         */
        var reviewStatus: Int = 0

        //评语
        var comment: String = ""
        var subAiComment: SubAiComment = SubAiComment()
        class SubAiComment(
            var explain: String = ""
        ): Serializable

        var submitAnswer: String = ""
        /**
         * Converts submitAnswer for display, telling QuestionUtils whether the question is a
         * true-or-false one.
         */
        fun getApplyAnswerName() = QuestionUtils.switchAnswerName(submitAnswer,isJudge())

        var reviewScore: String = ""
        var reviewTag: String = ""

        var pageResult: String = ""

        class AppraiseInfo : Serializable{
            //老师评价内容
            var level: String = ""
            var levelName: String = ""
            var content: String = ""
        }
        var appraiseInfo: AppraiseInfo? = null

        //--------------- 作答 / 评阅 / 微课 / 轨迹
        //轨迹匹配框
        var pageAreaList: ArrayList<PageArea>? = arrayListOf()
        //作答区域 / 点阵区域
        var answerAreaList: ArrayList<PageArea>? = arrayListOf()
        //评阅区域
        var reviewAreaList: ArrayList<PageArea>? = arrayListOf()
        //微课
        var microlectureList: ArrayList<VideoPlayItem>? = arrayListOf()
        var microlectureAreaList: ArrayList<PageArea>? = arrayListOf()
        /**-------------- 特殊项 --------------**/
        var answerX1: Float = 0F
        var answerX2: Float = 0F
        var answerY1: Float = 0F
        var answerY2: Float = 0F
        var weiX1: Float = 0F //微课框
        var weiX2: Float = 0F
        var weiY1: Float = 0F
        var weiY2: Float = 0F

        /**
         * History points from the server and live points go to separate lists, chosen by the
         * historyPoint flag of addPoint2AnswerFrame.
         */
        var answerPointList4FromServer: ArrayList<PointInfo> = arrayListOf() //答案点位队列（历史点位）
        var answerPointList: ArrayList<PointInfo> = arrayListOf() //答案点位队列
        var answerPageId: String = "" //作答框所在页面ID
        var answerResourcePage:String = "" //作答框所在资源页

        constructor()

        /**
         * Compares questionId only, matching hashCode below; other fields do not affect equality.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is QuestionBean) return false
            return this.questionId == other.questionId
        }
        override fun hashCode(): Int {
            return Objects.hash(this.questionId)
        }

        //获取答案类型
        fun isObjective(): Boolean {
            // Objective means single choice, multiple choice or true-or-false, types "1", "2" and
            // "3".
            return questionType == TYPE_SINGLE || questionType == TYPE_MUCH  || questionType == TYPE_JUDGE
        }
        fun isJudge(): Boolean {
            return questionType == TYPE_JUDGE
        }

        /**
         * Everything not objective, not teacher appraise and not answer time counts as subjective,
         * which includes blank, composition, all right or wrong, revise and page-locate types.
         */
        fun isSubjective(): Boolean {
            return isObjective().not() && isAppraise().not() && isAnswerTime().not()
        }
        /**
         * Both the old type "9" and the current type "11" count as blank questions.
         */
        fun isBlank(): Boolean {
            return questionType == TYPE_BLANK || questionType == TYPE_BLANK_OLD
        }
        fun isCompositionCN(): Boolean {
            return questionType == TYPE_COMPOSITION_CN
        }
        fun isAnswer(): Boolean {
            return questionType == TYPE_ANSWER
        }

        //满分整题题型判断
        fun isAppraise(): Boolean {
            return questionType == TYPE_APPRAISE
        }
        fun isAnswerTime(): Boolean {
            return questionType == TYPE_ANSWER_TIME
        }
        fun isAllRightWrong(): Boolean {
            return questionType == TYPE_ALL_RIGHT || questionType == TYPE_ALL_WRONG
        }
        fun isRevise(): Boolean {
            return questionType == TYPE_REVISE
        }
        fun isLocate(): Boolean {
            return questionType == TYPE_PAGE_LOCATE
        }

        /**
         * Matches the six types from TYPE_APPRAISE through TYPE_PAGE_LOCATE, all of them frames
         * rather than numbered questions.
         */
        fun isExtFrame(): Boolean {
            return this.questionType == TYPE_APPRAISE || this.questionType == TYPE_ANSWER_TIME
                    || this.questionType == TYPE_ALL_RIGHT || this.questionType == TYPE_ALL_WRONG
                    || this.questionType == TYPE_REVISE || this.questionType == TYPE_PAGE_LOCATE
        }

        fun hasScoreType(): Boolean {
            return TextUtils.isEmpty(score).not()
        }
        /**
         * A subjective question that already has a reviewScore never warns; otherwise alarmStatus
         * must parse to a positive integer. Examples: "2" gives true, "0" gives false, null or
         * non-numeric text gives false.
         */
        fun isWarning(): Boolean {
            return if (isSubjective() && reviewScore.isNotEmpty()) false else alarmStatus?.toIntOrNull()?.let { it > 0 } ?: false
        }
        /**
         * Only types 2 and 3 count here; alarm 1 is a warning but not a non-standard one.
         */
        fun notStandard(): Boolean {
            return (alarmStatus == "2" || alarmStatus == "3")
        }
        //2是作答不规范，3是批阅不规范
        fun warningTips(): String {
            // Any status other than "1", "2" or "3", including null, gives an empty tip.
            return when(alarmStatus) {
                "1" -> "智能识别发现异常，建议再次确认"
                "2" -> "作答不规范导致无法识别"
                "3" -> "批阅不规范导致无法识别"
                else -> ""
            }
        }

        //是否有评阅区域
        fun hasReviewFrame(): Boolean {
            // A null list and an empty list both give false.
            return reviewAreaList.isNullOrEmpty().not()
        }

        /**
         * Clears both point lists first, so any earlier matched strokes are dropped on every call.
         */
        fun initAnswerFrame(locatePrintWidth: Float, isAfter: Boolean) {
            this.answerPointList4FromServer = arrayListOf()
            this.answerPointList = arrayListOf()
            try {
                // Objective frames are built only when answers are not held back; a held-back
                // objective question keeps its old bounds, and addPoint2AnswerFrame rejects its
                // points anyway.
                if (this.isObjective() && !isAfter) {
                    // Only the first answer area is used; an empty list throws, the outer catch
                    // logs it, and the rest of this try is skipped.
                    val answerArea = this.answerAreaList?.get(0)
                    answerArea?.let {
                        // Default vertical margin is half the box height, with no horizontal
                        // margin; a positive locatePrintWidth replaces both with half of that
                        // width.
                        var maxValue = it.printHeight.toFloatOrZero() * 0.5f
                        var minProportion = 0f
                        if (locatePrintWidth > 0) {
                            maxValue = locatePrintWidth * 0.5f
                            minProportion = maxValue
                        }
                        // Worked example: printXOffset 100, xOffsetCount 10, printWidth 50,
                        // printYOffset 200, yOffsetCount 0, printHeight 20, locatePrintWidth 8
                        // give margin 4, X 86 to 144 and Y 196 to 224.
                        val totalProportion = minProportion

                        this.answerPageId = it.pageId
                        this.answerResourcePage = it.resourcePage
                        val v0 = it.printXOffset.toFloatOrZero() - it.xOffsetCount.toFloatOrZero()
                        val v1 = it.printYOffset.toFloatOrZero() - it.yOffsetCount.toFloatOrZero()
                        this.answerX1 = v0 - totalProportion
                        this.answerX2 = v0 + it.printWidth.toFloatOrZero() + totalProportion
                        //上下留出余量，便于匹配写出框外的笔迹
                        this.answerY1 = v1 - maxValue
                        this.answerY2 = v1 + it.printHeight.toFloatOrZero() + maxValue
                    }
                }
                // Locate frames use the first pageAreaList entry, a fixed vertical margin of 15
                // and no horizontal margin.
                if (this.isLocate()) {
                    val answerArea = this.pageAreaList?.get(0)
                    answerArea?.let {
                        val maxValue = 15

                        this.answerPageId = it.pageId
                        this.answerResourcePage = it.resourcePage
                        // Unlike the answer frame, offset counts are not subtracted here; offset
                        // 100, width 50 gives X 100 to 150.
                        val v0 = it.printXOffset.toFloatOrZero()
                        val v1 = it.printYOffset.toFloatOrZero()
                        this.answerX1 = v0
                        this.answerX2 = v0 + it.printWidth.toFloatOrZero()
                        //上下留出余量，便于匹配写出框外的笔迹
                        this.answerY1 = v1 - maxValue
                        this.answerY2 = v1 + it.printHeight.toFloatOrZero() + maxValue
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A separate try, so a failure building the answer frame does not stop the
            // microlecture frame from being set.
            try {
                //微课框信息
                val weiInfo =  this.microlectureAreaList?.get(0)
                weiInfo?.let {
                    val v0 = it.printXOffset.toFloatOrZero() - it.xOffsetCount.toFloatOrZero()
                    val v1 = it.printYOffset.toFloatOrZero() - it.yOffsetCount.toFloatOrZero()
                    this.weiX1 = v0
                    this.weiX2 = v0 + it.printWidth.toFloatOrZero()
                    this.weiY1 = v1
                    this.weiY2 = v1 + it.printHeight.toFloatOrZero()
                    TempLogUtil.debug("微课框-->X1=${this.weiX1}, X2=${this.weiX2}, " +
                            "Y1=${this.weiY1}, Y2=${this.weiY2}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Returns true only when the point was stored; bounds are inclusive on all four edges and
         * come from initAnswerFrame.
         */
        fun addPoint2AnswerFrame(point: PointInfo, isAfter: Boolean, historyPoint: Boolean = false): Boolean {
            // Objective questions reject every point when answers are held back or when
            // SettingConfig.displayRecognizeResult is off.
            if (this.isObjective() && (isAfter || !SettingConfig.displayRecognizeResult)) return false
            return if (this.answerX1 <= point.x && point.x <= this.answerX2 && this.answerY1 <= point.y && point.y <= this.answerY2) {
                // The trailing true after the semicolon is the value of the if branch, returned
                // whichever list took the point.
                if (historyPoint) this.answerPointList4FromServer.add(point) else this.answerPointList.add(point) ;true
            } else false
        }

        //落笔点在微课框内时播放微课
        fun hasDownPointInWeiFrame(pointList: ArrayList<PointInfo>) {
            // Errors while scanning are caught and logged, so a failure never reaches the caller.
            try {
                // Every down point (cmd 2) inside the frame fires its own event or toast, so two
                // such points in one batch post twice.
                for (pointInfo in pointList) {
                    //是否匹配命令类型 --> 2=down
                    if (pointInfo.cmd == 2) {
                        //是否有微课框
                        this.microlectureAreaList?.let {areaList ->
                            if (areaList.isNotEmpty()) {
                                // weiX1..weiY2 must already be set by initAnswerFrame; the
                                // non-empty area check above keeps questions without a
                                // microlecture area from matching.
                                if (this.weiX1 <= pointInfo.x && pointInfo.x <= this.weiX2 &&
                                    this.weiY1 <= pointInfo.y && pointInfo.y <= this.weiY2
                                ) {
                                    // With areas but no videos, the user sees a short toast
                                    // instead of an event.
                                    if (!this.microlectureList.isNullOrEmpty()) {
                                        //播放微课
                                        val bean = VideoPlayWrapperBean("${this.questionId}#${this.parentId}", 0, this.microlectureList)
                                        // Listeners receive a wrapper keyed "questionId#parentId",
                                        // starting at index 0, on the "video_play_url" channel.
                                        LiveBus.get().postEvent("video_play_url", bean)
                                        TempLogUtil.debug("微课框-->${bean}")
                                    } else {
                                        ToastUtil.showShort("该题暂无微课资源")
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Lighter records with only ids, ordering and display number.
     */
    var unusedQuestionList = arrayListOf<SimpleQuestionBean>()
    class SimpleQuestionBean: Serializable {
        var questionId:String = ""
        var parentId: String = ""
        var questionGroupId: String = ""
        var seqNum:String = ""
        var seqNumName:String = ""
    }


    /**
     * Each read forces questionId "AnswerTime" and type TYPE_ANSWER_TIME onto the stored object,
     * so it always matches isAnswerTime.
     */
    var answerTime: QuestionBean? = null//答题时间
        get() {
            field?.let {
                it.questionId = "AnswerTime"
                it.questionType = TYPE_ANSWER_TIME
            }
            return field
        }

    /**
     * Each read forces questionId "TeacherComment" and type TYPE_APPRAISE, so it always matches
     * isAppraise.
     */
    var appraise: QuestionBean? = null//老师评价
        get() {
            field?.let {
                it.questionId = "TeacherComment"
                it.questionType = TYPE_APPRAISE
            }
            return field
        }

    var overPrintProperties: OverPrintProperties? = null
    /**
     * Nullable Boolean flags: callers must treat null apart from false.
     */
    var isOpNotBind: Boolean? = false

    var checkTeacherReview: Boolean? = false

    /**
     * Plain runtime flags with no SerializedName; their values are set outside this class.
     */
    var isTestReport: Boolean = false
    //飞批
    var flyFixNum: Int = 0
    //老师端飞批
    var teacherFlyFixNum: Int = 0
    /**
     * mockAfter is separate from isAfter and does not change it; only taskInfo.publishAnswerStatus
     * does.
     */
    var mockAfter: Boolean = false
    //分栏数
    var hwSplitColumnNum = 0

}
