/*
 * Shows a statistics report web page inside a web view that is tied to a swipe-to-refresh layout.
 * Tapping the class-name label opens a lesson popup. Choosing a lesson sets the label, waits for
 * the school-year request to call back, and then loads the report URL with the lesson, period and
 * user ids. A LiveBus year-change event resets the popup, and the web view's pause, resume and
 * destroy follow the fragment's lifecycle.
 */
package cn.com.dratavo.b_module_statistics.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.WebViewConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.help.SchoolYearHelper
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.widget.popup.MainLessonPopupWindow
import cn.com.dratavo.a_common.app.widget.webview.MyWebView
import cn.com.dratavo.a_common.app.widget.webview.WebViewUtil
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.ui.base.BaseFragment
import cn.com.dratavo.b_module_statistics.R

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class StatisticsReportFragment : BaseFragment<BaseViewModel>() {
    override fun layoutId(): Int {
        return R.layout.fragment_statistics
    }

    /**
     * Stays null until initView runs, and also stays null when there is no context, so every use
     * goes through a safe call.
     */
    var subjectPopupWindow: MainLessonPopupWindow? = null

    override fun initView(savedInstanceState: Bundle?) {
        val statusBarView = requireView().findViewById<View>(R.id.fake_status_bar)
        initFakeStatusView(statusBarView)

        val webView = requireView().findViewById<MyWebView>(R.id.webView)
        // The web view is bound to the SwipeRefreshLayout here, so refresh gestures reach the
        // page.
        webView.bindSwipeRefreshLayout(requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh))

        // The listener is set before the popup exists, and the safe call makes a tap do nothing
        // while the popup is null.
        requireView().findViewById<TextView>(R.id.tv_class_name).setOnClickListenerNoRepeat {
            subjectPopupWindow?.showPopupWindow(requireView().findViewById<TextView>(R.id.tv_class_name))
        }

        // With a null context no popup is created, and the label tap then has no effect.
        subjectPopupWindow = context?.let {
            MainLessonPopupWindow(
                it, true,
                MainLessonPopupWindow.LessonType.REPORT,
                object : MainLessonPopupWindow.Callback {
                    // The click flag is ignored, so every result the popup reports reloads the
                    // page.
                    override fun onResult(lesson: LessonBean, click: Boolean) {
                        selectSubject(lesson)
                    }
                }
            )
        }

        // Both flags must be true before the return button is shown and wired; otherwise it keeps
        // its layout visibility.
        if (ENV.isPocketPhone && ENV.pocketPhoneHideTab) {
            requireView().findViewById<ImageView>(R.id.iv_return_egg).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_return_egg).setOnClickListenerNoRepeat {
                goHome()
            }
        }
    }

    override fun createObserver() {
        // Observed with the fragment as lifecycle owner; only a true value resets the popup, and
        // false or null does nothing.
        LiveBus.get().subscribe("top_subject_refresh_when_year_change", Boolean::class.java).observe(this, {
            if (it == true) {
                subjectPopupWindow?.reset()
            }
        })
    }

    private fun selectSubject(lesson: LessonBean) {
        // Returns early when the label can't be found, so neither the text nor the page changes.
        if (requireView().findViewById<TextView>(R.id.tv_class_name) == null) {
            return
        }

        requireView().findViewById<TextView>(R.id.tv_class_name).text = lesson.lessonName

        // The page load waits for this callback, so no URL is requested until the school-year
        // request reports back.
        SchoolYearHelper.reqSchoolYear(object : SchoolYearHelper.Callback {
            override fun onResult() {
                loadH5(lesson)
            }
        })
    }

    private fun loadH5(lesson: LessonBean) {
        // Common parameters go on first, then lessonId, periodId and the cached user id as
        // studentId, each added through addUrlParams.
        var url = WebViewConfig.getH5Url("/statistics")
        url = WebViewUtil.addCommonParams(url)
        url = WebViewUtil.addUrlParams(url, "lessonId", lesson.lessonId)
        url = WebViewUtil.addUrlParams(url, "periodId", lesson.periodId)
        url = WebViewUtil.addUrlParams(url, "studentId", CacheUtil.getUserId())

        // Safe call: if the web view isn't found, nothing is loaded.
        requireView().findViewById<MyWebView>(R.id.webView)?.loadUrl(url)
    }

    override fun onPause() {
        super.onPause()
        // Passes the fragment's pause on to the web view.
        requireView().findViewById<MyWebView>(R.id.webView)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes the web view after the fragment resumes, matching onPause.
        requireView().findViewById<MyWebView>(R.id.webView)?.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // the fragment view may already be gone here
        view?.findViewById<MyWebView>(R.id.webView)?.destroy()
    }
}
