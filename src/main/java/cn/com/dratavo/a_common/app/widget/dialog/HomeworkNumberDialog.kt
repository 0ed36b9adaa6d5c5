/*
 * Shows a full-width input dialog at the bottom of the screen, with a VerifyEditText set to
 * verifyCount cells, and passes the entered text to callback. Confirm stays dimmed and disabled
 * until the field reports complete, and any later change turns it off again. show opens the soft
 * keyboard and dismiss hides it. Confirm then runs sendAskReply, which needs a network.
 */
package cn.com.dratavo.a_common.app.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.edittext.VerifyEditText

import com.blankj.utilcode.util.KeyboardUtils

import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

class HomeworkNumberDialog(context: Context, var verifyCount:Int, var callback: Callback?) :
    Dialog(context, R.style.NormalDialog) {
    interface Callback{
        fun onResult(result: String)
    }

    init {
        val rootView: View =
            LayoutInflater.from(context).inflate(R.layout.dialog_homework_number, null)
        rootView.findViewById<View>(R.id.tv_cancel).setOnClickListenerNoRepeat {
            dismiss()
        }

        rootView.findViewById<View>(R.id.tv_confirm).setOnClickListenerNoRepeat {
            //发送回复
            sendAskReply()
        }
        // Swallow clicks on the content area
        rootView.findViewById<View>(R.id.ll_content_reply).setOnClickListenerNoRepeat {

        }
        setContentView(rootView)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // These lookups search the content view, so they must run after setContentView; confirm
        // starts at 40% alpha and disabled.
        findViewById<TextView>(R.id.tv_confirm).setAlpha(0.4f)
        findViewById<TextView>(R.id.tv_confirm).setEnabled(false)
        findViewById<VerifyEditText>(R.id.verifyEditText).setVerifyCount(verifyCount)
        findViewById<VerifyEditText>(R.id.verifyEditText).addInputCompleteListener(object:
            VerifyEditText.InputCompleteListener {
            override fun change(content: String?) {
                findViewById<TextView>(R.id.tv_confirm).setAlpha(0.4f)
                findViewById<TextView>(R.id.tv_confirm).setEnabled(false)
            }

            override fun complete(content: String) {
                findViewById<TextView>(R.id.tv_confirm).setAlpha(1f)
                findViewById<TextView>(R.id.tv_confirm).setEnabled(true)
            }

        })
        // ADJUST_RESIZE shrinks the window above the keyboard so the bottom panel stays visible.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        setOnDismissListener {
        }
    }


    override fun show() {
        super.show()
        // Clearing FLAG_NOT_FOCUSABLE after super.show lets the window take focus so the keyboard
        // can attach, and the 100 ms delay lets the window gain focus first.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        findViewById<VerifyEditText>(R.id.verifyEditText).postDelayed({
            findViewById<VerifyEditText>(R.id.verifyEditText).showSoftKeyBoard()
        }, 100)
    }

    override fun dismiss() {
        // The keyboard is hidden before super.dismiss, while the edit text is still attached;
        // cancel, outside taps and confirm all pass through here.
        KeyboardUtils.hideSoftInput(findViewById<VerifyEditText>(R.id.verifyEditText))
        super.dismiss()
    }



    private fun sendAskReply() {
        // Without a network only a toast appears, and the dialog stays open with its input kept.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showShort(R.string.network_error)
            return
        }
        // The content is read before dismiss, and the callback runs after the dialog has closed.
        val result = findViewById<VerifyEditText>(R.id.verifyEditText).getContent()
        dismiss()
        callback?.onResult(result)
    }

}
