/*
 * Lays out a homework as one zoomable vertical column inside linear4ScrollView: a DotPageView per
 * page, optional background image pages, a header view shown after submission, and a trailing
 * filler view. resetHomeworkDetailBean has to run first, after clearAllViews when reloading. It
 * sets the scale, the page height and the top margin, and it fills the maps that later calls use
 * to look up pages by sequence number. updateHomeworkDetailBean then pushes question frames,
 * locate areas, teacher comments and homework numbers into those existing page views.
 * tryScrollPage and tryScrollToSeqPosition scroll to positions computed from the stored page
 * offsets. The scroll listener clears the tracked page and starts the background image load once
 * the view has moved more than a fifth of a page from the last page scroll.
 */
package cn.com.dratavo.b_module_home.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.help.DotBitmapHelper
import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.app.util.TempLogUtil
import cn.com.dratavo.a_common.app.widget.DotZoomLayout
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean
import cn.com.dratavo.a_common.dmpen.constant.DotMatrixPenConstant
import cn.com.dratavo.a_common.dmpen.view.ImagePageView
import cn.com.dratavo.b_module_home.R

import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.util.toFloatOrZero
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

import kotlin.math.abs

/**
 * The only child added directly is linear4ScrollView, which holds the header, the page views, the
 * image pages and the filler in vertical order.
 */
