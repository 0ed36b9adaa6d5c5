/*
 * Shows a full-screen dialog that loads a web page for one homework and question, and closes it
 * from a back button or a page callback. showDialog stores the two ids as arguments and shows the
 * dialog at once. onCreateDialog and getTheme draw the window behind the system bars and hide the
 * status bar. onActivityCreated sizes the window, fits the placeholder bars to the real bar
 * heights, wires the back button and calls updateUI to load the page. onDestroyView tears the web
 * view down.
 */
package cn.com.dratavo.a_common.app.widget.dialog

import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.config.WebViewConfig
import cn.com.dratavo.a_common.app.help.safeDestroyAndRemove
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.TempLogUtil
import cn.com.dratavo.a_common.app.widget.webview.MyWebView
import cn.com.dratavo.a_common.app.widget.webview.WebViewUtil
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ThreadUtils
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class AiReviewDialog : DialogFragment() {
    companion object {
        fun showDialog(
            fragmentManager: FragmentManager,
            homeworkId: String,
            questionId: String
        ): AiReviewDialog {
            val dialog = AiReviewDialog()
            dialog.arguments = Bundle().apply {
                putSerializable("homeworkId", homeworkId)
                putSerializable("questionId", questionId)
            }
            // showNow commits the transaction at once, so the dialog is already attached when it
            // is returned.
            dialog.showNow(fragmentManager, "iaReviewDialog")
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        
        dialog.window?.apply {
            // 1. 系统层面禁止压缩下方区域
            WindowCompat.setDecorFitsSystemWindows(this, false)

            // 2. 隐藏系统状态栏 (WindowInsetsController 适配 Android 11+)
            WindowCompat.getInsetsController(this, decorView)?.hide(WindowInsetsCompat.Type.statusBars())
        }

        return dialog
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.view_pop_ai_review, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        TempLogUtil.debug("onActivityCreated()")
        dialog?.window?.apply {
            //背景透明
            setBackgroundDrawable(BitmapDrawable())
            // Keeps the soft keyboard hidden whenever the window gains focus.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            // 2. 关键：全屏参数
            attributes = attributes.apply {
                width  = WindowManager.LayoutParams.MATCH_PARENT   // 宽充满
                height = WindowManager.LayoutParams.MATCH_PARENT   // 高充满（含状态栏/导航栏）
                gravity = Gravity.BOTTOM
            }
        }
        
        // 按系统状态栏/导航栏高度调整占位视图
        try {
            // getIdentifier returns 0 if the dimen is absent, and getDimensionPixelSize(0) then
            // throws, which the catch below handles by leaving both placeholders at their layout
            // heights.
            val statusBarResId = requireContext().resources.getIdentifier("status_bar_height", "dimen", "android")
            var statusBarHeight = requireContext().resources.getDimensionPixelSize(statusBarResId)
            // A reported height of zero falls back to 2dp, so the placeholder never collapses.
            if (statusBarHeight == 0) {
                statusBarHeight = SizeUtils.dp2px(2f)
            }
            val params = requireView().findViewById<View>(R.id.fake_status_bar).layoutParams
            // Only a placeholder with a fixed positive height is resized. For example, 20px in the
            // layout against a 63px bar becomes 63px, while wrap_content, match_parent and 0 are
            // left alone.
            if (params.height > 0 && params.height != statusBarHeight) {
                params.height = statusBarHeight
                // Reassigning layoutParams makes the view lay itself out again with the new
                // height.
                requireView().findViewById<View>(R.id.fake_status_bar).layoutParams = params
            }
            
            val navigationBarResId = requireContext().resources.getIdentifier("navigation_bar_height", "dimen", "android")
            // Unlike the status bar, a zero height is not replaced here.
            val navigationBarHeight = requireContext().resources.getDimensionPixelSize(navigationBarResId)
            
            val navParams = requireView().findViewById<View>(R.id.fake_navigation_bar).layoutParams
            if (navParams.height > 0 && navParams.height != navigationBarHeight) {
                navParams.height = navigationBarHeight
                requireView().findViewById<View>(R.id.fake_navigation_bar).layoutParams = navParams
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        requireView().findViewById<ImageView>(R.id.iv_return_ai).setOnClickListenerNoRepeat {
            dismiss()
        }
        // A missing argument becomes an empty string and is still added to the URL.
        val homeworkId = arguments?.getString("homeworkId") ?: ""
        val questionId = arguments?.getString("questionId") ?: ""
        updateUI(homeworkId, questionId)
    }

    private fun updateUI(homeworkId: String, questionId: String) {

        // Starts from the report path and adds the common params, then the student, homework and
        // question ids and a timestamp. The millisecond timestamp makes each opening request a
        // different URL.
        val url =
            WebViewConfig.getH5Url("/report/ai-solver").let {
                WebViewUtil.addCommonParams(it)
            }.let {
                WebViewUtil.addUrlParams(it, "studentId", CacheUtil.getUserId())
            }.let {
                WebViewUtil.addUrlParams(it, "homeworkId", homeworkId)
            }.let {
                WebViewUtil.addUrlParams(it, "questionId", questionId)
            }.let {
                WebViewUtil.addUrlParams(it, "timestamp", System.currentTimeMillis().toString())
            }

        requireView().findViewById<MyWebView>(R.id.webView).loadUrl(url)
        requireView().findViewById<MyWebView>(R.id.webView)
            .setJsListener(object : MyWebView.OnJsListener {
                override fun closeAiReview() {
                    dismiss()
                }

                override fun aiReviewStatus(status: String) {
                    // The page may report status off the main thread, so the title change is
                    // posted to the UI thread.
                    ThreadUtils.runOnUiThread {
                        requireView().findViewById<TextView>(R.id.tv_title_ai)?.apply {
                            // Status "1" shows the in-progress title; any other value restores the
                            // plain title.
                            text = if (status == "1") "AI正在努力解题中..." else "AI解题"
                        }
                    }
                }
            })
    }

    override fun onDestroyView() {
        // The web view is destroyed and removed before super, while the dialog's view can still be
        // reached.
        requireView().findViewById<MyWebView>(R.id.webView)?.let {
            it.safeDestroyAndRemove()
        }
        super.onDestroyView()
    }
}
