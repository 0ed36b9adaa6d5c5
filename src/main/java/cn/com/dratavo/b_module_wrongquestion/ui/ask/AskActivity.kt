/*
 * Screen where a student writes a question for a teacher: text up to 1000 characters, optional
 * images, a chosen study-stage subject, and optionally a homework question and knowledge topics
 * passed in at launch. The companion launchers pack these into an AskReqBean intent extra that
 * initView reads back. Text, image and subject changes all call changeButton to refresh the submit
 * button state. Submitting checks the input, uploads the images through SelectMediaHelper, then
 * sends a new request through VmAsk. createObserver watches that result, tells other screens to
 * refresh, and closes. Both back and the title-bar return go through showExitDialog.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.ask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog
import cn.com.dratavo.a_common.app.widget.media.InputTextView
import cn.com.dratavo.a_common.app.widget.media.SelectMediaHelper
import cn.com.dratavo.a_common.app.widget.media.SelectMediaView
import cn.com.dratavo.a_common.data.ebook.ImageItem
import cn.com.dratavo.a_common.data.model.bean.AskReqBean
import cn.com.dratavo.a_common.data.model.bean.TopicBean
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.ui.ask.view.LessonBottomDialog
import cn.com.dratavo.b_module_wrongquestion.ui.ask.view.LessonTopicDialog
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.WrongDetail4AskActivity
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmAsk

import com.luck.picture.lib.entity.LocalMedia

import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

/**
 * 问老师
 */

class AskActivity : BaseActivity<VmAsk>() {

    companion object {
        fun launch(context: Context) {
            // Plain entry point with no homework, question or topics; the empty topic list keeps
            // the topic row hidden in initView.
            launch(context, AskReqBean(topicList = ArrayList()))
        }

        fun launch(
            context: Context,
            homeworkId: String?,
            questionId: String?,
            topicList: ArrayList<TopicBean>?
        ) {
            // Nullable ids go through toStringNotNull and a null topic list becomes empty, so
            // initView can read the fields without null checks.
            val action = AskReqBean(
                homeworkId = homeworkId.toStringNotNull(),
                questionId = questionId.toStringNotNull(),
                topicList = topicList ?: ArrayList()
            )
            launch(context, action)
        }

        private fun launch(context: Context, askReqBean: AskReqBean) {
            val intent = Intent(context, AskActivity::class.java)
            // The key must match the one read back in initView.
            intent.putExtra("askReqBean", askReqBean)
            context.startActivity(intent)
        }
    }

    private var defaultBean = AskReqBean()
    /**
     * Empty until a subject is picked; sendAsk refuses to submit while it is empty.
     */
    var selectLessonId = "" //学段学科ID

    /**
     * Filled by the media picker callback and later sent as the request's image list.
     */
    private val answerImageList: ArrayList<ImageItem> = ArrayList()
    override fun layoutId(): Int {
        return R.layout.activity_ask
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both public launchers go through the private launch, so the extra is always present when
        // the screen is opened from them.
        defaultBean = intent?.getSerializableExtra("askReqBean") as AskReqBean
        val titleBarView = initTitleBar("提问")
        titleBarView.ivReturn?.setOnClickListenerNoRepeat {
            showExitDialog()
        }

        findViewById<InputTextView>(R.id.inputTextView).init(1000, "请输入问题内容")
        findViewById<TextView>(R.id.tv_submit).isSelected = true

        //发生编辑变化
        findViewById<InputTextView>(R.id.inputTextView).setTextChangedCallback(object :
            InputTextView.Callback {
            override fun afterTextChanged(text: String) {
                changeButton()
            }
        })
        findViewById<SelectMediaView>(R.id.selectMediaView).init(
            false,
            callback = object : SelectMediaView.Callback {
                override fun onMediaResult(result: ArrayList<LocalMedia>) {
                    answerImageList.clear()
                    // The whole list is replaced on every picker result, so removing an image in
                    // the picker also removes it here.
                    answerImageList.addAll(SelectMediaHelper.switchFile(result))
                    // The upload starts right away; sendAsk calls uploadFile again with a callback
                    // before submitting.
                    SelectMediaHelper.uploadFile(answerImageList)
                    changeButton()
                }

            },

            )

        //学段学科选择
        if (!CacheUtil.studyLessonBean.isAll4Ask && CacheUtil.studyLessonBean.lessonId != "0") {
            selectLessonId = CacheUtil.studyLessonBean.lessonId
            findViewById<TextView>(R.id.tv_lesson_value).text =
                CacheUtil.studyLessonBean.lessonName
        }
        findViewById<TextView>(R.id.tv_lesson_value).setOnClickListenerNoRepeat {
            LessonBottomDialog(mActivity, selectLessonId,
                object : LessonBottomDialog.Callback {
                    override fun onResult(lesson: LessonBean) {
                        selectLessonId = lesson.lessonId
                        findViewById<TextView>(R.id.tv_lesson_value).text = lesson.lessonName
                        changeButton()

                    }

                })
        }

        // The question row is shown only when a questionId was passed in, because its detail
        // screen needs that id.
        findViewById<ConstraintLayout>(R.id.ll_select_question).visibility =
            if (TextUtils.isEmpty(defaultBean.questionId)) View.GONE
            else View.VISIBLE
        findViewById<TextView>(R.id.tv_question_value).text = "详细"
        findViewById<TextView>(R.id.tv_question_value).setOnClickListenerNoRepeat {
            WrongDetail4AskActivity.launch(mActivity, defaultBean.homeworkId, defaultBean.questionId)

        }
        // With three topics the label reads "知识点(3)". With no topics the row keeps its layout text
        // and opens no dialog.
        if (defaultBean.topicList.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_topic_value).text =
                "知识点(${defaultBean.topicList.size})"
            findViewById<TextView>(R.id.tv_topic_value).setOnClickListenerNoRepeat {
                LessonTopicDialog(mActivity, defaultBean.topicList).show()
            }
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListenerNoRepeat {
            //提交
            sendAsk()
        }
    }

