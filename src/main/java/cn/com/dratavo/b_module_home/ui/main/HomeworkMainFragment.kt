/*
 * Home tab listing either homework or quizzes for the chosen subject, with pull-to-refresh and
 * paged loading. Every request goes through req. req stores the page in pageIndex and calls
 * VmHomeworkList or VmTest, depending on showTest. Both view models' results come back through
 * showPage, which reads that same pageIndex to decide between replacing and appending, and between
 * a full-screen error and a load-more failure. Choosing a subject, switching tabs, or a true
 * "homework_list_refresh" event restarts from page 1. The overview live data fills the summary
 * line separately.
 */
package cn.com.dratavo.b_module_home.ui.main

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.ext.showLoading
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponsePageListT
import cn.com.dratavo.a_common.app.widget.popup.MainLessonPopupWindow
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailReqBean
import cn.com.dratavo.a_common.ui.base.BaseFragment
import cn.com.dratavo.b_module_home.R
import cn.com.dratavo.b_module_home.adapter.HomeworkListAdapter
import cn.com.dratavo.b_module_home.adapter.TestListAdapter
import cn.com.dratavo.b_module_home.ui.detail.HomeworkDetailActivity
import cn.com.dratavo.b_module_home.ui.detail.TestDetailActivity
import cn.com.dratavo.b_module_home.viewmodel.VmHomeworkList
import cn.com.dratavo.b_module_home.viewmodel.VmTest
import com.chad.library.adapter.base.BaseQuickAdapter
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

/**
 * 首页（作业tab）：学科选择、作业概况、作业/测验列表（下拉刷新、上拉分页），点击进入详情
 */
class HomeworkMainFragment : BaseFragment<VmHomeworkList>() {

    /**
     * Scoped to this fragment and created on first use, which is either createObserver or req.
     */
    private val vmTest by lazy { ViewModelProvider(this).get(VmTest::class.java) }
    internal val homeworkAdapter = HomeworkListAdapter(arrayListOf())
    internal val testAdapter = TestListAdapter(arrayListOf())
    /**
     * Chooses which list is shown. The tab listeners write it, and req reads it to pick the view
     * model.
     */
    private var showTest = false
    /**
     * The page most recently requested. showPage interprets every response against it, so req sets
     * it before sending the request.
     */
    private var pageIndex = 1
    var lessonPopupWindow: MainLessonPopupWindow? = null

    override fun layoutId() = R.layout.fragment_homework_main

    override fun initView(savedInstanceState: Bundle?) {
        initFakeStatusView(requireView().findViewById(R.id.fake_status_bar))
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        initLoadSir(recyclerView)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener { req(1) }
        // Load more always asks for the page after the last one requested, for either adapter.
        homeworkAdapter.loadMoreModule.setOnLoadMoreListener { req(pageIndex + 1) }
        testAdapter.loadMoreModule.setOnLoadMoreListener { req(pageIndex + 1) }
        homeworkAdapter.setOnItemClickListener { _, _, i ->
            val item = homeworkAdapter.data[i]
            // Homework detail also receives the lesson id; quiz detail gets only the id and name.
            HomeworkDetailActivity.launch(mActivity, HomeworkDetailReqBean(item.id, item.name, item.lessonId))
        }
        testAdapter.setOnItemClickListener { _, _, i ->
            TestDetailActivity.launch(mActivity, HomeworkDetailReqBean(testAdapter.data[i].id, testAdapter.data[i].quizName))
        }
        recyclerView.adapter = homeworkAdapter

        val tvLesson = requireView().findViewById<TextView>(R.id.tv_class_name)
        // The listener reads lessonPopupWindow at click time, so assigning the popup on the next
        // line still works.
        tvLesson.setOnClickListenerNoRepeat { lessonPopupWindow?.showPopupWindow(tvLesson) }
        lessonPopupWindow = MainLessonPopupWindow(mActivity, false, MainLessonPopupWindow.LessonType.HOME,
            object : MainLessonPopupWindow.Callback {
                override fun onResult(lesson: LessonBean, click: Boolean) {
                    tvLesson.text = lesson.lessonName
                    // Selecting a lesson updates the label and reloads page 1 of whichever list is
                    // showing.
                    req(1)
                }
            })
        listOf(R.id.tv_tab_homework, R.id.tv_tab_test).forEachIndexed { index, id ->
            requireView().findViewById<View>(id).setOnClickListenerNoRepeat {
                showTest = index == 1
                // Tab 0 is homework and tab 1 is quizzes. The adapter is swapped before req(1), so
                // the reply replaces that adapter's list.
                recyclerView.adapter = if (showTest) testAdapter else homeworkAdapter
                req(1)
            }
        }
    }

    private fun req(page: Int) {
        pageIndex = page
        // Only the first page uses the full-screen loading state; later pages rely on the
        // adapter's load-more footer.
        if (page == 1) loadservice.showLoading()
        if (showTest) vmTest.testList(page) else mViewModel.homeworkList(page)
    }

    override fun createObserver() {
        LiveBus.get().subscribe("top_subject_refresh_when_year_change", Boolean::class.java).observe(viewLifecycleOwner) {
            // A true "top_subject_refresh_when_year_change" event resets the subject popup.
            if (it == true) lessonPopupWindow?.reset()
        }
        LiveBus.get().subscribe("homework_list_refresh", Boolean::class.java).observe(viewLifecycleOwner) {
            if (it == true) req(1)
        }
        mViewModel.homeWorkListLiveData.observe(viewLifecycleOwner) { showPage(it, homeworkAdapter) }
        vmTest.testListLiveData.observe(viewLifecycleOwner) { showPage(it, testAdapter) }
        mViewModel.homeWorkListOverviewLiveData.observe(viewLifecycleOwner) {
            // The summary changes only for a successful response with a non-null result. An empty
            // averageScoreRate is shown as "--".
            it.result?.takeIf { _ -> it.isSuccess() }?.let { o ->
                requireView().findViewById<TextView>(R.id.tv_overview).text =
                    getString(R.string.home_overview, o.homeworkNum, o.homeworkSubmitNum, o.averageScoreRate.ifEmpty { "--" })
            }
        }
    }

    private fun <T> showPage(response: HttpResponsePageListT<T>, adapter: BaseQuickAdapter<T, *>) {
        // The refresh spinner is stopped whatever the outcome.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        val loadMore = adapter.loadMoreModule
        if (!response.isSuccess()) {
            // A failure on page 1 shows the empty state with the error message. On later pages it
            // only marks load-more as failed, so the rows already loaded stay.
            if (pageIndex == 1) loadservice.showEmpty(response.errorMsg) else loadMore.loadMoreFail()
            return
        }
        if (pageIndex == 1) adapter.setList(response.result.data) else adapter.addData(response.result.data)
        // The empty state is chosen by the adapter's total data, not this page's size, so an empty
        // later page leaves earlier rows visible.
        if (adapter.data.isEmpty()) loadservice.showEmpty() else loadservice.showSuccess()
        // Example: with pageCount 3, reaching page 3 ends loading more, while page 2 completes so
        // the next scroll asks for page 3.
        if (pageIndex >= response.result.pageCount) loadMore.loadMoreEnd() else loadMore.loadMoreComplete()
    }
}
