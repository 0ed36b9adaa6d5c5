/*
 * Shows one wrong-question training item as an H5 page in a WebView, plus an image picker, for the
 * question at the given index. initView reads the arguments stored by newInstance and schedules
 * loadH5, which loads the page and registers JS callbacks. When the page reports it is ready, the
 * whole detail bean is pushed into it with JsCall.loadTrain. Answers and picked media are handed
 * to TrainActivity, while review judgements go through VmWrongTrain and, on success, update the
 * local bean and redraw the page. Each callback casts mActivity to TrainActivity, so any other
 * host throws ClassCastException.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.train

import android.os.Bundle
import android.view.View
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.WebViewConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.help.safeDestroyAndRemove
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.TempLogUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.media.SelectMediaView
import cn.com.dratavo.a_common.app.widget.webview.JsCall
import cn.com.dratavo.a_common.app.widget.webview.MyWebView
import cn.com.dratavo.a_common.app.widget.webview.WebViewUtil
import cn.com.dratavo.a_common.data.model.bean.StudyTrainDetailBean
import cn.com.dratavo.a_common.data.model.bean.StudyTrainQuestionBean
import cn.com.dratavo.a_common.data.model.bean.WrongTrainReviewReqBean
import cn.com.dratavo.a_common.ui.base.BaseFragment
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmWrongTrain
import com.luck.picture.lib.entity.LocalMedia
import me.hgj.jetpackmvvm.ext.util.toIntOrZero
import me.hgj.jetpackmvvm.ext.util.toStringNotNull

/**
 * 错题训练学习页面
 */
class TrainFragment : BaseFragment<VmWrongTrain>() {
    /**
     * Whole training detail shared by every page of the set; this fragment reads and updates only
     * the entry at questionIndex.
     */
    private var trainDetailBean : StudyTrainDetailBean?=null
    private var trainQuestionBean : StudyTrainQuestionBean?=null
    /**
     * Passed to JsCall.loadTrain and also hides the media picker when true.
     */
    private var isAfter = false
    private var questionIndex = 0