    /**
     * && binds tighter than ||, so the button is selected when no subject is chosen, or when the
     * text and the image list are both empty. For example, with a subject chosen, empty text and
     * one image, it is not selected.
     */
    fun changeButton() {
        findViewById<TextView>(R.id.tv_submit).isSelected = TextUtils.isEmpty(selectLessonId)
                || TextUtils.isEmpty(findViewById<InputTextView>(R.id.inputTextView).getText())
                && answerImageList.isEmpty()
    }

    override fun createObserver() {
        super.createObserver()
        mViewModel.sendAskResultLiveData.observe(this) {
            if (it.isSuccess()) {
                ToastUtil.show("发送成功")
                // These events tell the question list and the home page to reload, so the new
                // question shows there after finish().
                LiveBus.get().postEvent("ask_list_refer", true) //问老师列表刷新
                LiveBus.get().postEvent("study_all_refer", true) //首页所有数据重新加载
                finish()
            } else {
                ToastUtil.show(it.errorMsg, "发送失败")
            }
        }
    }

    /**
     * Checks run in order: network, subject, text length, then whether there is any content. The
     * first one that fails shows a toast and stops. A question made of images only is allowed.
     */
    private fun sendAsk() {
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil.showShort(R.string.network_error)
            return
        }
        if (TextUtils.isEmpty(selectLessonId)) {
            ToastUtil.show("请先选择学段学科")
            return
        }
        if (findViewById<InputTextView>(R.id.inputTextView).checkMaxLength()) return

        if (TextUtils.isEmpty(findViewById<InputTextView>(R.id.inputTextView).getText()) && answerImageList.isEmpty()) {
            ToastUtil.show("请输入问题内容")
            return
        }
        //先进行图片处理
        SelectMediaHelper.uploadFile(answerImageList, object : SelectMediaHelper.UploadCallback {
            override fun onUploadStart() {
                showLoading()
            }

            override fun onUploading(successNum: Int, totalNum: Int) {
            }

            // On failure the loading indicator is dismissed here. On success it stays up while the
            // request runs.
            override fun onUploadResult(isSuccess: Boolean) {
                if (!isSuccess) {
                    dismissLoading()
                    ToastUtil.show("提交失败，请稍后重试")
                    return
                }
                // A new bean is built instead of reusing defaultBean, so only these fields are
                // sent. The topics are sent as ids only.
                val askReqBean = AskReqBean().also {
                    it.content = findViewById<InputTextView>(R.id.inputTextView).getText()
                    it.answerImageList = answerImageList
                    it.lessonId = selectLessonId
                    it.homeworkId = defaultBean.homeworkId
                    it.questionId = defaultBean.questionId
                    it.topicIds = defaultBean.topicList.map { it.id }
                }
                mViewModel.sendAsk(askReqBean)
            }

        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // The safe call allows for the view lookup returning null during teardown.
        findViewById<SelectMediaView>(R.id.selectMediaView)?.cleanupLocalFiles()
    }

    //设置返回按扭拦截
    override fun onBackPressed() {
        // Back is routed through the same confirmation as the title-bar return, so a draft is not
        // dropped without asking.
        showExitDialog()
    }

    private fun showExitDialog() {
        // With no text and no images there is nothing to lose, so the screen closes at once. A
        // chosen subject alone does not trigger the dialog.
        if (TextUtils.isEmpty(findViewById<InputTextView>(R.id.inputTextView).getText()) && answerImageList.isEmpty()) {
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
            ?.setDoubleButton("取消", "确定", object : CommonDialog.DoubleClickListener {
                override fun onLeftClick(selected: Boolean) {

                }

                // Only the right button ("确定") closes the screen; the left button and a touch
                // outside just dismiss the dialog.
                override fun onRightClick(selected: Boolean) {
                    finish()
                }
            })
            ?.create()?.show()
    }

    //界面有输入框自动隐藏键盘
    override fun autoHideSoftInput(): Boolean {
        return true
    }

}
