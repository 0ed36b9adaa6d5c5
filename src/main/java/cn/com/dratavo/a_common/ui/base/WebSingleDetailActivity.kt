/*
 * Shows one item from a list of H5ItemBean entries passed in the intent, with previous and next
 * buttons to step through the list and a bottom drawer that previews page images. initView reads
 * the list and position, wires the web view and the adapter, then calls loadH5 and
 * initSlideDrawer. loadH5 selects the current item, clears the preview panel and registers
 * JavaScript callbacks. Those callbacks open a video player or an AI report screen, or fill the
 * drawer through showPdf, which refills the adapter's list and sets the drawer height via
 * updateDropTitle. The position field is the shared cursor that loadH5 reads and the buttons move.
 */
package cn.com.dratavo.a_common.ui.base

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.ext.loadUrl
import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.ZoomLayout
import cn.com.dratavo.a_common.app.widget.slidedrawer.SlideDrawerHelper
import cn.com.dratavo.a_common.app.widget.webview.MyWebView
import cn.com.dratavo.a_common.data.model.bean.H5AiReportBean
import cn.com.dratavo.a_common.data.model.bean.H5ItemBean
import cn.com.dratavo.a_common.data.model.bean.PdfImageWrapperBean
import cn.com.dratavo.a_common.data.model.bean.VideoPlayWrapperBean
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.io.Serializable
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.util.setOnclickNoRepeat
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

@Deprecated("暂时没用到")
class WebSingleDetailActivity : BaseActivity<BaseViewModel>() {

    companion object;

    override fun layoutId(): Int {
        return R.layout.activity_web_single
    }

    private var item: H5ItemBean? = null
    private var mSlideDrawerHelper: SlideDrawerHelper? = null
    private var list: ArrayList<H5ItemBean> = arrayListOf()
    /**
     * -1 means the intent carried no position; initView then replaces it with 0 and hides the
     * navigation bar.
     */
    private var position = -1
    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("单题详情").showLine(true)

        if (intent != null) {
            list = intent.getSerializableExtra("list") as ArrayList<H5ItemBean>
            position = intent.getIntExtra("position", -1)
        }
        val webView = findViewById<MyWebView>(R.id.webView)
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        webView.bindSwipeRefreshLayout(refreshLayout)
        // Refresh is disabled right after binding, so the swipe gesture does nothing on this
        // screen.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = false

        findViewById<RecyclerView>(R.id.recyclerView).adapter = listAdapter

