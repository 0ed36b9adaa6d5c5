/*
 * Builds one homework page as stacked layers: a white loading placeholder, a DotViewBitmap ink
 * layer on top of it, one DotQuestionView overlay per question area, and an optional
 * homework-number label. Live pen points enter through setPointList4DotPreModel. They go to the
 * ink layer and to each question's answer frame, then schedule two debounced main-thread messages:
 * recognition after 500 ms and hiding the pen icon after 2000 ms. Question overlays report locate
 * offsets through discernCallback, which stores them and forces recognition when they change.
 * History ink is downloaded once by tryInit, which scrollChangeVisibility triggers when the page
 * comes near the viewport.
 */
package cn.com.dratavo.b_module_home.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import cn.com.melvonex.dmpenserversdk.info.PointInfo
import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.FilePathUtils
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.download.DownloadBean
import cn.com.dratavo.a_common.app.download.DownloadUtils
import cn.com.dratavo.a_common.app.util.TempLogUtil
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean.PageArea
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean.PageBean
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean.QuestionBean
import cn.com.dratavo.a_common.dmpen.constant.DotMatrixPenConstant
import cn.com.dratavo.a_common.dmpen.view.DotViewBitmap
import cn.com.dratavo.b_module_home.R
import com.blankj.utilcode.util.SizeUtils
import java.io.File
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.hgj.jetpackmvvm.ext.util.toFloatOrZero
import me.hgj.jetpackmvvm.ext.util.trajectoryFileName

/**
 * The required bean, page and index parameters mean this view cannot be inflated from XML, hence
 * the suppression. defStyleAttr is unwrapped with !!, so callers must not pass null.
 */
