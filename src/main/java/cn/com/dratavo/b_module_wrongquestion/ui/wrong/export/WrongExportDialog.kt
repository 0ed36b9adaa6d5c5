/*
 * Shows a bottom sheet that summarizes a wrong-question filter (revision status, knowledge points,
 * source, cause), lets the user pick a question range and toggle answer, AI comment and
 * variant-exercise options, then requests an export. `launch` refuses a zero count. `onCreate`
 * fills the views from `filterBean` and wires the listeners, and `onStart` forces the sheet open.
 * Confirming calls `exportFile`, which reads the range view and switches at that moment, runs the
 * request on the IO dispatcher and reports loading, success and failure through `Callback`.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong.export

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.app.config.SettingConfig
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.data.model.bean.req.WrongReqBeanV2
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.StudyHelper

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

/** 导出弹框 */
class WrongExportDialog(
    context: Context,
    private var mQuestionNum: Int = 0,
    private var filterBean: WrongReqBeanV2,
    var callback: Callback?
) : BottomSheetDialog(context, R.style.DateTimePicker_BottomSheetDialog) {

    /**
     * Assigned only at the end of `onCreate`, so `onStart` uses a safe call.
     */
    private var mBehavior: BottomSheetBehavior<FrameLayout>? = null

    /**
     * Upper bound for the default range and for the picker. With 120 questions the initial range
     * is 1..50; with 30 it is 1..30.
     */
    private val MAX_COUNT = 50

    companion object {
        fun launch(
            context: Context,
            questionNum: Int,
            filterBean: WrongReqBeanV2,
            callback: Callback
        ) {
            // A zero count only shows a toast and creates no dialog; any other value, negative
            // included, opens it.
            if(questionNum == 0) {
                ToastUtil.showShort("没有错题可导出哦~")
                return
            }
            WrongExportDialog(context, questionNum, filterBean, callback).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Content is set before `super.onCreate`, and the `design_bottom_sheet` lookup below
        // relies on the sheet container already existing.
        setContentView(R.layout.dialog_wrong_export_v2)
        super.onCreate(savedInstanceState)
        val bottomSheet = delegate.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        // Clearing the container background leaves only the layout's own drawable visible.
        bottomSheet!!.setBackgroundColor(Color.TRANSPARENT)
        // "0" gets grey unrevised styling and "1" green revised styling. Any other value, null
        // included, is labelled 全部 with the revised styling.
        if (filterBean.reviseStatus == "0") { // 未订正
            findViewById<TextView>(R.id.tv_status)!!.text = "未订正"
            findViewById<TextView>(R.id.tv_status)!!.setTextColor(ContextCompat.getColor(context, R.color.color_808080))
            findViewById<TextView>(R.id.tv_status)!!.setBackgroundResource(R.drawable.bg_study_export_fix_status_0)
        }else if( filterBean.reviseStatus == "1") {
            findViewById<TextView>(R.id.tv_status)!!.text = "已订正"
            findViewById<TextView>(R.id.tv_status)!!.setTextColor(ContextCompat.getColor(context, R.color.color_38C3A1))
            findViewById<TextView>(R.id.tv_status)!!.setBackgroundResource(R.drawable.bg_study_export_fix_status_1)
        }else{
            findViewById<TextView>(R.id.tv_status)!!.text = "全部"
            findViewById<TextView>(R.id.tv_status)!!.setTextColor(ContextCompat.getColor(context, R.color.color_38C3A1))
            findViewById<TextView>(R.id.tv_status)!!.setBackgroundResource(R.drawable.bg_study_export_fix_status_1)
        }

        // Each topic is turned into text by `WrongExportDialogOnCreateKnowledgePointStrClosure`
        // and joined with 、. An empty list gives an empty string, which is shown as 无.
        findViewById<TextView>(R.id.tv_knowledgePoints)!!.text = filterBean.topicList.joinToString("、", transform = WrongExportDialogOnCreateKnowledgePointStrClosure).let {
            if(TextUtils.isEmpty(it)) "无" else it
        }
        // An empty or null source name is shown as 全部.
        findViewById<TextView>(R.id.tv_source)!!.text = if(TextUtils.isEmpty(filterBean.homeworkTypeName)) "全部" else filterBean.homeworkTypeName

        // Only the first reason is displayed; any further reasons are ignored here.
        val causeContent: String = if(filterBean.reasonList.isNotEmpty()) filterBean.reasonList[0] else ""
        findViewById<TextView>(R.id.tv_cause)!!.text = causeContent
        val ll_cause: ConstraintLayout = findViewById(R.id.ll_cause)!!
        ll_cause.visibility = if (TextUtils.isEmpty(causeContent)) View.GONE else View.VISIBLE
        // For status "0" the cause row stays hidden when there is no reason. For every other
        // status an empty reason becomes 全部 and the row is shown.
        if(filterBean.reviseStatus != "0"){ // 非未订正
            if(TextUtils.isEmpty(causeContent)){
                findViewById<TextView>(R.id.tv_cause)!!.text = "全部"
                ll_cause.visibility = View.VISIBLE
            }
        }

        findViewById<TextView>(R.id.tv_questionQuantity)!!.text = "导出试题"
        val endNum = if (mQuestionNum > MAX_COUNT) MAX_COUNT else mQuestionNum
        findViewById<ExportNumView>(R.id.exportNumView)!!.updateNum(1, endNum)
        // The picker receives the full question count, the cap and the current range. Its result
        // is written back into the view, which `exportFile` reads on confirm.
        findViewById<ExportNumView>(R.id.exportNumView)!!.setOnClickListenerNoRepeat {
            ExportNumPickerDialog(
                context,
                1,
                mQuestionNum,
                MAX_COUNT,
                findViewById<ExportNumView>(R.id.exportNumView)?.currentMin ?: 0,
                findViewById<ExportNumView>(R.id.exportNumView)?.currentMax ?: 0,
                callback = object : ExportNumPickerDialog.Callback {
                    override fun onResult(currentMin: Int, currentMax: Int) {
                        findViewById<ExportNumView>(R.id.exportNumView)?.updateNum(currentMin, currentMax)
                    }
                }
            ).show()
        }
        findViewById<RelativeLayout>(R.id.ll_variant_exercise)!!.visibility =
            if(SettingConfig.hasVariantExercise(false)){ // 是否开通变式训练
                View.VISIBLE
            }else{
                View.GONE
            }
        findViewById<Switch>(R.id.switch_right_answer)!!.isChecked = false
        findViewById<Switch>(R.id.switch_ai_comment)!!.isChecked = false
        // The switch starts on only when variant exercise is enabled.
        findViewById<Switch>(R.id.switch_variant_exercise)!!.isChecked = SettingConfig.hasVariantExercise(false)
        // When the feature is not enabled, any attempt to turn the switch on is reverted with a
        // toast, so the request can only carry `true` when it is enabled.
        findViewById<Switch>(R.id.switch_variant_exercise)!!.setOnCheckedChangeListener { _, isChecked ->
            if(!SettingConfig.hasVariantExercise(false)){
                if(isChecked){
                    findViewById<Switch>(R.id.switch_variant_exercise)!!.isChecked = false
                    ToastUtil.show("学校暂未开通变式训练")
                }
            }
        }
        findViewById<ImageView>(R.id.iv_close)!!.setOnClickListenerNoRepeat {
            dismiss()
        }
        // The range is read at click time, so it reflects the latest picker result.
        findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListenerNoRepeat {
            findViewById<ExportNumView>(R.id.exportNumView)?.let { numView ->
                exportFile(numView.currentMin, numView.currentMax)
            }
        }

        mBehavior = BottomSheetBehavior.from(bottomSheet)
        mBehavior?.let {
            //禁止手动影藏
            it.isHideable = false
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the sheet always opens fully expanded rather than peeking.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    //region ----------------------导出功能----------------------
    private fun exportFile(beginNum: Int, endNum: Int) {
        val req = StudyHelper.createWrongReq(1, filterBean, true)
        // The chosen range and the switch states overwrite the request's fields; the AI comment
        // flag is sent as 1 or 0, not a boolean.
        req.beginNum = beginNum
        req.endNum = endNum
        req.containsAnswer = findViewById<Switch>(R.id.switch_right_answer)!!.isChecked
        req.hasVariantExercise = findViewById<Switch>(R.id.switch_variant_exercise)!!.isChecked
        req.needAiComment = if (findViewById<Switch>(R.id.switch_ai_comment)!!.isChecked) 1 else 0

        //显示Loading
        callback?.reqHttp(true)
        // The call runs on `Dispatchers.IO`; `runCatching` turns exceptions into the failure
        // branch, and both branches run back on the main dispatcher.
        MainScope().launch {
            runCatching {
                val wrongBean = withContext(Dispatchers.IO) {
                    HttpRequestManger.apiService.exportWrong(req)
                }
                wrongBean
            }.onSuccess {
                //收起Loading
                callback?.reqHttp(false)
                // On a business success, loading is hidden, the caller moves to the export record
                // screen and the dialog closes. On an API error, `errorMsg` is shown and the
                // dialog stays open for another attempt.
                if (it.isSuccess()) { //请求成功
                    ToastUtil.showShort("加载中...")
                    callback?.reqHttp(false)
                    callback?.toExportRecordActivity()
                    dismiss()
                } else {
                    ToastUtil.showShort(it.errorMsg)
                }
            }.onFailure {
                //收起Loading
                callback?.reqHttp(false)
                // Failures are reported as a network error when no network is available, and as a
                // generic export failure otherwise.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showShort(R.string.network_error)
                } else {
                    ToastUtil.showShort("导出失败")
                }
            }
        }
    }
    //endregion ----------------------导出功能----------------------

    interface Callback {
        /**
         * Called only after a successful export response.
         */
        fun toExportRecordActivity()
        /**
         * Receives `true` before the request and `false` after either outcome; on success it is
         * called with `false` twice.
         */
        fun reqHttp(show: Boolean)
    }
}