        findViewById<TextView>(R.id.tv_status).setOnClickListenerNoRepeat {

        }
        // With no position extra the first item is shown and the previous/next bar is hidden, and
        // onActionClick is never called, so the buttons get no handlers.
        if (position == -1) {
            position = 0
            findViewById<LinearLayout>(R.id.ll_action).visibility = View.INVISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_action).visibility = View.VISIBLE
            onActionClick()
        }
        loadH5()
        initSlideDrawer()
    }

    /**
     * Each click moves position by one within 0..list.size-1 and reloads. At either end a toast is
     * shown and position is left as it is. Example: with 3 items at position 2, next only shows
     * the toast.
     */
    private fun onActionClick() {
        setOnclickNoRepeat(findViewById<TextView>(R.id.tv_pre), findViewById(R.id.tv_next)) {
            when (it) {
                findViewById<TextView>(R.id.tv_pre) -> {
                    //上一题
                    if (position <= 0) {
                        ToastUtil.showShort("已经是第一题啦")
                        return@setOnclickNoRepeat
                    }
                    position--
                    loadH5()
                }

                findViewById<TextView>(R.id.tv_next) -> {
                    //下一题
                    if (position >= list.size - 1) {
                        ToastUtil.showShort("已经是最后一题啦")
                        return@setOnclickNoRepeat
                    }
                    position++
                    loadH5()
                }

            }
        }
    }

    /**
     * position must lie inside the list, since list[position] is read directly. showPdf(null)
     * first clears previews left from the previous item, and the JS listener is replaced on every
     * call. The buttons use the dimmed color at the ends: with 3 items, position 0 dims previous
     * and position 2 dims next, and a one-item list dims both.
     */
    private fun loadH5() {
        item = list[position]
        showPdf(null)
        findViewById<MyWebView>(R.id.webView).run {
            setJsListener(object : MyWebView.OnJsListener {
                override fun playVideo(jsonStr: String) {
                    //播放视频
                    try {

                        // Parse and navigation errors are caught and only printed, so a bad
                        // payload opens nothing.
                        val bean = GsonUtils.jsonToBean(jsonStr, VideoPlayWrapperBean::class.java)
                        ARouter.getInstance().build("/common/WeiPlayActivity")
                            .withSerializable("listBean", bean as Serializable).navigation()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun showPdfImages(str: String) {
                    super.showPdfImages(str)
                    val bean = GsonUtils.jsonToBean(str, PdfImageWrapperBean::class.java)
                    if (bean != null) {
                        // Moved to the UI thread because showPdf changes views and the adapter.
                        runOnUiThread {
                            showPdf(bean)
                        }
                    }
                }

                override fun toAiReport(h5AiReportBean: H5AiReportBean) {
                    WebAiReportActivity.launch(mActivity, h5AiReportBean)
                }
            })
        }
        findViewById<TextView>(R.id.tv_pre).setTextColor(
            ContextCompat.getColor(
                mActivity,
                if (position == 0) R.color.color_38C3A1_50 else R.color.color_38C3A1
            )
        )
        findViewById<TextView>(R.id.tv_next).setTextColor(
            ContextCompat.getColor(
                mActivity,
                if (position == list.size - 1) R.color.color_38C3A1_50 else R.color.color_38C3A1
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view is destroyed after super.onDestroy so it is released along with the
        // activity.
        findViewById<MyWebView>(R.id.webView)?.destroy()
    }

    private fun initSlideDrawer() {
        // Posted so the content layout has been measured and getHeight returns its laid-out size.
        findViewById<ConstraintLayout>(R.id.ll_content).post {
            val height = findViewById<ConstraintLayout>(R.id.ll_content).getHeight()
            val minHeight = SizeUtils.dp2px(62f)
            // The thresholds are 62dp when collapsed, the height minus 200dp at medium, and the
            // full height when expanded. Example: a height of 1600px at density 3 gives 186px,
            // 1000px and 1600px.
            val midHeight = SizeUtils.dp2px(200f)
            //构建SlideDrawerHelper
            mSlideDrawerHelper = SlideDrawerHelper.Builder(
                findViewById(R.id.ll_bottom_sheet), findViewById(R.id.ll_bottom_sheet)
            ).slideThreshold(
                minHeight,
                height - midHeight,
                height //达到的最大值
            ).initHeightState(
                SlideDrawerHelper.SlideParentHeight.MAX_HEIGHT
            ) //初始化状态，最大数状态
                .removeAutoSlide(false) //移除自动滑动
                .clickSlidable(false) //点击事件开关
                .build()
        }
    }


    /**
     * homeworkPreviewUrlList is the same list the adapter was built with, so it is cleared and
     * refilled in place before setList. A null bean or a null url leaves it empty.
     */
    private fun showPdf(pdfImageWrapperBean: PdfImageWrapperBean?) {
        homeworkPreviewUrlList.clear()
        if (pdfImageWrapperBean != null) {
            updateDropTitle(false, pdfImageWrapperBean.title)
            pdfImageWrapperBean.url?.let { homeworkPreviewUrlList.addAll(it) }
        } else {
            updateDropTitle(true)
        }

        listAdapter.setList(homeworkPreviewUrlList)
    }


    /***
     * 设置标题
     */
    private fun updateDropTitle(hide: Boolean = false, title: String? = "") {
        findViewById<ImageView>(R.id.iv_bottom_sheet).visibility =
            if (hide) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_bottom_sheet).visibility =
            if (hide) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_bottom_sheet).text = title
        // Hiding resets the zoom to 1 and expands the drawer to full height, while showing moves
        // it to medium height. During the first call from initView, mSlideDrawerHelper is still
        // null because initSlideDrawer builds it in a posted block, so that call only updates the
        // title views.
        if (hide) {
            findViewById<ZoomLayout>(R.id.zoomLayout)?.run {
                setScale(1f, 0, 0)
            }
            mSlideDrawerHelper?.setSlideParentHeightState(SlideDrawerHelper.SlideParentHeight.MAX_HEIGHT)
        } else {
            mSlideDrawerHelper?.setSlideParentHeightState(SlideDrawerHelper.SlideParentHeight.MEDIUM_HEIGHT)
        }
    }

    //页面列表
    private val homeworkPreviewUrlList = mutableListOf<String>()

    /***
     * 预览图片适配器
     */
    private val listAdapter = ListAdapter(homeworkPreviewUrlList)

    /**
     * listAdapter is declared after homeworkPreviewUrlList, so its initializer receives the list
     * that already exists. Swapping the two declarations would pass null.
     */
    class ListAdapter(data: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_publish_homework_preview, data) {

        // Each bind removes all views and builds one new ImageView (-1 is MATCH_PARENT width, -2
        // is WRAP_CONTENT height), so a recycled holder never keeps an earlier image. The item
        // path is passed through HttpConfig.fullUrl before loading.
        override fun convert(holder: BaseViewHolder, item: String) {
            val llImage = holder.getView<LinearLayout>(R.id.ll_image)
            llImage.removeAllViews()
            val imageView = ImageView(llImage.context)
            imageView.layoutParams = LinearLayout.LayoutParams(-1, -2)
            imageView.adjustViewBounds = true
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            llImage.addView(imageView)
            imageView.loadUrl(HttpConfig.fullUrl(item))
        }

    }

}
