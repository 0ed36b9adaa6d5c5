/*
 * Drives a feedback form, or with the "report" extra a complaint form that hides the tag, date,
 * homework and image-tip rows. The form takes text of up to MAX_SIZE_CONTENT characters, tags
 * loaded through the view model, a date from the last year, an optional homework and up to
 * MAX_SIZE_IMAGE images. Images arrive either through SelectMediaView when ENV.isPocketPhone or
 * through Matisse and onActivityResult; both paths end in selectImageFiles and then updateImage,
 * which refreshes the adapter and the counter. Submitting runs feedbackLog, which validates the
 * form and hands a FeedbackReqBean to LogActionHelperV2. The outcome returns as LiveBus events
 * observed in createObserver, which dismiss the loading state and reset the form on success.
 */
package cn.com.dratavo.b_module_mine.ui

import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.permissions.PermissionsHelper
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog
import cn.com.dratavo.a_common.app.widget.dialog.HomeworkBottomDialog
import cn.com.dratavo.a_common.app.widget.media.SelectMediaView
import cn.com.dratavo.a_common.data.model.bean.FeedbackHomeworkBean
import cn.com.dratavo.a_common.data.model.bean.FeedbackReqBean
import cn.com.dratavo.a_common.data.model.bean.FeedbackTagBean
import cn.com.dratavo.a_common.data.model.bean.HomeWorkListBean
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.log.LogActionHelperV2
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.a_common.ui.image.ImagePreViewActivity
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.viewmodel.VMHelp

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhy.view.flowlayout.TagFlowLayout

import java.util.Calendar

import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import me.hgj.jetpackmvvm.ext.view.textStringTrim
import me.hgj.jetpackmvvm.network.NetworkUtil

class HelpFeedbackActivity : BaseActivity<VMHelp>() {
    /**
     * Built without being shown in initView; the homework row's click handler rebuilds and shows
     * it only if this is still null.
     */
    private var homeworkBottomDialog: HomeworkBottomDialog? = null
    /**
     * Limit on description length: updateFeedbackNum turns the counter red above it, and
     * feedbackLog rejects trimmed text longer than it.
     */
    private val MAX_SIZE_CONTENT = 200
    /**
     * Image cap: it decides whether the adapter shows the "+" cell, how many Matisse may still
     * return, and when selectPhotoFromAlbum refuses.
     */
    private val MAX_SIZE_IMAGE = 4

    /**
     * Matched in onActivityResult so that only the Matisse result is read.
     */
    private val REQUEST_CODE_CHOOSE = 100

    private var datePickerDialog: DatePickerDialog? = null

    // 年、月、日的成员变量
    private var year = 0
    /**
     * Zero-based month as given by Calendar and DatePickerDialog; updateDateTextView adds 1 for
     * display.
     */
    private var month = 0
    private var day = 0
    /**
     * Stays null until the bottom dialog reports a choice, and is sent as homeworkArgs in whatever
     * state it is in.
     */
    private var selectHomework: FeedbackHomeworkBean? = null
    /**
     * Toast shown when neither text nor tags are given; report mode replaces it and also uses it
     * as the input hint.
     */
    private var tipStr = "请勾选问题项或填写具体问题描述"
    private var feedbackReqBean: FeedbackReqBean? = null

    /**
     * The attached image paths; adapter positions map onto this list, shifted by one while the "+"
     * cell is present.
     */
    private var selectImageFiles: ArrayList<String> = ArrayList()