    //是否初始化H5成功
    private var initH5Success=false
    /**
     * Holds the judgement of the latest review request until its LiveData result arrives; a second
     * submission before then overwrites it.
     */
    var tempReviewRightWrong = ""
    override fun layoutId(): Int = R.layout.activity_study_train_fragment_item
    override fun initView(savedInstanceState: Bundle?) {
        //获取传参
        isAfter = arguments?.getBoolean("isAfter")?: false
        questionIndex = arguments?.getInt("questionIndex")?: 0
        // A missing argument yields null, which leaves trainQuestionBean null too, so question ids
        // later fall back to toStringNotNull values.
        trainDetailBean = arguments?.getSerializable("trainDetailBean") as StudyTrainDetailBean?
        trainQuestionBean = trainDetailBean?.diyQuestionInfoList?.get(questionIndex)

        //初始化选择图片的控件
        requireView().findViewById<SelectMediaView>(R.id.selectMediaView).visibility =
            if (trainQuestionBean?.typeId.toIntOrZero()>=4&& !isAfter)  // typeId大于等于4且非isAfter时才显示SelectMediaView
                // A missing typeId counts as zero through toIntOrZero, so the picker stays hidden
                // for it.
                View.VISIBLE
            else
                View.GONE

        requireView().findViewById<SelectMediaView>(R.id.selectMediaView).init(
            hideVideo = true,
            callback = object : SelectMediaView.Callback {
                // Picked media are keyed by this question's id, so the activity can tell the pages
                // apart.
                override fun onMediaResult(result: ArrayList<LocalMedia>) {
                    (mActivity as TrainActivity).postMediaResult(trainQuestionBean?.questionId.toStringNotNull(),result)
                }
            }
        )

        // Page loads are staggered by index: on a pocket phone, question 3 starts after 3 × 300 =
        // 900 ms, elsewhere after 300 ms, and question 0 starts at once.
        val delay = if (ENV.isPocketPhone) 300L else 100L

        requireView().findViewById<MyWebView>(R.id.webView)?.postDelayed({
            TempLogUtil.debug("H5初始化---->index=$questionIndex")
            loadH5()
        }, (questionIndex * delay).toLong())
    }
    override fun createObserver() {
        super.createObserver()
        mViewModel.reviewQuestionResultLiveData.observe(this) {
            // Success refreshes other pages through the bus, then marks this question reviewed
            // locally instead of reloading data.
            if (it.isSuccess()) {
                // 通知页面刷新
                LiveBus.get().postEvent("study_all_refer", true)

                // 更新数据并刷新本地页面
                trainDetailBean?.let { detail ->
                    detail.diyQuestionInfoList[questionIndex].reviewStatus = 1
                    // toIntOrNull turns a non-numeric judgement into null.
                    detail.diyQuestionInfoList[questionIndex].reviewRightWrong =
                        tempReviewRightWrong.toIntOrNull()
                    // Re-sending the full detail makes the page redraw with the new review state.
                    JsCall.loadTrain(requireView().findViewById(R.id.webView),detail, questionIndex, isAfter)
                }
            } else {
                ToastUtil.show("提交失败")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks the page to lay the question out again before the WebView itself resumes.
        JsCall.reloadQuestionLayout(requireView().findViewById(R.id.webView))
        requireView().findViewById<MyWebView>(R.id.webView)?.onResume()
    }
    override fun onPause() {
        super.onPause()

        requireView().findViewById<MyWebView>(R.id.webView)?.onPause()
    }
    override fun onDestroyView() {
        // The WebView is destroyed and removed before the base class tears the view down.
        requireView().findViewById<MyWebView>(R.id.webView)?.safeDestroyAndRemove()
        super.onDestroyView()

        // 清理SelectMediaView中的本地文件
        requireView().findViewById<SelectMediaView>(R.id.selectMediaView)?.cleanupLocalFiles()
    }

    /**
     * The URL carries common parameters, the cached user id as studentId and a fresh timestamp, so
     * each load asks for a distinct address.
     */
    private fun loadH5() {
        // 检测H5初始化，若5秒后初始化未完成，则重新加载WebView
        requireView().findViewById<MyWebView>(R.id.webView)?.postDelayed({
            // The watchdog runs once: if the ready callback has not fired within 5 s, the page is
            // reloaded a single time, and nothing happens if the view is already gone.
            if (!initH5Success) {
                TempLogUtil.debug("H5初始化不成功????再次初始化---->index=$questionIndex")
                view?.findViewById<MyWebView>(R.id.webView)?.reload()
            }
        }, 5 * 1000L)

        // 构建 URL
        val url = WebViewUtil.addUrlParams(
            url = WebViewUtil.addUrlParams(
                url = WebViewUtil.addCommonParams(
                    WebViewConfig.getH5Url("/student/selfStudy/variantTraining")
                ),
                key = "studentId",
                value = CacheUtil.getUserId()
            ),
            key = "timestamp",
            value = System.currentTimeMillis().toString()
        )
        requireView().findViewById<MyWebView>(R.id.webView)?.isViewPager2 = true
        // 加载 URL
        requireView().findViewById<MyWebView>(R.id.webView)?.loadUrl(url)

        // 设置 JS 监听
        requireView().findViewById<MyWebView>(R.id.webView)?.setJsListener(object : MyWebView.OnJsListener {
            // Called by the page once its script is ready; only then can train data be injected.
            override fun onPageInitialized() {
                super.onPageInitialized()
                // Setting this stops the 5-second watchdog from reloading a page that did load.
                initH5Success = true
                TempLogUtil.debug("H5初始化成功的回调---->index=$questionIndex")
                trainDetailBean?.let {
                    JsCall.loadTrain(requireView().findViewById(R.id.webView),it, questionIndex, isAfter)
                }
            }
            // Answers go to the activity tagged with this question's id.
            override fun postAnswer(answer: String) {
                super.postAnswer(answer)
                (mActivity as TrainActivity).postAnswer(trainQuestionBean?.questionId.toStringNotNull(),answer)
            }
            // Review judgements from the page start the submit flow below.
            override fun reviewQuestion(reviewRightWrong: String) {
                reviewDiyQuestion(reviewRightWrong)
            }
        })
    }
    // 提交批改
    fun reviewDiyQuestion(reviewRightWrong:String) {
        // Kept so the result observer can store the judgement once the server accepts it.
        tempReviewRightWrong = reviewRightWrong
        // Null ids in either bean become strings through toStringNotNull, so the request is still
        // built and sent.
        val reqPramas = WrongTrainReviewReqBean()
        reqPramas.diyType = trainDetailBean?.diyType.toStringNotNull()
        reqPramas.diyHomeworkId = trainDetailBean?.diyHomeworkId.toStringNotNull()
        reqPramas.diyInfoId = trainDetailBean?.diyInfoId.toStringNotNull()
        reqPramas.questionId = trainQuestionBean?.questionId.toStringNotNull()
        reqPramas.reviewRightWrong = reviewRightWrong
        mViewModel.reviewQuestion(reqPramas)
    }

    companion object {
        /**
         * Keys written here must match the ones read in initView; isAfter defaults to false.
         */
        fun newInstance(isAfter: Boolean = false, questionIndex:Int, trainDetailBean: StudyTrainDetailBean): TrainFragment {
            val fragment = TrainFragment()
            val bundle = Bundle()
            bundle.putBoolean("isAfter", isAfter)
            bundle.putSerializable("trainDetailBean", trainDetailBean)
            bundle.putInt("questionIndex", questionIndex)
            fragment.arguments = bundle
            return fragment
        }
    }
}
