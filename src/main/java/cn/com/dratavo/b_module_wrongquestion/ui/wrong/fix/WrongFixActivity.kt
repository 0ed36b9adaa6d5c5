/*
 * A screen for writing the correction of one wrong question. initView reads the question id, sets
 * up the text input, the image picker and a date picker that defaults to now, and then requests
 * the existing revise detail. createObserver uses that detail to fill the cause tags, text,
 * images, date and title through updateDetailUI. When the submit result arrives, it posts refresh
 * events and closes the screen. The year/month/day/hour/minute fields are the shared date state
 * that updateDateTextView displays, and tv_submit.isSelected doubles as a "no cause tag chosen"
 * flag that the exit logic reads.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong.fix

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.util.DatetimeUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.FilterView
import cn.com.dratavo.a_common.app.widget.dialog.CardDatePickerDialog2
import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog
import cn.com.dratavo.a_common.app.widget.media.SelectMediaHelper
import cn.com.dratavo.a_common.app.widget.media.SelectMediaView
import cn.com.dratavo.a_common.data.ebook.ImageItem
import cn.com.dratavo.a_common.data.model.bean.FilterTagBean
import cn.com.dratavo.a_common.data.model.bean.WrongReviseDetailBean
import cn.com.dratavo.a_common.data.model.bean.req.FixWrongReqBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VMWrongDetail
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.entity.LocalMedia
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_wrong_fix.*
import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import me.hgj.jetpackmvvm.ext.view.textStringTrim
import me.hgj.jetpackmvvm.network.NetworkUtil

class WrongFixActivity : BaseActivity<VMWrongDetail>() {

    companion object {
        /**
         * The extra key "wrongQuestionId" must match the key that initView reads, or the id
         * arrives empty.
         */
        fun launch(context: Context, wrongQuestionId: String) {
            val intent = Intent(context, WrongFixActivity::class.java)
            intent.putExtra("wrongQuestionId", wrongQuestionId)
            context.startActivity(intent)
        }
    }


    /**
     * Assigned only in the detail observer, before updateDetailUI runs, so updateDetailUI never
     * sees it uninitialized.
     */
    private lateinit var wrongReviseDetailBean: WrongReviseDetailBean

    /**
     * Stays empty when the extra is missing, because toStringNotNull turns null into a string.
     */
    private var wrongQuestionId = ""

    //日期相关
    internal var year: Int = 0
    /**
     * Zero-based Calendar month (0 is January), so updateDateTextView adds 1 when showing it.
     */
    internal var month: Int = 0
    internal var day: Int = 0

    internal var hour: Int = 0//HOUR_OF_DAY 24小时制
    internal var minute: Int = 0
    /**
     * Replaced on every media result and sent as-is in the submit request.
     */
    private var answerImageList = ArrayList<ImageItem>()
    /**
     * Rebuilt from the filter view on each submit attempt.
     */
    private val tagIdList = arrayListOf<String>()
    override fun layoutId(): Int {
        return R.layout.activity_wrong_fix
    }

    override fun initView(savedInstanceState: Bundle?) {
        wrongQuestionId = intent?.getStringExtra("wrongQuestionId").toStringNotNull()

        // The back arrow goes through the same exit check as the system back key.
        initTitleBar("详细订正").ivReturn?.setOnClickListenerNoRepeat {
            showExitDialog()
        }



        inputTextView.init(1000, "请输入错题订正或错因分析内容")
        // Each pick converts the chosen media and starts uploading at once; feedbackLog uploads
        // the same list again with a callback before submitting.
        selectMediaView.init(false, !ENV.DEBUG, false, object : SelectMediaView.Callback {
            override fun onMediaResult(result: ArrayList<LocalMedia>) {
                answerImageList.clear()
                answerImageList.addAll(SelectMediaHelper.switchFile(result))
                SelectMediaHelper.uploadFile(answerImageList)
            }
        })
        initDatePicker()
        tv_submit.setOnClickListener {
            feedbackLog()
        }

        // Requested after every view is initialized, because the observer writes into those views.
        mViewModel.getReviseDetail(wrongQuestionId)

    }

    //检查必选按钮逻辑 //true:不可点亮,false:可点亮
    private fun checkButtonStatus() {
        // true means no tag is selected; showExitDialog then finishes without asking for
        // confirmation.
        tv_submit.isSelected = filterView.getSelectTagValueList().isEmpty()
    }


    override fun createObserver() {
        super.createObserver()

        mViewModel.reviseDetailResultLiveData.observe(this, Observer {
            // A failed or empty result is ignored, so the screen keeps its blank input and today's
            // date.
            if (it.isSuccess() && it.result != null) {
                wrongReviseDetailBean = it.result as WrongReviseDetailBean
                updateDetailUI()


            }
        })

        mViewModel.reviseWrongResultLiveData.observe(this, Observer {
            if (it.isSuccess()) {
                ToastUtil.show("订正成功")
                LiveBus.get().postEvent("wrong_detail_refer", true)
                LiveBus.get().postEvent("wrong_tab_list_refer", true)
                LiveBus.get().postEvent("study_all_refer", true)
                finish()
            } else {
                ToastUtil.show(it.errorMsg, "订正失败")
            }
        })
    }

    private fun updateDetailUI() {
        // With a null or empty tagList the whole fill is skipped, so the text, images, date and
        // title are not restored either.
        if (wrongReviseDetailBean.tagList.isNullOrEmpty().not()) {

            var dataList = ArrayList<FilterTagBean>()

            // Each tag becomes a FilterTagBean with its id in both id slots and its reason as the
            // label, pre-selected when the detail's tagIds contains that id.
            wrongReviseDetailBean.tagList?.forEachIndexed { _, tag ->
                dataList.add(
                    FilterTagBean(
                        tag.id,
                        tag.reason,
                        tag.id,
                        wrongReviseDetailBean.tagIds?.contains(tag.id) == true
                    )
                )
            }

            filterView.setMust(true)
            filterView.init(
                "错因分类",
                false,
                dataList,
                object : FilterView.Callback {
                    override fun onTagClick(item: FilterTagBean) {
                        //点击后,实时检查判断是否可以提交
                        checkButtonStatus()
                    }

                    override fun onResult(selectTagList: ArrayList<FilterTagBean>) {
                        checkButtonStatus()
                    }
                })
            // Run once after init so that pre-selected tags set the button state before any click.
            checkButtonStatus()

            inputTextView?.setText(wrongReviseDetailBean.reviseContent.toStringNotNull())
            wrongReviseDetailBean.fileList?.let {
                selectMediaView.showHistoryImage(it)
            }
            var reviseTime = wrongReviseDetailBean.reviseTime
            var tTitle = "详细订正"
            var tBtn = "提交"
            // When an earlier reviseTime exists, the date is replaced by the current time and the
            // wording switches to re-correction. When it is empty, parsing below throws, and the
            // catch keeps the current date already set by initDatePicker.
            if (!android.text.TextUtils.isEmpty(wrongReviseDetailBean.reviseTime)) {
                reviseTime = DatetimeUtil.getCurrentTime(DatetimeUtil.DATE_STANDARD)
                tTitle = "重新订正"
                tBtn = "重新提交"
            }

            initTitleBar(tTitle)
            tv_submit.setText(tBtn)


            try {
                // 解析时间字符串
                val calendar = Calendar.getInstance()
                val simpleDateFormat =
                    SimpleDateFormat(DatetimeUtil.DATE_STANDARD, Locale.CHINA)
                val date = simpleDateFormat.parse(reviseTime)
                // 将 Date 对象设置到 Calendar 中
                calendar.time = date

                // 获取各个时间分量
                year = calendar.get(Calendar.YEAR)
                month = calendar.get(Calendar.MONTH)
                day = calendar.get(Calendar.DAY_OF_MONTH)
                hour = calendar.get(Calendar.HOUR_OF_DAY)
                minute = calendar.get(Calendar.MINUTE)
                // Shown only on a successful parse; the seconds and hour are kept in the fields
                // but not displayed.
                updateDateTextView()

            } catch (e: Exception) {
                e.printStackTrace()
            }


        }

    }


    private fun feedbackLog() {
        // The network is checked first so that no validation or upload runs offline.
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil.showShort(R.string.network_error)

            return
        }
        tagIdList.clear()
        tagIdList.addAll(filterView.getSelectTagValueList())
        // A cause tag is required; this mirrors the selected state that checkButtonStatus sets.
        if (tagIdList.isEmpty()) {
            ToastUtil.show("请选择错因分类")
            return
        }
        // Stops when the input reports it is over its length limit.
        if (inputTextView.checkMaxLength()) {
            return
        }
        // The text has the yyyy-MM-dd shape written by updateDateTextView, so the check below
        // works at day granularity.
        val date = tv_date_value.textStringTrim()
        if (isEarlierThanCurrentTime(date)) {
            ToastUtil.show("作业截止时间不能早于当前时间")
            return
        }

        // The loading indicator starts with the upload. On failure it is dismissed here; on
        // success the request is built only after every image has been uploaded.
        SelectMediaHelper.uploadFile(answerImageList, object : SelectMediaHelper.UploadCallback {
            override fun onUploadStart() {
                showLoading()
            }

            override fun onUploading(successNum: Int, totalNum: Int) {
            }

            override fun onUploadResult(isSuccess: Boolean) {
                if (!isSuccess) {
                    dismissLoading()
                    ToastUtil.show("提交失败，请稍后重试")
                    return
                }
                var reqBean = FixWrongReqBean()
                reqBean.wrongQuestionId = wrongQuestionId
                reqBean.answerString = inputTextView.getText()
                reqBean.answerImageList = answerImageList
                reqBean.tagIds = tagIdList
                // Converts the day-only text into the DATE_STANDARD format that the request
                // carries.
                reqBean.reviseTime =
                    DatetimeUtil.formatTime(
                        date,
                        DatetimeUtil.DATE_STANDARD_DAY,
                        DatetimeUtil.DATE_STANDARD
                    )

                mViewModel.reviseWrong(reqBean)
            }

        })

    }

    private fun initDatePicker() {

        // The picker state defaults to the current moment until the detail (if any) overwrites it.
        val currentCalendar = Calendar.getInstance()
        year = currentCalendar.get(Calendar.YEAR)
        month = currentCalendar.get(Calendar.MONTH)
        day = currentCalendar.get(Calendar.DAY_OF_MONTH)
        hour = currentCalendar.get(Calendar.HOUR_OF_DAY)//24小时制
        minute = currentCalendar.get(Calendar.MINUTE)
        updateDateTextView()

        tv_date_value.setOnClickListenerNoRepeat {
            val calendar = Calendar.getInstance()
            // The dialog opens on the stored fields, so it shows whatever date was chosen or
            // restored last.
            calendar.set(year, month, day, hour, minute)
            val defaultTime = calendar.timeInMillis
            val dialog = CardDatePickerDialog2.builder(mActivity)
                .setBackGroundModel(R.drawable.shape_bg_dialog_bottom)
                .setPickerLayout(R.layout.dialog_time_picker_segmentation_day)
                .setTitle("订正日期")
                .showDateLabel(true)
                .showFocusDateInfo(true/*是否显示焦点日期文字标识*/)
                .setMaxTime(0)
                .setMinTime(0)
                .setDefaultTime(defaultTime)
                .setWrapSelectorWheel(true)
                .setTouchHideable(true)
                .showBackNow(false)
                .setOnChoose(
                    "确定",
                    WrongFixActivityInitDatePickerDialogClosure1x1(this@WrongFixActivity)
                )
                .setOnCancel("取消", WrongFixActivityInitDatePickerDialogClosure1x2)
                .build()


            // After showing, the dialog is cast to BottomSheetDialog and made non-hideable so it
            // cannot be swiped away; the cast throws if the builder returns another dialog type.
            dialog.show()
            (dialog as BottomSheetDialog).behavior.isHideable = false
        }


    }

    //早于当前日期,不合法
    internal fun isEarlierThanCurrentTime(dateTimeString: String): Boolean {
        // Both values are parsed with the day-only pattern, so the current time is cut down to
        // today's midnight. Today is therefore not "earlier", and only a previous day returns
        // true. Unparsable text returns false, which lets submission continue.
        return try {
            val formatter = SimpleDateFormat(DatetimeUtil.DATE_STANDARD_DAY, Locale.CHINA)
            val date = formatter.parse(dateTimeString)
            val nowDate = formatter.parse(formatter.format(Date()))
            date?.before(nowDate) ?: false
        } catch (e: Exception) {
            false // 解析失败
        }

    }


    internal fun updateDateTextView() {
        // Example: year stays as is, month 0 and day 5 display as "-01-05" after the year.
        tv_date_value.text = "${year}-${String.format("%02d", month + 1)}-${String.format("%02d", day)}"
    }


    /**
     * Activity回收时,手动清理-选图缓存文件
     */
    override fun onDestroy() {
        super.onDestroy()

        // Removes the picker's local files after the base cleanup; the safe call covers a view
        // that is already gone.
        selectMediaView?.cleanupLocalFiles()
    }

    override fun autoHideSoftInput(): Boolean {
        return true
    }

    override fun onBackPressed() {
        showExitDialog()
    }

    private fun showExitDialog() {
        // No cause tag chosen means nothing is worth keeping, so the screen closes without
        // confirmation; otherwise the user must confirm.
        if (tv_submit.isSelected) {
            finish()
            return
        }
        CommonDialog.Builder(this)
            .setCancelable(true)
            ?.setCanceledOnTouchOutside(true)
            ?.setIcon(R.mipmap.ic_study_train_warn)
            ?.setCircleButton()
            ?.setTitle("确定要退出？")
            ?.setContent("退出后，编辑记录不保存哦")
            ?.setDoubleButton("取消","确定",object : CommonDialog.DoubleClickListener {
                // Only the right button closes the screen; the left one leaves the user on the
                // form.
                override fun onRightClick(isSelected: Boolean) {
                    finish()
                }

                override fun onLeftClick(isSelected: Boolean) {

                }
            })
            ?.create()
            ?.show()
    }
}