    override fun layoutId(): Int {
        return R.layout.fragment_help_feedback
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("问题反馈")
        val report = intent.getBooleanExtra("report", false)
        if (report) {
            initTitleBar("投诉举报")
            tipStr = "请填写具体问题描述"
            findViewById<EditText>(R.id.et_feedback).hint = tipStr
            findViewById<TagFlowLayout>(R.id.flowlayout).isVisible = false
            findViewById<TextView>(R.id.tv_date_label).isVisible = false
            findViewById<TextView>(R.id.tv_date_value).isVisible = false
            findViewById<View>(R.id.line_date).isVisible = false
            findViewById<TextView>(R.id.tv_homework_label).isVisible = false
            findViewById<TextView>(R.id.tv_homework_value).isVisible = false
            findViewById<View>(R.id.line_homework).isVisible = false
            findViewById<TextView>(R.id.tv_image_tips).isVisible = false
        }

        // The result arrives through tagListLiveData in createObserver, which fills the flow
        // layout.
        mViewModel.getTagList()

        findViewById<EditText>(R.id.et_feedback).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Counts the raw length, spaces included, while feedbackLog checks the trimmed
                // text, so the counter can read over the limit while submit still passes.
                updateFeedbackNum(s.toString().length)
            }

        })

        initBottomDialog()

        findViewById<TextView>(R.id.tv_homework_value).setOnClickListener {
            if (homeworkBottomDialog == null) {
                initBottomDialog(true)
            } else {
                homeworkBottomDialog?.show()
            }
        }

        initDatePicker()
        initImageSelect()


        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            feedbackLog()
        }
        mViewModel.addFailLog()
        // In pocket-phone mode SelectMediaView owns picking; its callback delivers the whole
        // current selection, so the list is cleared and rebuilt rather than appended to.
        if (ENV.isPocketPhone) {
            findViewById<SelectMediaView>(R.id.selectMediaView)
                .init(true, true, true, object :
                    SelectMediaView.Callback {
                    override fun onMediaResult(result: ArrayList<LocalMedia>) {
                        selectImageFiles.clear()
                        result.forEach {
                            selectImageFiles.add(it.availablePath)
                        }
                        updateImage()
                    }

                    override fun startMediaActivity(start: Boolean) {

                    }
                })
        }
    }

    /**
     * Assigned in initImageSelect; updateImage must not run before it, or the lateinit access
     * throws.
     */
    private lateinit var imageAdapter: BaseQuickAdapter<String, BaseViewHolder>
    private fun initImageSelect() {
        imageAdapter = object :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.fragment_help_feedback_image) {

            // The adapter's own list with the "+" marker, kept apart so that selectImageFiles
            // never contains "+".
            private val mPaths = arrayListOf<String>()

            fun hasAddButton(): Boolean {
                // True only when the first entry is the "+" marker, which setList adds only while
                // fewer than MAX_SIZE_IMAGE paths exist.
                return mPaths.size > 0 && mPaths[0] == "+"
            }

            // With 2 paths the adapter gets ["+", a, b]; with 4 paths it gets [a, b, c, d] and no
            // add cell.
            override fun setList(list: Collection<String>?) {
                mPaths.clear()
                if (list.isNullOrEmpty().not()) {
                    mPaths.addAll(list!!)
                }
                // 未选满时在首位放置添加按钮
                if (mPaths.size < MAX_SIZE_IMAGE) {
                    mPaths.add(0, "+")
                }
                super.setList(mPaths)
            }

            override fun convert(holder: BaseViewHolder, item: String) {
                // Maps an adapter position to an index in selectImageFiles: with the "+" cell,
                // position 1 is index 0; without it the two match.
                val index = if (hasAddButton()) {
                    holder.adapterPosition - 1
                } else {
                    holder.adapterPosition
                }

                val ivImage = holder.getView<ImageView>(R.id.iv_feedback)
                val ivClose = holder.getView<ImageView>(R.id.iv_del)

                if (holder.adapterPosition == 0 && hasAddButton()) {
                    ivClose.isVisible = false
                    ivImage.setImageResource(R.mipmap.mine_help_image_add)
                    ivImage.setOnClickListener {
                        selectPhotoFromAlbum()
                    }
                } else {
                    Glide.with(ivImage)
                        .asBitmap()
                        .load(selectImageFiles[index])
                        .apply(
                            RequestOptions()
                                .override(SizeUtils.dp2px(72f), SizeUtils.dp2px(72f))
                                .centerCrop()
                        )
                        .into(ivImage)

                    ivImage.setOnClickListener {
                        if (selectImageFiles.isNotEmpty()) {
                            ImagePreViewActivity.launch(mActivity, selectImageFiles, index)
                        }
                    }

                    ivClose.isVisible = true
                    ivClose.setOnClickListener {
                        // In pocket-phone mode only SelectMediaView.handlerDelete is called here;
                        // selectImageFiles is changed directly only in the other branch.
                        if (ENV.isPocketPhone) {
                            findViewById<SelectMediaView>(R.id.selectMediaView)?.handlerDelete(index)
                        } else {
                            selectImageFiles.removeAt(index)
                            // Rebuilding the adapter list recomputes every position, so the
                            // indexes captured by other cells' listeners stay in step.
                            updateImage()
                        }
                    }
                }

            }

        }
        findViewById<RecyclerView>(R.id.rv_image)?.let {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = imageAdapter
        }
        // The first call shows only the "+" cell and a gray "0/4" counter.
        updateImage()
    }

    /**
     * Colors the count gray at 0, green from 1 to 200 and red from 201; with 35 characters it
     * shows "35/200" with "/200" always gray.
     */
    private fun updateFeedbackNum(lenght: Int) {
        val color = when {
            lenght > MAX_SIZE_CONTENT -> R.color.color_red_f26363
            lenght == 0 -> R.color.color_808080
            else -> R.color.color_38C3A1
        }
        SpanUtils.with(findViewById(R.id.tv_feedback_num)).append(lenght.toString())
            .setForegroundColor(ContextCompat.getColor(mActivity, color))
            .append("/" + MAX_SIZE_CONTENT)
            .setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_808080))
            .create()
    }

    /**
     * Pushes the list into the adapter and redraws the counter; 3 images show a green "3/4".
     */
    private fun updateImage() {
        imageAdapter.setList(selectImageFiles)
        val size = selectImageFiles.size
        val color = if (size == 0) R.color.color_808080 else R.color.color_38C3A1
        SpanUtils.with(findViewById(R.id.tv_image_num)).append(size.toString())
            .setForegroundColor(ContextCompat.getColor(mActivity, color))
            .append("/" + MAX_SIZE_IMAGE)
            .setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_808080))
            .create()
    }

    override fun autoHideSoftInput(): Boolean {
        return true
    }

    override fun createObserver() {
        super.createObserver()

        mViewModel.tagListLiveData.observe(this) {
            // On failure the flow layout keeps no adapter, so no tags can be selected.
            if (it.isSuccess()) {
                initFlowLayout(it.result)
            }
        }

        LiveBus.get()
            .subscribe("mine_help_post_result_success", Boolean::class.java)
            .observe(mActivity) {
                dismissLoading()
                // Clears text, phone and images; the date, the selected tags and selectHomework
                // are not reset here.
                if (it) {
                    findViewById<EditText>(R.id.et_feedback).setText("")
                    findViewById<EditText>(R.id.et_phone).setText("")
                    selectImageFiles.clear()
                    updateImage()
                    CommonDialog.Builder(mActivity)
                        .setIcon(R.mipmap.mine_help_feedback_success)
                        ?.setTitle("反馈成功")
                        ?.setContent("感谢您对星禾的关注与支持，我们会认真处理您的反馈，尽快修复和完善相关功能")
                        ?.setCircleButton()
                        ?.setSingleButton("确定", HelpFeedbackActivityCreateObserverClosure2x1(this))
                        ?.create()
                        ?.show()
                }

            }

        LiveBus.get().subscribe("mine_help_post_result_fail", Boolean::class.java)
            .observe(mActivity) {
                // Loading is dismissed whether or not the payload is true; the toast appears only
                // when it is true.
                dismissLoading()
                if (it) {
                    ToastUtil.show("反馈失败")
                }

            }
    }


    private fun feedbackLog() {
        // Every early return comes before showLoading, so a rejected submit never leaves the
        // loading state showing.
        if (NetworkUtil.isNetworkAvailable(mActivity).not()) {
            ToastUtil.showShort(R.string.network_error)
            return
        }
        // Cleared on each attempt so that repeated submits do not pile up ids.
        tagSelectList.clear()
        findViewById<TagFlowLayout>(R.id.flowlayout).selectedList.forEach {
            // Selected positions index into tagList, and an id that is not numeric becomes 0: "12"
            // gives 12 and "abc" gives 0.
            tagList[it].id.toIntOrNull().let {
                it ?: 0
            }.let {
                tagSelectList.add(it)
            }
        }
        // Never blank, because initDatePicker fills it with today; in report mode the row is
        // hidden but this value is still sent.
        val dateStr = findViewById<TextView>(R.id.tv_date_value).textStringTrim()
        val feedbackInfo = findViewById<EditText>(R.id.et_feedback).textStringTrim()
        val userPhone = findViewById<EditText>(R.id.et_phone).textStringTrim()
        // Either text or at least one tag is enough to proceed.
        if (feedbackInfo.isEmpty() && tagSelectList.isEmpty()) {
            ToastUtil.showShort(tipStr)
            return
        }
        if (feedbackInfo.length > MAX_SIZE_CONTENT) {
            ToastUtil.showShort("问题和意见描述不可超过" + MAX_SIZE_CONTENT + "个字")
            return
        }
        showLoading()
        feedbackReqBean = FeedbackReqBean()
        feedbackReqBean?.apply {
            // The type stays 1 in both feedback and report mode.
            type = 1
            opinion = feedbackInfo
            phoneNum = userPhone
            pdate = dateStr
            homeworkArgs = selectHomework
            labels = tagSelectList
            imageFiles = selectImageFiles
            logFile = ""
        }
        // No result is read here; success or failure comes back through the LiveBus events
        // subscribed in createObserver.
        LogActionHelperV2.feedbackByHelp(feedbackReqBean!!)
    }


    private fun selectPhotoFromAlbum() {
        // Refuses when no slots remain, e.g. 4 selected gives 0.
        if (MAX_SIZE_IMAGE - selectImageFiles.size <= 0) {
            ToastUtil.showShort("最多选择${MAX_SIZE_IMAGE}张图片")
        } else {
            if (ENV.isPocketPhone) {
                findViewById<SelectMediaView>(R.id.selectMediaView)
                    ?.performClickTakePhoto(MAX_SIZE_IMAGE)
            } else {
                // Denial only calls the default handler, so nothing opens and the list is
                // unchanged.
                PermissionsHelper.requestStorage(mActivity, object : PermissionsHelper.Callback {
                    override fun onDenied(info: List<String>) {
                        super.onDenied(info)
                    }

                    override fun onGranted(info: List<String>) {
                        Matisse.from(mActivity)
                            .choose(MimeType.ofImage()) //图片类型
                            .countable(false) //true:选中后显示数字;false:选中后显示对号
                            .maxSelectable(MAX_SIZE_IMAGE - selectImageFiles.size) //可选的最大数
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(0.85f) //缩略图的比例
                            .imageEngine(GlideEngine()) //使用的图片加载引擎
                            .showPreview(false)
                            .forResult(REQUEST_CODE_CHOOSE) //设置作为标记的请求码
                    }
                })
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or another request code leaves the list untouched; chosen paths are
        // appended to the existing ones.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE) {
            val paths = Matisse.obtainPathResult(data)
            selectImageFiles.addAll(paths)
            updateImage()
        }
    }

    /**
     * Defaults the date to today and limits choice to the span from 365 days ago up to now.
     */
    private fun initDatePicker() {
        // 初始化当前日期
        val calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH)
        day = calendar.get(Calendar.DAY_OF_MONTH)
        if (datePickerDialog == null) {
            // 初始化DatePickerDialog
            datePickerDialog = DatePickerDialog(
                this,
                R.style.MyDatePickerDialogTheme,
                { view, year, month, dayOfMonth ->
                    this.year = year
                    // The lambda parameters shadow the fields, so this. is needed to store the
                    // picked date.
                    this.month = month
                    this.day = dayOfMonth
                    updateDateTextView()
                },
                year,
                month,
                day
            )
            // Hides the calendar view, leaving the spinner pickers.
            datePickerDialog?.datePicker?.calendarViewShown = false
            datePickerDialog?.datePicker?.maxDate = System.currentTimeMillis()
            // 365 × 24 × 60 × 60 × 1000 = 31,536,000,000 ms, which exceeds Int range; the L suffix
            // keeps the arithmetic in Long.
            datePickerDialog?.datePicker?.minDate = (System.currentTimeMillis() - 365L * 24 * 60 * 60 * 1000)
        }

        // Guards against repeated taps opening the dialog twice.
        findViewById<TextView>(R.id.tv_date_value).setOnClickListenerNoRepeat {
            datePickerDialog?.show()
        }

        // 更新TextView显示的日期
        updateDateTextView()

    }

    private fun updateDateTextView() {
        // Month 0 and day 5 render as "…-01-05": the month is shifted from zero-based and both
        // fields are zero-padded to two digits.
        findViewById<TextView>(R.id.tv_date_value).text =
            year.toString() + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day)
    }

    /**
     * Mirrors the flow layout's order, so the positions in selectedList index straight into it.
     */
    private val tagList: ArrayList<FeedbackTagBean> = ArrayList()

    /**
     * showDialog is true only on the lazy path from the homework row click, so the first build in
     * initView stays hidden.
     */
    private fun initBottomDialog(showDialog: Boolean = false) {
        homeworkBottomDialog = HomeworkBottomDialog(
            mActivity,
            object : HomeworkBottomDialog.Callback {
                override fun onResult(
                    lessonBean: LessonBean,
                    homeworkBean: HomeWorkListBean,
                    title: String
                ) {
                    // Each choice replaces the previous bean entirely.
                    selectHomework = FeedbackHomeworkBean()
                    selectHomework?.apply {
                        homeworkId = homeworkBean.id
                        homeworkName = homeworkBean.name
                        lessonId = homeworkBean.lessonId
                        lessonName = homeworkBean.lessonName
                    }
                    // The row shows the title supplied by the dialog, not the bean's names.
                    findViewById<TextView>(R.id.tv_homework_value).text = title
                }
            })
        if (showDialog) {
            homeworkBottomDialog?.show()
        }
    }

    /**
     * Refilled by feedbackLog on each submit and passed as labels.
     */
    private val tagSelectList: ArrayList<Int> = ArrayList() // 存放tag的id
    /**
     * Copies the tags into tagList for id lookup, while the adapter receives subjectList itself,
     * which may be null.
     */
    private fun initFlowLayout(subjectList: ArrayList<FeedbackTagBean>?) {
        tagList.clear()
        if (subjectList.isNullOrEmpty().not()) {
            tagList.addAll(subjectList!!)
        }

        // 设置flowLayout适配器
        findViewById<TagFlowLayout>(R.id.flowlayout).adapter =
            HelpFeedbackActivityInitFlowLayoutClosure(subjectList, this)

        // 通知UI进行更新
        findViewById<TagFlowLayout>(R.id.flowlayout).adapter.notifyDataChanged()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the files SelectMediaView created; the safe call lets this pass when the view is
        // not found.
        findViewById<SelectMediaView>(R.id.selectMediaView)?.cleanupLocalFiles()
    }

}
