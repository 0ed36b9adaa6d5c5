/*
 * Shows one test's results per lesson in a pull-to-refresh list. initView reads the request bean
 * from the launching intent, adds a header and the adapter, shows the loading state and calls
 * reqList. reqList checks the network and asks VmTest for details by homework id. The observer set
 * up in createObserver then fills the shared testItemList, sets the header labels and adapter
 * flags from scoreTypes, and refreshes the list. Each row that is not the total row opens a report
 * screen for its lesson.
 */
package cn.com.dratavo.b_module_home.ui.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.ext.showLoading
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.TitleBar
import cn.com.dratavo.a_common.data.model.bean.TestDetailBean
import cn.com.dratavo.a_common.data.model.bean.TestLessonBean
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailReqBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_home.R
import cn.com.dratavo.b_module_home.viewmodel.VmTest

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import me.hgj.jetpackmvvm.ext.util.formatScore
import me.hgj.jetpackmvvm.ext.util.toIntOrZero
import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

class TestDetailActivity : BaseActivity<VmTest>() {
    companion object {
        /**
         * The bean is stored under the key "reqHomeworkBean", which initView reads back with a
         * non-null cast, so an intent without this extra makes that cast throw.
         */
        fun launch(context: Context, homework: HomeworkDetailReqBean) {
            val intent = Intent(context, TestDetailActivity::class.java)
            intent.putExtra("reqHomeworkBean", homework)
            context.startActivity(intent)
        }
    }

    private lateinit var reqHomeworkBean: HomeworkDetailReqBean
    private var titleBar: TitleBar? = null
    override fun layoutId(): Int {
        return R.layout.fragment_test_detail
    }

    private var testId = ""
    var testItemList = arrayListOf<TestLessonBean>()
    /**
     * The adapter is built on testItemList itself, so the observer changes that list in place and
     * then calls notifyDataSetChanged instead of passing in a new list.
     */
    var testItemAdapter = ListAdapter(testItemList)
    override fun initView(savedInstanceState: Bundle?) {
        // This must run before reqList or the observer read testId or reqHomeworkBean, because
        // reading a lateinit property before it is set throws.
        reqHomeworkBean = intent.getSerializableExtra("reqHomeworkBean") as HomeworkDetailReqBean
        testId = reqHomeworkBean.homeworkId
        titleBar = this.initTitleBar(reqHomeworkBean.homeworkName)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener { reqList() }
        val header = LayoutInflater.from(mActivity).inflate(R.layout.fragment_test_detail_header, null, false)
        testItemAdapter.addHeaderView(header)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = testItemAdapter
        initLoadSir(findViewById<RecyclerView>(R.id.recyclerView))
        loadservice.showLoading()
        reqList()
    }

    private fun reqList() {
        // When offline, this stops the spinner and shows the empty state without calling the view
        // model, so no result reaches the observer.
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil.showShort(getString(R.string.network_error))
            loadservice.showEmpty()
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = true
            return
        }
        mViewModel.testDetail(testId)
    }

    override fun createObserver() {
        super.createObserver()
        mViewModel.testDetailLiveData.observe(this) { result ->
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = true
            if (result.isSuccess()) {
                // An empty lesson list shows the empty state and returns early, so the rows from
                // any earlier load stay in testItemList.
                if (result?.result?.lessonScoreList?.isEmpty() == true) {
                    loadservice.showEmpty()
                    return@observe
                } else {
                    loadservice.showSuccess()
                }
                testItemList.clear()
                testItemList.addAll(result?.result?.lessonScoreList ?: arrayListOf())
                // A scoreTypes containing "1" turns on scores and one containing "2" turns on
                // levels. Both can be on, and then both columns show.
                val showScore = result?.result?.quizReportPublic?.scoreTypes?.contains("1") == true
                val showLevel = result?.result?.quizReportPublic?.scoreTypes?.contains("2") == true
                // The header labels use the same two flags as the rows, so the header and the rows
                // show the same columns.
                findViewById<TextView>(R.id.label_score).visibility = if (showScore) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.label_level).visibility = if (showLevel) View.VISIBLE else View.GONE
                testItemAdapter.showScore = showScore
                testItemAdapter.showLevel = showLevel
                // The title becomes the prefix of the report screen name that each row's click
                // builds.
                testItemAdapter.title = reqHomeworkBean.homeworkName
                testItemAdapter.notifyDataSetChanged()
            } else {
                loadservice.showEmpty(result.errorMsg)
            }
        }
    }

    class ListAdapter(data: MutableList<TestLessonBean>?) :
        BaseQuickAdapter<TestLessonBean, BaseViewHolder>(
            R.layout.fragment_test_detail_item, data
        ) {
         var showScore = false
         var showLevel = false
        var title:String = ""
        override fun convert(holder: BaseViewHolder, item: TestLessonBean) {
            holder.setText(R.id.tv_lesson, item.lessonName.toStringNotNull())
            holder.setText(R.id.tv_score, item.statsScore.formatScore())
            holder.setText(R.id.tv_level, item.levelName.toStringNotNull())
            holder.setGone(R.id.tv_score, !showScore)
            holder.setGone(R.id.tv_level, !showLevel)
            // A lessonType of "1" marks the total row. Its name is replaced with "总分", and its
            // action button is swapped for the tv_action_null placeholder.
            val totalScoreItem = item.lessonType == "1"

            if (totalScoreItem) {
                holder.setText(R.id.tv_lesson, "总分")
            } else if (item.studentType.toIntOrZero() > 0) {
                holder.setText(R.id.tv_score, item.studentTypeName)
                holder.setText(R.id.tv_level, item.studentTypeName)
            }
            //总分行不显示操作按钮
            holder.getView<View>(R.id.tv_action).visibility =
                if (totalScoreItem) View.GONE else View.VISIBLE
            holder.getView<View>(R.id.tv_action_null).visibility =
                if (totalScoreItem) View.VISIBLE else View.GONE
            // The listener is set on every row, including total rows where tv_action is hidden.
            // For example, title "Midterm" and lesson "Math" open the report named "Midterm-Math"
            // for the item's homeworkId.
            holder.getView<View>(R.id.tv_action).setOnClickListenerNoRepeat {
                HomeworkDetailActivity
                    .launch4TestReport(
                        context,
                        HomeworkDetailReqBean(
                            item.homeworkId.toStringNotNull(), "$title-"+item.lessonName.toStringNotNull()
                        )
                    )
            }
        }
    }


}
