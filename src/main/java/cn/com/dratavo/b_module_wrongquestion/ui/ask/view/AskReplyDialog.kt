/*
 * Presents a bottom-anchored dialog where the user writes a text reply and attaches media for the
 * item identified by askItemId, then submits it. Text changes and media results both call
 * changeButton, which dims the confirm button while there is neither text nor an image. On
 * confirm, sendAskReply checks the network, the length and emptiness, then uploads answerImageList
 * through SelectMediaHelper. Only after a successful upload does it post an AskReplyReqBean on the
 * IO dispatcher. The caller's Callback hears when loading starts and stops and when a send
 * succeeds; the dialog dismisses itself only on success.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.ask.view

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import cn.com.dratavo.a_common.app.util.SoftInputUtils
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.media.InputTextView
import cn.com.dratavo.a_common.app.widget.media.SelectMediaHelper
import cn.com.dratavo.a_common.app.widget.media.SelectMediaView
import cn.com.dratavo.a_common.data.ebook.ImageItem
import cn.com.dratavo.a_common.data.model.bean.AskReplyReqBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import cn.com.dratavo.b_module_wrongquestion.R

import com.luck.picture.lib.entity.LocalMedia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

class AskReplyDialog(
    context: Context,
    var askItemId: String,
    var callback: Callback?
) : Dialog(context, R.style.NormalDialog) {

    /**
     * Shared by the media callback, changeButton and sendAskReply; the same list object goes into
     * the request bean, and each media result clears and refills it rather than appending.
     */
    private val answerImageList: ArrayList<ImageItem> = arrayListOf()

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_ask_reply_bottom, null)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListenerNoRepeat {
            dismiss()
        }
        view.findViewById<View>(R.id.tv_confirm).setOnClickListenerNoRepeat {
            sendAskReply()
        }
        // consume clicks on the content area
        view.findViewById<View>(R.id.ll_content_reply).setOnClickListenerNoRepeat {
        }
        // Must run before the findViewById calls below, since Dialog.findViewById searches the
        // content view set here.
        setContentView(view)

        setCancelable(true)
        setCanceledOnTouchOutside(true)


        findViewById<InputTextView>(R.id.inputTextView).init(1000, "请输入回复内容")
        findViewById<InputTextView>(R.id.inputTextView).setTextChangedCallback(object :
            InputTextView.Callback {
            override fun afterTextChanged(text: String) {
                changeButton()
            }
        })

        findViewById<SelectMediaView>(R.id.replyMediaView).run {
            init(false,false,false, object : SelectMediaView.Callback {
                override fun onMediaResult(mediaList: ArrayList<LocalMedia>) {
                    answerImageList.clear()
                    answerImageList.addAll(SelectMediaHelper.switchFile(mediaList))
                    // Upload begins as soon as media is chosen, with no callback; sendAskReply
                    // calls uploadFile again with a callback and waits for its result before
                    // posting.
                    SelectMediaHelper.uploadFile(answerImageList)
                    changeButton()
                }
            })
        }

        // Starting empty means changeButton below sets the confirm button to 0.4 alpha.
        answerImageList.clear()
        findViewById<InputTextView>(R.id.inputTextView).clearText()
        changeButton()
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the input stays visible in
        // this full-width sheet pinned to the bottom.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window?.setGravity(Gravity.BOTTOM)

        setOnDismissListener {
            //释放媒体资源
            findViewById<SelectMediaView>(R.id.replyMediaView)?.cleanupLocalFiles()
        }
    }



    private fun changeButton() {
        // Example: empty text with one image gives true and alpha 1.0; empty text and no image
        // gives 0.4. Alpha is only visual, so clicks still reach sendAskReply, which repeats the
        // check.
        val showColor = !TextUtils.isEmpty(findViewById<InputTextView>(R.id.inputTextView).getText())
                || answerImageList.isNotEmpty()
        findViewById<TextView>(R.id.tv_confirm).alpha = if (showColor) 1.0f else 0.4f
    }

    private fun sendAskReply() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showShort(R.string.network_error)
            return
        }
        // A true result stops the send; any message to the user comes from InputTextView itself.
        if (findViewById<InputTextView>(R.id.inputTextView).checkMaxLength()) {
            return
        }

        if (TextUtils.isEmpty(findViewById<InputTextView>(R.id.inputTextView).getText()) && answerImageList.isEmpty()) {
            ToastUtil.show("请输入回复内容")
            return
        }
        // onUploadStart turns loading on, and each later exit (failed upload, server reply or
        // thrown exception) turns it off again.
        SelectMediaHelper.uploadFile(answerImageList, object : SelectMediaHelper.UploadCallback {
            override fun onUploadStart() {
                callback?.onLoad(true)
            }

            override fun onUploadResult(success: Boolean) {
                if (!success) {
                    callback?.onLoad(false)
                    ToastUtil.show("提交失败，请稍后重试")
                    return
                }
                val askReplyReqBean = AskReplyReqBean().apply {
                    onlineQuestionId = this@AskReplyDialog.askItemId
                    content = findViewById<InputTextView>(R.id.inputTextView).getText()
                    this.answerImageList = this@AskReplyDialog.answerImageList
                    this.microlectureIdList = arrayListOf<String>()
                }
                // The request runs on Dispatchers.IO, while the onSuccess and onFailure blocks run
                // back on the main thread, where toasts and dismiss are allowed; runCatching
                // routes any thrown exception to onFailure.
                MainScope().launch {
                    runCatching {
                        withContext(Dispatchers.IO) {
                            HttpRequestManger.apiService.sendAskReply(askReplyReqBean)
                        }
                    }.onSuccess {
                        callback?.onLoad(false)
                        // A reply that arrives but reports failure leaves the dialog open, so the
                        // entered text and images remain for another try.
                        if (it.isSuccess()) {
                            callback?.sendSuccess()
                            ToastUtil.show("发送成功")
                            dismiss()
                        } else {
                            ToastUtil.show(it.errorMsg, "发送失败")
                        }
                    }.onFailure {
                        callback?.onLoad(false)
                        ToastUtil.show("发送失败")
                    }
                }
            }

            override fun onUploading(progress: Int, total: Int) {
            }
        })
    }

    /**
     * On each ACTION_DOWN outside the focused EditText's global visible rectangle, focus is
     * cleared and the keyboard hidden. The event is always passed to super, so taps still reach
     * their targets, and any Throwable is swallowed so dispatch goes on.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        try {
            ev.let {
                if (it.action == MotionEvent.ACTION_DOWN) {
                    var mLastFocusEditText = currentFocus
                    if (mLastFocusEditText is EditText) {
                        val rect = Rect()
                        mLastFocusEditText.getGlobalVisibleRect(rect)
                        if (!rect.contains(it.rawX.toInt(), it.rawY.toInt())) {
                            mLastFocusEditText.clearFocus()
                            SoftInputUtils.hideSoftInput(context, mLastFocusEditText)
                        }
                    }
                }
            }
        } catch (_: Throwable) {
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * onLoad(true) fires when the upload starts, and onLoad(false) fires at every end. sendSuccess
     * fires only when the server reports success, just before the dialog dismisses.
     */
    interface Callback {
        fun onLoad(isLoading: Boolean)
        fun sendSuccess()
    }

}