class DotScrollView
@JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int? = 0) :
    DotZoomLayout(context, attributeSet, defStyleAttr!!){

    // Page sequence numbers in load order, filled by resetHomeworkDetailBean and emptied by
    // clearAllViews.
    private val pageList= arrayListOf<String>()

    //点阵页面视图管理
    var dotPageViewHashMap = hashMapOf<String, DotPageView>()
    //试卷背景页视图管理
    var imagePageViewHashMap = hashMapOf<Int, ImagePageView>()

    // Screen pixels per PDF unit, computed in resetHomeworkDetailBean. It is reused to place
    // question frames in getSeqY and to draw the comment bitmap.
    private var mScale=1F    //当前缩放比例

    // Gap in pixels taken from the dp_10 dimension, counted once per page in every offset and
    // height sum.
    private var HEIGHT_MARAGE_TOP = 0

    // Height of one page in pixels, PAGE_PDF_HEIGHT times mScale.
    private var HEIGHT_PAGE = 0

    // Maps a page sequence number to the top Y of that page inside the column. scrollPage and
    // getSeqY dereference it with !!, so the page must have been added by resetHomeworkDetailBean.
    private var pageHeightMap = hashMapOf<String,Int>()
    // Page last scrolled to by tryScrollPage. An empty string means no page is being tracked, so
    // the next call always scrolls.
    private var currentPageSeqNum=""
    private var currentPageY=0
    private var currentBottomArea=false

    // Makes the image load run once; only clearAllViews sets it back to false.
    private var loadImagePage=false
    private var screenWith=0

    // Filler view last added by fullHeight, removed before a new one is measured.
    private var fullHeightView:View?=null
    //提交结果后的顶部作答情况视图
    private var dotHeader: DotHeaderView?=null
    //滚动容器
    private val linear4ScrollView=LinearLayout(context).apply {
        orientation=LinearLayout.VERTICAL
    }

    init {
        screenWith=context.resources.displayMetrics.widthPixels
        addView(linear4ScrollView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT))

        // Scrolling more than a fifth of a page away from currentPageY drops the tracked page, so
        // the next tryScrollPage on the same page scrolls again instead of comparing areas.
        setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if(!TextUtils.isEmpty(currentPageSeqNum)&&
                abs(scrollY-currentPageY)>HEIGHT_PAGE/5){
                currentPageSeqNum=""
            }
            getCurrentZoom()
            scrollChangeVisibility()
            if(imagePageViewHashMap.any()){
                if(abs(scrollY-currentPageY)>HEIGHT_PAGE/5){
                    //触发加载试卷背景图片
                    loadImagePageList()
                }
            }
        }
    }

    // Adds a page view at the end of the column and records its offset. For example, with
    // HEIGHT_PAGE 1000, a margin of 30 and index 2, the offset is 1030*2+30 = 2090. The offset
    // assumes every earlier page is exactly HEIGHT_PAGE tall and does not include the header
    // height.
    private fun addDotPageView(
        homeworkDetailBean: HomeworkDetailBean,
        pageBean: HomeworkDetailBean.PageBean, it: Int,isDotPreModel:Boolean): DotPageView {
        val dotPageView=DotPageView(
            context, null, 0, homeworkDetailBean, pageBean, it,isDotPreModel)
        linear4ScrollView.addView(dotPageView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT))
        val pageSeqNum = pageBean.pageSeqNum
        pageHeightMap[pageSeqNum]=((HEIGHT_PAGE+ HEIGHT_MARAGE_TOP)*it)+
                HEIGHT_MARAGE_TOP

        tempHeight+=HEIGHT_PAGE+ HEIGHT_MARAGE_TOP

        return dotPageView
    }


    /**
     *清除所有数据，为重置设置数据请求数据做准备
     */
    fun clearAllViews(){
        scrollTo(0)
        dotHeader=null
        linear4ScrollView.removeAllViews()
        linear4ScrollView.scrollTo(0,0)

        pageList.clear()
        dotPageViewHashMap.clear()
        imagePageViewHashMap.clear()

        loadImagePage=false

        tempHeight = 0
    }

    /**
     * 设置作业详情对象，初始化作业详情UI
     */
    fun resetHomeworkDetailBean(homeworkDetailBean: HomeworkDetailBean,isDotPreModel: Boolean){
        //点阵宝设置当前作业尺寸
        val pageSize = homeworkDetailBean.pageList[0]

        // The page size comes from the first page only, so pageList must not be empty.
        DotMatrixPenConstant.setPageSize(pageSize, homeworkDetailBean.flyFixNum,
            homeworkDetailBean.teacherFlyFixNum)

        scrollTo(0)

        // Sets a global flag that fullHeight and the image page width read later.
        ENV.isBigSize = ENV.isPocketPhone || homeworkDetailBean.is8K

        val layoutParams = linear4ScrollView.layoutParams
        //尺寸控制
        if (ENV.isBigSize) {
            layoutParams.width = (screenWith * ENV.bigSize).toInt()
        } else {
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
        }

        linear4ScrollView.layoutParams = layoutParams

        updateSizeMode()

        // For example, a 1080-pixel-wide screen and a PAGE_PDF_WIDTH of 540 give a scale of 2.0.
        // Big size then multiplies the scale by the same factor used for the column width.
        mScale =
            screenWith.toFloat() / DotMatrixPenConstant.PAGE_PDF_WIDTH


        if (ENV.isBigSize) {
            mScale *= ENV.bigSize
        }

        HEIGHT_PAGE = (DotMatrixPenConstant.PAGE_PDF_HEIGHT * mScale).toInt()
        HEIGHT_MARAGE_TOP =  context.resources.getDimension(R.dimen.dp_10).toInt()

        // lastH is the visible height, widened for big size so it is compared at the same scale as
        // HEIGHT_PAGE.
        var lastH = height
        if (ENV.isBigSize) {
            lastH = (height * ENV.bigSize).toInt()
        }

        // diffHeight is how far a page plus its margin overflows the view. For example, 1400+30
        // against 1200 gives 230. It is only reassigned when the page is taller than the view, so
        // otherwise it keeps its previous value.
        if((HEIGHT_PAGE+ HEIGHT_MARAGE_TOP)>=lastH)
            diffHeight=((HEIGHT_PAGE+ HEIGHT_MARAGE_TOP)-lastH)

        homeworkDetailBean.pageList.forEachIndexed { index, pageBean ->
            //存储页面数据
            pageList.add(pageBean.pageSeqNum)
            //缺少资源编号时从资源页列表中补齐
            if(TextUtils.isEmpty(pageBean.resourceNo)){
                // Fills a missing resourceNo from the resource page entry with the same sequence
                // number, falling back to toStringNotNull of null.
                pageBean.resourceNo=homeworkDetailBean.resourcePageList
                    ?.find {it.pageSeqNum==pageBean.pageSeqNum }
                    ?.resourcePage.toStringNotNull()
            }
            dotPageViewHashMap[pageBean.pageSeqNum]=
                addDotPageView(homeworkDetailBean, pageBean, index,isDotPreModel)
        }

        //如果是预览，页面不显示试卷页
        var isPageImage=if(!isDotPreModel)homeworkDetailBean.base?.answerSheetType=="2" else false
        // Only takes effect if initPageSwitch has already been called; while tvPageSwitch is null
        // this does nothing.
        tvPageSwitch?.visibility=if(isPageImage)View.VISIBLE else View.GONE
        //显示试卷背景页
        if(isPageImage){
            //添加试卷背景图片页，默认隐藏
            homeworkDetailBean.pageImageList.forEachIndexed{index, pageImageBean ->
                val pageImageWidth=if(ENV.isBigSize) (screenWith * ENV.bigSize).toInt() else screenWith
                // Keeps the image aspect ratio at the column width. For example, an 800x1200 image
                // at width 1080 becomes 1620 pixels tall.
                val pageImageHeight=(pageImageBean.height.toFloat()*pageImageWidth / pageImageBean.width.toFloat()).toInt()

                val imageFullUrl = HttpConfig.fullUrl(pageImageBean.backgroundUrl)
                val imagePageView=ImagePageView(context, null, 0,
                    imageFullUrl,pageImageWidth, pageImageHeight,index)
                val viewParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
                imagePageView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                viewParams.topMargin=HEIGHT_MARAGE_TOP
                linear4ScrollView.addView(imagePageView,viewParams)
                imagePageViewHashMap[index]=imagePageView
                tempHeight+=pageImageHeight+HEIGHT_MARAGE_TOP
                // Image pages stay hidden until switchPage shows them, and their images are
                // fetched only by loadImagePageList.
                imagePageView.visibility=View.GONE
            }
        }


        //预览习题本，设置习题集的热点框
        if(isDotPreModel){
            var overPrintFloat:Float=0F
            // The locate area is serialized once and parsed again inside the page loop, so each
            // page gets its own PageArea object whose page fields can be overwritten without
            // affecting the others.
            var locateAreaStr=if(homeworkDetailBean.overPrintProperties?.locateArea!=null) {
                overPrintFloat = homeworkDetailBean.overPrintProperties?.locateArea?.printWidth.toFloatOrZero()
                GsonUtils.toJson(homeworkDetailBean.overPrintProperties!!.locateArea)
            }else  ""
            homeworkDetailBean.pageList.forEach {
                if(!TextUtils.isEmpty(locateAreaStr)) {
                    val questionList=GsonUtils.jsonToBean(locateAreaStr,HomeworkDetailBean.PageArea::class.java)
                    if(questionList!=null){
                        val questionBean=HomeworkDetailBean.QuestionBean()
                        val pageAreaList= arrayListOf<HomeworkDetailBean.PageArea>()
                        questionList.pageId=it.pageId.toStringNotNull()
                        questionList.pageSeqNum=it.pageSeqNum.toStringNotNull()
                        questionList.resourcePage=it.resourceNo.toStringNotNull()
                        pageAreaList.add(questionList)
                        questionBean.pageAreaList=pageAreaList
                        it.pageLocateArea=questionBean
                        it.pageLocateArea?.initAnswerFrame(overPrintFloat,homeworkDetailBean.isAfter)
                    }
                }
            }
            // Question frames are set up with the same print width and isAfter flag as the page
            // locate areas.
            homeworkDetailBean.getQuestionList()?.forEach {
                it.initAnswerFrame(overPrintFloat,homeworkDetailBean.isAfter)
            }
        }

        //更新顶部作答情况
        updateTopView(homeworkDetailBean)
        //设置老师评语框
        updateTeacherComment(homeworkDetailBean)

        // The delay lets the new page views lay out before their visibility is updated for the
        // current scroll.
        postDelayed({
            scrollChangeVisibility()
        },100)
        //通知作业详情加载完成
        if(ENV.isPocketPhone){
            postDelayed({
                // Pocket phones get a loading-finished event 200 ms later, after the 100 ms
                // visibility update.
                LiveBus.get().postEvent("homework_detail_loading_success",true)
            },200)
        }
        TempLogUtil.debugTime("33 resetHomeworkDetailBean重置对象--完成")
    }

    /**
     * 更新作业详情对象，更新作业详情每个点阵页面UI
     */
    fun updateHomeworkDetailBean(homeworkDetailBean: HomeworkDetailBean,isDotPreModel: Boolean=false){
        //预览不更新顶部作答情况，作业习题集更新顶部作答情况
        if(!isDotPreModel&&!homeworkDetailBean.isTestReport)
            updateTopView(homeworkDetailBean)
        //更新每道题作答情况
        updateSeqListView(homeworkDetailBean)
        //更新点阵页面定位框
        updatePageLocateArea(homeworkDetailBean)
        //更新老师评语框
        updateTeacherComment(homeworkDetailBean)
        //未绑定时给每页添加作业编号
        if(homeworkDetailBean.isOpNotBind==true){
            // Every page view gets the same homework number text taken from overPrintProperties.
            addHomeworkNoPage(homeworkDetailBean.overPrintProperties?.getHomeworkNoPage().toStringNotNull())
        }

        // The column is recomputed last, after all frames and comments have changed the content.
        fullHeight()
    }

    fun addHomeworkNoPage(homeworkNoPage:String){
        for ((pageSeqNum, dotPageView)in dotPageViewHashMap){
            dotPageView.addHomeworkNoPageTextView(homeworkNoPage)
        }
    }

    /**
     * 更新提交后的顶部作答情况
     */
    private fun updateTopView(homeworkDetailBean: HomeworkDetailBean){
        //提交后显示顶部视图
        if(!homeworkDetailBean.isAfter&&!homeworkDetailBean.mockAfter){
            // Before submission, and without mockAfter, no header is shown.
            return
        }
        // The header is created once and inserted at index 0 above the pages. Later calls only
        // replace its bean and refresh it.
        if(dotHeader==null){
            dotHeader= DotHeaderView(context, null, 0, homeworkDetailBean)
            linear4ScrollView.addView(dotHeader, 0,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        else {
            dotHeader?.apply {
                this.homeworkDetailBean=homeworkDetailBean
                updateUI()
            }
        }
    }

    /**
     * 更新序号视图数据
     */
    private fun updateSeqListView(homeworkDetailBean: HomeworkDetailBean){
        // Frames are cleared first so that repeated updates do not stack duplicate frames.
        for ((pageSeqNum, dotPageView) in dotPageViewHashMap) {
            dotPageView.clearSeqView()
        }
        //设置页面热点框
        homeworkDetailBean.getQuestionList()?.forEach {item->
            //如果是自由题可能跨页
            item.pageAreaList?.forEachIndexed { index, pageArea ->
                val dotPageView = dotPageViewHashMap[pageArea.pageSeqNum]
                // A question can list areas on several pages. The index is the position within
                // that question's pageAreaList, and each area goes to its own page view.
                dotPageView?.addSeqView(homeworkDetailBean, item, index,pageArea)
            }
        }
    }

    /**
     * 更新每个页面的定位框
     */
    private fun updatePageLocateArea(homeworkDetailBean: HomeworkDetailBean){
        //设置页面定位框
        homeworkDetailBean.pageList.forEach {
            if(it.pageLocateArea!=null){
                // Only the first area of each page's locate area is drawn, with index 0.
                it.pageLocateArea?.pageAreaList?.get(0)?.apply {
                    val dotPageView = dotPageViewHashMap[pageSeqNum]
                    dotPageView?.addSeqView(homeworkDetailBean, it.pageLocateArea!!,0,this)
                }
            }
        }
    }

    /**
     * 更新每个页面的老师评语框
     */
    private fun updateTeacherComment(homeworkDetailBean: HomeworkDetailBean){
        //如果是批改后再设置老师评语
        if(homeworkDetailBean.isAfter||homeworkDetailBean.mockAfter){
            // Only the first appraise area is used. The page view reinitialises 100 ms later so
            // the new area is in place first.
            homeworkDetailBean.appraise?.pageAreaList?.get(0)?.apply {
                val dotPageView=dotPageViewHashMap[pageSeqNum]
                if(dotPageView!=null){
                    dotPageView.dotView.teacherAppraiseArea = this
                    //更新顶部区域的评语框
                    dotHeader?.updateTopAppraiseFrame(this)
                    dotPageView.postDelayed({
                        dotPageView.tryInit()
                    },100)
                }
            }
        }
    }

    /**
     * 更新老师批改作业评语
     */
    fun updateTeacherCommentBitmap(teacherAppraiseArea: HomeworkDetailBean.PageArea){
        val dotPageView= dotPageViewHashMap[teacherAppraiseArea.pageSeqNum]
        if(dotPageView!=null){
            // The bitmaps are composed at the current mScale with zero offsets, and the result is
            // passed to the header's appraise frame.
            DotBitmapHelper.createTeacherCommentBitmap(dotPageView.dotView.backgroundBitmap,
                dotPageView.dotView.dotBitmap, dotPageView.dotView.commentBitmap,
                teacherAppraiseArea,mScale,0F,0F){
                dotHeader?.updateTopAppraiseBitmap(it)
            }
        }
    }

    /**
     * 改变点击项
     */
    fun changeClickItem(seq:HomeworkDetailBean.QuestionBean){
        for ((pageSeqNum, dotPageView) in dotPageViewHashMap) {
            dotPageView.changeClickItem(seq)
        }
    }

    /**
     * 改变点阵页面滚动节点隐藏和显示
     */
    private fun scrollChangeVisibility(resourcePage:String=""){
        for ((pageSeqNum, dotPageView) in dotPageViewHashMap) {
            // An empty resourcePage leaves every page unhidden. Otherwise every page except that
            // one is hidden.
            val hide=!TextUtils.isEmpty(resourcePage)&&pageSeqNum!=resourcePage
            dotPageView.scrollChangeVisibility(hide)
        }
    }

    //触发页面滚动
    private var diffHeight=0
    // Picks a top or bottom scroll position for a page from a Y on the printed page. For example,
    // with diffHeight 230, HEIGHT_PAGE 1430 and PAGE_PRINT_HEIGHT 1000, the band is about 0.16: Y
    // below 161 counts as top and Y above 839 counts as bottom.
    fun tryScrollPage(resourcePage:String,pointY:Int){
        //判断放下的位置是否在顶部
        val percentTop=(diffHeight.toFloat()/ HEIGHT_PAGE.toFloat())
        val isTopArea=pointY<DotMatrixPenConstant.PAGE_PRINT_HEIGHT*percentTop
        val isBottomArea=pointY>(DotMatrixPenConstant.PAGE_PRINT_HEIGHT)*(1-percentTop)
        if(currentPageSeqNum!=resourcePage){
            currentPageSeqNum=resourcePage
            // On a new page the choice is bottom only when the point is in the bottom band; the
            // middle and top bands both give top.
            currentBottomArea=isBottomArea
            scrollPage()
        }else{
            //同一页面在上下区域之间切换时重新滚动
            if((currentBottomArea&&isTopArea)||(!currentBottomArea&&isBottomArea)){
                currentBottomArea=!currentBottomArea
                scrollPage()
            }
        }
    }

    private fun scrollPage() {
        currentPageY=pageHeightMap[currentPageSeqNum]!!
        if(currentBottomArea)
            // Scrolling diffHeight further brings the bottom of the page into view.
            currentPageY=currentPageY+diffHeight

        scrollTo(currentPageY)

        postDelayed({
            // Pages other than the current one are hidden after the scroll settles.
            scrollChangeVisibility(currentPageSeqNum)
        },100)
    }

    /**
     * 触发滚动到具体的序号开始位置
     */
    fun tryScrollToSeqPosition(seq: HomeworkDetailBean.QuestionBean){
        changeClickItem(seq)
        scrollTo(getSeqY(seq))
        postDelayed({
            scrollChangeVisibility()
        },100)
    }

    // Returns a scroll Y that centres the question's first area in the view. For example, header
    // 200, page offset 2090, yOffset 100, height 40 and mScale 2 give a centre of 240, and with a
    // view 1200 tall the result is 200+2090+240-600 = 1930.
    private fun getSeqY(seq: HomeworkDetailBean.QuestionBean): Int {
        var y = dotHeader?.height ?:0

        seq.pageAreaList?.get(0)?.apply {
            val seqCentreY = (yOffset.toFloatOrZero() * mScale + height.toFloatOrZero() * mScale * .5)
                .toInt()
            y += pageHeightMap[pageSeqNum]!! + seqCentreY - (this@DotScrollView.height / 2)
        }

        return y
    }

    /**
     * 触发图片页面加载
     */
    fun loadImagePageList(){
        if(!loadImagePage){
            loadImagePage=true
            imagePageViewHashMap.forEach {(key,imagePageView)->
                imagePageView.loadImage()
            }
        }
    }

    //是否显示原卷
    private var showOriginalPage=false
    //原卷和答题卡
    private var tvPageSwitch:TextView?=null

    // Resets the switch to show the answer sheet and toggles on each click;
    // setOnClickListenerNoRepeat is used to drop repeated clicks.
    fun initPageSwitch(tvPageSwitch:TextView){
        this.tvPageSwitch=tvPageSwitch
        tvPageSwitch.text=("原卷")
        //原卷和答题卡切换
        showOriginalPage=false
        this.tvPageSwitch?.setOnClickListenerNoRepeat {
            showOriginalPage=!showOriginalPage
            switchPage()
        }
    }

    //切换显示原卷页或答题卡页
    private fun switchPage(){
        // The button text names the view the next click will switch to.
        tvPageSwitch?.text=if(showOriginalPage)"答题卡" else "原卷"
        imagePageViewHashMap.forEach { (key,view)->
            view.visibility = if (showOriginalPage) View.VISIBLE else View.GONE
        }

        dotPageViewHashMap.forEach { (key, dotPageView) ->
            dotPageView.visibility=if(!showOriginalPage) View.VISIBLE else View.GONE
        }

        // Pages and image pages have different heights, so the filler is recalculated before
        // returning to the top.
        fullHeight()
        scrollTo(0)
    }

    //可显示的滚动容器全部高度容器
    private var tempHeight=0
    //用于补充作业本底部
    private fun fullHeight(){
        // Pads the column so its content is at least as tall as the view.
        try {
            if(fullHeightView!=null)
                linear4ScrollView.removeView(fullHeightView)
            // Posted so that child heights are measured before they are read.
            post {
                var h=height
                //如果是大尺寸
                if(ENV.isBigSize)
                    // For big size the target height is doubled.
                    h*=2

                var totalHeight=0
                //其它可显示的试卷内容高度计算
                for(i in 0 until linear4ScrollView.childCount) {
                    val child = linear4ScrollView.getChildAt(i)
                    if (child.visibility != View.GONE) {
                        // Each visible child counts with one margin, whether or not it actually
                        // has one.
                        totalHeight+=child.height+HEIGHT_MARAGE_TOP
                        TempLogUtil.debug("child.height=${child.height}")
                    }
                }

                val diffH=h-totalHeight
                // For example, a target of 2000 and a content height of 1500 add an empty
                // ImageView with a top margin of 500. A total of 0, meaning nothing is measured
                // yet, adds nothing.
                if(diffH>0&& totalHeight!=0) {
                    val view = ImageView(context)
                    fullHeightView = view
                    val viewParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                    viewParams.topMargin = diffH

                    linear4ScrollView.addView(view, viewParams)
                }
            }
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }
    }
}