@SuppressLint("ViewConstructor")
class DotPageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int? = 0,
    var homeworkDetailBean: HomeworkDetailBean,
    var pageBean: PageBean,
    var index: Int,
    var isDotPreModel: Boolean
) : ConstraintLayout(context, attributeSet, defStyleAttr!!) {

    /**
     * Read once at construction. Later changes to homeworkDetailBean.isAfter do not reach this
     * field, dotView, or the answer-frame calls that pass it.
     */
    private var isAfter = homeworkDetailBean.isAfter
    var dotView = DotViewBitmap(context, pageBean = pageBean, index = index, isDotPreModel = isDotPreModel, isAfter = isAfter, isRevise = homeworkDetailBean.isRevise)

    /**
     * Holds the overlays added by addSeqView in insertion order. clearSeqView removes them from
     * the layout and from this list together.
     */
    var questionAreaViewList = arrayListOf<DotQuestionView>()
    // 位置信息
    var discernCallback = object : DotQuestionView.DiscernCallback {
        override fun onLocateResult(
            xOffsetCount: String,
            yOffsetCount: String
        ) {
            // The ink layer gets the offsets before the comparison. Recognition then runs with the
            // stored values assigned below.
            dotView.updateOffsetCount(xOffsetCount, yOffsetCount)
            // Must be computed before the assignments below, or it would always be false. On the
            // first report the stored values are null, so any non-null offset counts as changed.
            // Example: stored "3","5" and new "3","6" give changed = true and an immediate
            // recognition.
            val changed =
                xOffsetCount4recognition != xOffsetCount || yOffsetCount4recognition != yOffsetCount
            xOffsetCount4recognition = xOffsetCount
            yOffsetCount4recognition = yOffsetCount
            // 偏移量变化时强制重新判题
            tryRecognition(changed)
        }
    }

    init {
        setClipChildren(false)
        // When ENV.isBigSize is set the page is laid out wider than the screen. For example, a
        // bigSize of 1.5 turns 1080 px into 1620. The height keeps the PDF page ratio.
        var screenWidth = context.resources.displayMetrics.widthPixels
        if (ENV.isBigSize) {
            screenWidth = (screenWidth * ENV.bigSize).toInt()
        }
        val pdfHeight = (
                screenWidth * DotMatrixPenConstant.PAGE_PDF_HEIGHT / DotMatrixPenConstant.PAGE_PDF_WIDTH
                ).toFloat()
        var params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).also {
            it.topMargin = context.resources.getDimension(R.dimen.dp_10).toInt()
            it.startToStart = LayoutParams.PARENT_ID
            it.topToTop = LayoutParams.PARENT_ID
            it.endToEnd = LayoutParams.PARENT_ID
            it.width = screenWidth
            it.height = pdfHeight.toInt()
        }
        var loadTextView = LinearLayout(context)
        loadTextView.setBackgroundColor(
            ContextCompat.getColor(context, R.color.white)
        )
        loadTextView.setGravity(Gravity.CENTER)
        loadTextView.setOrientation(LinearLayout.VERTICAL)

        // Only pocket-phone builds show the loading text. Elsewhere the placeholder is a plain
        // white block of page size.
        if (ENV.isPocketPhone) {
            val imgTextView = TextView(loadTextView.context)
            imgTextView.setText("加载中...")
            imgTextView.setTextSize(28f)
            imgTextView.setTextColor(ContextCompat.getColor(context, R.color.color_BBBBBB))
            loadTextView.addView(imgTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        // Added first so it sits beneath the ink layer. Both use identical size and constraints,
        // so the ink layer covers it exactly.
        addView(loadTextView, params)
        // 点阵笔迹层
        params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).also {
            it.topMargin = context.resources.getDimension(R.dimen.dp_10).toInt()
            it.startToStart = LayoutParams.PARENT_ID
            it.topToTop = LayoutParams.PARENT_ID
            it.endToEnd = LayoutParams.PARENT_ID
            it.width = screenWidth
            it.height = pdfHeight.toInt()
        }
        // Question overlays added later by addSeqView are drawn above this layer.
        addView(dotView, params)
    }

    /**
     * selectQuestionId is kept, so overlays re-added afterwards get their highlight back in
     * addSeqView.
     */
    fun clearSeqView() {
        for (view in questionAreaViewList) {
            removeView(view)
        }
        questionAreaViewList.clear()
    }

    // 添加每道题的坐标域
    fun addSeqView(
        homeworkDetailBean: HomeworkDetailBean,
        question: QuestionBean,
        index4SeqAreaList: Int,
        pageArea: PageArea

    ) {
        // Every overlay shares the page's discernCallback, so a locate result from any question
        // updates the offsets used for all of them.
        val questionView = DotQuestionView(
            context = context,
            homeworkDetailBean = homeworkDetailBean,
            question = question, index4SeqAreaList = index4SeqAreaList, pageArea = pageArea,
            isDotPreModel = isDotPreModel, discernCallback = discernCallback
        )
        // Applies a selection made by changeClickItem before this overlay existed.
        questionView.setBg(question.questionId == selectQuestionId)
        addView(questionView, questionView.seqLayoutParams)
        questionAreaViewList.add(questionView)
    }


    private var selectQuestionId = "-1"
    /**
     * Every overlay is recomputed, so the previous highlight is cleared and all overlays with the
     * matching id are highlighted.
     */
    fun changeClickItem(seq: QuestionBean) {
        selectQuestionId = seq.questionId
        for (item in questionAreaViewList) {
            item.setBg(item.question.questionId == selectQuestionId)
        }
    }

    // 滚动到这道题时触发
    fun scrollChangeVisibility(hidePenIcon : Boolean = false) {
        val visibleRect = Rect()
        // For an offscreen view the rect's top can lie far outside the view. Example: width 1080
        // keeps the ink layer visible while |top| < 3240. Pages farther away drop their ink layer
        // with GONE. tryInit is guarded, so repeated scroll calls download only once.
        getLocalVisibleRect(visibleRect)
        if (abs(visibleRect.top) < width * 3) {
            dotView.visibility = VISIBLE
            tryInit()
        } else {
            dotView.visibility = GONE
        }
        if(hidePenIcon){
            dotView.hidePenIcon()
        }
    }

    private var init = false
    private val lock = Any()
    /**
     * The last offsets reported by a question overlay, null until the first report. They are
     * handed to every tryUpdateAnswer call.
     */
    var xOffsetCount4recognition: String? = null
    var yOffsetCount4recognition: String? = null

    // 点阵笔迹，添加到笔迹层
    fun setPointList4DotPreModel(pointList: ArrayList<PointInfo>) {
        // Only the ink-layer add is guarded by lock. The answer-frame loops below run outside it.
        synchronized(lock) {
            dotView.addPointList(pointList)
        }
        for (item in questionAreaViewList) {
            item.question.hasDownPointInWeiFrame(pointList)
        }
        // Each point is offered to every overlay that has an answer review area, so one point can
        // land in more than one frame. Any accepted point asks for history loading, which
        // initHistoryPoint itself limits.
        for (point in pointList) {
            // 有答案、订正笔迹同时添加到在对应矩形框中
            for (item in questionAreaViewList) {
                if (!item.hasAnswerReviewArea) {
                    continue
                }
                val result = item.question.addPoint2AnswerFrame(point, isAfter)
                if (result) {
                    initHistoryPoint()
                }
            }
        }

        // Removing before re-sending debounces both timers. Example: batches at 0 ms and 300 ms
        // give one recognition at 800 ms and hide the pen icon at 2300 ms.
        getDelayedHandler().removeMessages(MSG_TYPE_HIDE_PEN_ICON)
        getDelayedHandler().sendEmptyMessageDelayed(MSG_TYPE_HIDE_PEN_ICON, hidePenDelayTime)

        // 延时识别
        getDelayedHandler().removeMessages(MSG_TYPE_QUESTION_RECOGNITION)
        getDelayedHandler().sendEmptyMessageDelayed(MSG_TYPE_QUESTION_RECOGNITION, questionRecognitionDelayTime)
    }

    /**
     * 是否立即更新判题
     */
    private fun tryRecognition(immediately: Boolean = false) {
        // Overlays without an answer review area are never asked to update.
        for (item in questionAreaViewList) {
            if (!item.hasAnswerReviewArea) {
                continue
            }
            item.tryUpdateAnswer(immediately, xOffsetCount4recognition, yOffsetCount4recognition)
        }
    }

    private val MSG_TYPE_QUESTION_RECOGNITION = 0x1
    private val MSG_TYPE_HIDE_PEN_ICON = 0x2
    private var mHandler: Handler? = null
    private val questionRecognitionDelayTime = 500L
    private val hidePenDelayTime = 2000L

    /**
     * Created lazily on the main looper, so handleMessage always runs on the main thread whatever
     * thread posted. After detach the field is null, and the next call creates a new handler.
     */
    private fun getDelayedHandler(): Handler {
        if (mHandler == null) {
            mHandler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    if (msg.what == MSG_TYPE_QUESTION_RECOGNITION) {
                        tryRecognition(false)
                    } else if (msg.what == MSG_TYPE_HIDE_PEN_ICON) {
                        dotView.hidePenIcon()
                    }
                }
            }
        }
        return mHandler as Handler
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pending messages are dropped so no recognition or icon hiding runs against a detached
        // page.
        mHandler?.removeMessages(MSG_TYPE_QUESTION_RECOGNITION)
        mHandler?.removeMessages(MSG_TYPE_HIDE_PEN_ICON)
        mHandler = null
    }

    /**
     * A single thread, so history jobs launched from initHistoryPoint run one at a time in launch
     * order.
     */
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    internal var initHistoryPoint = false
    private fun initHistoryPoint() {
        // Does nothing until handleToDownloadData has filled submitFilePathList, or while the
        // initHistoryPoint flag is set. Each launch uses a fresh MainScope.
        if (!this.initHistoryPoint && pageBean.submitFilePathList.isNotEmpty()) {
            MainScope().launch {
                withContext(dispatcher, DotPageViewInitHistoryPointClosure1x1(this@DotPageView))
            }
        }
    }

    /**
     * Scratch fields reused for every segment parsed by addAnswerPointListParseTrajectory.
     */
    private var item: PointInfo? = null
    private var params: List<String>? = null

    /**
     * Segments are split on "_" and braces stripped. Example: "{10,20,1}_{11,21,2,5,9}" gives
     * x=10, y=20, cmd=1, then x=11, y=21, cmd=5, because five or more fields take cmd from the
     * fourth. A non-numeric field throws NumberFormatException, and fewer than three fields throws
     * IndexOutOfBoundsException.
     */
    internal fun addAnswerPointListParseTrajectory(res: String?) {
        if (TextUtils.isEmpty(res)) {
            return
        }
        res?.let {
            it.split("_").forEach { oneTarget ->
                if (oneTarget.length > 0) {
                    params = oneTarget.replace("{", "").replace("}", "").split(",")
                    item = PointInfo()
                    item!!.x = params!![0].toInt()
                    item!!.y = params!![1].toInt()
                    item!!.cmd = params!![2].toInt()
                    if (params!!.size >= 5) {
                        item!!.cmd = params!![3].toInt()
                    }
                    // The loop variable shadows the field, so this.item refers to the parsed
                    // point. The trailing true distinguishes these history points from live ones.
                    for (item in questionAreaViewList) {
                        if (!item.hasAnswerReviewArea) {
                            continue
                        }
                        item.question.addPoint2AnswerFrame(this.item!!, isAfter, true)
                    }
                }
            }
        }
    }

    private var tvHomeworkNoPage: TextView? = null

    private var initLock = Any()

    fun tryInit() {
        synchronized(initLock) {
            if (init) {
                return
            }
            // Set before the download starts, so a failed download is not retried by later scroll
            // calls.
            init = true
            TempLogUtil.debugTime("44--1 tryInit()下载笔迹--开始")
            DownloadUtils.startDownload(handleToDownloadData(), forceReDownload = false) {
                dotView.startDrawHistory()

            }
        }
    }

    /**
     * Rebuilds the submitted, revise and review path lists on pageBean as a side effect. Each list
     * is cleared first, so repeated calls do not duplicate entries. A null trajectory list leaves
     * its path list empty and adds no downloads. Each local file lies in the trajectory folder
     * under the name derived from its URL.
     */
    private fun handleToDownloadData(): ArrayList<DownloadBean> {
        val downloadBeans = arrayListOf<DownloadBean>()

        val trajectoryPath = FilePathUtils.getTrajectoryPath(BaseApplication.app)
        //提交笔迹
        pageBean.submitFilePathList.clear()
        pageBean.trajectoryList?.forEach {
            val filePath = File(trajectoryPath,it.fileUrl.trajectoryFileName())
            pageBean.submitFilePathList.add(filePath.absolutePath)
            val url= HttpConfig.fullUrl(it.fileUrl)
            val file = filePath.absolutePath
            downloadBeans.add(DownloadBean(file,url))
        }
        //订正笔迹
        pageBean.reviseFilePathList.clear()
        pageBean.reviseTrajectoryList?.forEach {
            val filePath = File(trajectoryPath,it.fileUrl.trajectoryFileName())
            pageBean.reviseFilePathList.add(filePath.absolutePath)
            val url= HttpConfig.fullUrl(it.fileUrl)
            val file = filePath.absolutePath
            downloadBeans.add(DownloadBean(file,url))
        }
        //批阅笔迹
        pageBean.reviewFilePathList.clear()
        pageBean.reviewTrajectoryList?.forEach {
            val filePath = File(trajectoryPath,it.fileUrl.trajectoryFileName())
            pageBean.reviewFilePathList.add(filePath.absolutePath)
            val url= HttpConfig.fullUrl(it.fileUrl)
            val file = filePath.absolutePath
            downloadBeans.add(DownloadBean(file,url))
        }

        return downloadBeans
    }


    fun addHomeworkNoPageTextView( homeworkNoPage: String) {
        // Any earlier label is removed first, so an empty string simply clears it.
        tvHomeworkNoPage?.let { removeView(it) }
        if (TextUtils.isEmpty(homeworkNoPage)) {
            return
        }

        val textView = TextView(context)
        textView.text = homeworkNoPage
        textView.textSize = 14f
        textView.setPadding(SizeUtils.dp2px(4f),0,SizeUtils.dp2px(4f),0)
        textView.setTextColor(
            ContextCompat.getColor(context, R.color.white)
        )
        textView.setBackgroundResource(R.drawable.shape_question_preview)


        var screenWidth = context.resources.displayMetrics.widthPixels
        if (ENV.isBigSize) {
            screenWidth = (screenWidth * ENV.bigSize).toInt()
        }
        // Ratio of source page width to displayed width, always taken from the first page. An
        // empty pageList throws here. Example: 2160 / 1080 gives a scale of 2.
        val scale = homeworkDetailBean.pageList[0].width.toFloatOrZero() / screenWidth

        val defHeight = SizeUtils.dp2px(18f)
        val defHSpace = SizeUtils.dp2px(8f)
        val defVSpace = SizeUtils.dp2px(10f)
        var x = 0f
        var y = 0f
        // Without an area the label stays at the top-left corner. Otherwise it sits 8 dp right of
        // the area and centred vertically on it, plus 10 dp. Example: with scale 2, xOffset 400
        // and width 200 give x = 200 + 100 + 8 dp.
        homeworkDetailBean.overPrintProperties?.homeworkNoAndPageArea?.let {
            x = it.xOffset.toFloatOrZero() / scale + it.width.toFloatOrZero() / scale + defHSpace

            y = it.yOffset.toFloatOrZero() / scale - (defHeight - it.height.toFloatOrZero() / scale) / 2 + defVSpace
        }

        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).also {
            it.startToStart = LayoutParams.PARENT_ID
            it.topToTop = LayoutParams.PARENT_ID
            it.height = defHeight
            it.topMargin = y.toInt()
            it.leftMargin = x.toInt()
        }
        tvHomeworkNoPage = textView
        addView(textView, params)
    }


}
