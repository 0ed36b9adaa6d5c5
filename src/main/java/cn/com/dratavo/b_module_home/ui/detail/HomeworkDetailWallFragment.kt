/*
 * Shows the good answers and typical mistakes for one homework. A LiveBus event carrying a
 * HomeworkDetailReqBean stores that homework and asks the view model for its wall. The view
 * model's homeWorkWallData result then fills the header counts and the list shared with the
 * adapter. Pull-to-refresh repeats the request for the last stored homework. A second LiveBus
 * event, carrying a tapped user entry, flattens every sequence's users into matching description
 * and image lists and opens the image viewer at the tapped entry.
 */
package cn.com.dratavo.b_module_home.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.data.model.bean.HomeWorkWallBean
import cn.com.dratavo.a_common.data.model.bean.ImageCombineWrapperBean
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailReqBean
import cn.com.dratavo.a_common.ui.base.BaseFragment
import cn.com.dratavo.a_common.ui.image.ImageCombineActivity
import cn.com.dratavo.b_module_home.R
import cn.com.dratavo.b_module_home.adapter.HomeworkDetailWallAdapter
import cn.com.dratavo.b_module_home.viewmodel.VmHomeworkWall
import kotlinx.android.synthetic.main.fragment_homework_detail_wall.*
import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.network.NetworkUtil

/**
 * 学生作业详情-优秀答案和典型错误
 */
class HomeworkDetailWallFragment : BaseFragment<VmHomeworkWall>() {

    /**
     * The adapter holds this same list instance, so the code changes it in place with clear and
     * addAll instead of replacing it, then calls notifyDataSetChanged.
     */
    private val homeWorkWallSeqList = arrayListOf<HomeWorkWallBean.WallSeqBean>()
    private val homeworkWallAdapter = HomeworkDetailWallAdapter(homeWorkWallSeqList)

    /**
     * 顶部获取是优秀答案或者典型错误tab布局view
     */
    private lateinit var headerView: View
    private lateinit var tagView: View

    /**
     * Stays null until the first "homework_detail_req_wall" event. Any refresh before that passes
     * a null homeworkId through toStringNotNull.
     */
    private var preOrNextHomework: HomeworkDetailReqBean? = null

    override fun layoutId() = R.layout.fragment_homework_detail_wall

    override fun initView(savedInstanceState: Bundle?) {
        initLoadSir(recycleView)
        swipeRefresh.setOnRefreshListener {
            reqHomeworkList()
        }
        homeworkWallAdapter.setOnItemClickListener { adapter, view, position ->
        }
        recycleView.adapter = homeworkWallAdapter
        (recycleView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The header is added once here and is later read by the result observer to set the two
        // count labels.
        headerView =
            LayoutInflater.from(context).inflate(R.layout.fragment_homework_detail_wall_header, null, false)
        tagView = headerView.findViewById(R.id.ll_group_tab)
        homeworkWallAdapter.addHeaderView(headerView)
    }

    private fun reqHomeworkList() {
        // When offline, the refresh spinner is switched off before returning, so it doesn't keep
        // spinning with no request running.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showShort(getString(R.string.network_error))
            swipeRefresh.isRefreshing = false
            return
        }
        swipeRefresh.isRefreshing = true
        mViewModel.homeworkWallList(preOrNextHomework?.homeworkId.toStringNotNull())
    }

    override fun createObserver() {
        //设置更新页面数据
        LiveBus.get().subscribe("homework_detail_req_wall", HomeworkDetailReqBean::class.java)
            .observe(this) {
                it?.let {
                    preOrNextHomework = it
                    reqHomeworkList()
                }
            }
        //打开wall的图片详情
        LiveBus.get().subscribe("homework_detail_wall_detail", HomeWorkWallBean.WallSeqUserBean::class.java)
            .observe(this) {
                it?.let {
                    val imgDescList = ArrayList<String>()
                    val imgList = ArrayList<ArrayList<String>>()
                    // Starts at -1 so the first increment gives 0, matching the positions in
                    // imgList. With sequence A holding two users and B holding one, tapping B's
                    // user gives indexClick 2.
                    var index: Int = -1
                    // Stays 0 when no user in the list equals the tapped entry.
                    var indexClick: Int = 0
                    homeWorkWallSeqList.forEach { wallSeqBean ->
                        wallSeqBean.homeworkWallUserList?.forEach { userBean ->
                            index++
                            if (it == userBean) {
                                indexClick = index
                            }

                            // A reviewTag of "1" gives the good-answer label with the user's name.
                            // Any other value, including null, gives the typical-mistake label.
                            val typeReview = if (userBean.reviewTag == "1") {
                                "优秀答案：" + userBean.userName
                            } else {
                                "典型错误"
                            }
                            //XX班XX题（优秀答案：XXX）或者 XX班XX题（典型错误）
                            imgDescList.add("${wallSeqBean.seqNumName}（$typeReview）")

                            // Each group lists the question images first and this user's answer
                            // image last. A question with two images gives three URLs.
                            val singleImageUrlList: ArrayList<String> = arrayListOf<String>()

                            wallSeqBean.questionUrls?.forEach { questionUrl ->
                                //提问图片
                                singleImageUrlList.add(HttpConfig.fullUrl(questionUrl))
                            }
                            //答案图片
                            singleImageUrlList.add(HttpConfig.fullUrl(userBean.homeworkWallUrl))
                            imgList.add(singleImageUrlList)
                        }
                    }

                    // imgDescList and imgList get one entry per user, in the same order, so
                    // indexClick selects the same item in both.
                    ImageCombineActivity.launch(mActivity, ImageCombineWrapperBean(indexClick, imgDescList, imgList))
                }
            }
        mViewModel.homeWorkWallData.observe(viewLifecycleOwner, {

            // Runs for every result, success or failure, so the spinner always stops and
            // pull-to-refresh is enabled again.
            swipeRefresh.isRefreshing = false
            swipeRefresh.isEnabled = true
            if (it.isSuccess() && it.result != null) {
                it.result?.apply {
                    headerView.findViewById<TextView>(R.id.tv_right).text = goodAnswerNumber
                    headerView.findViewById<TextView>(R.id.tv_wrong).text = typicalMistakeNumber
                    // The list is cleared before the empty check, so an empty result also drops
                    // the previous rows.
                    homeWorkWallSeqList.clear()
                    if (homeworkWallQuestionList.isNullOrEmpty()) {
                        loadservice.showEmpty("暂无优秀答案和典型错误哦")
                    } else {
                        homeWorkWallSeqList.clear()
                        homeWorkWallSeqList.addAll(homeworkWallQuestionList!!)
                        homeworkWallAdapter.notifyDataSetChanged()
                        loadservice.showSuccess()
                    }
                }
            } else {
                // On failure, or on a successful response with no result, the error is shown and
                // the empty state is displayed.
                showToast(it.errorMsg)
                loadservice.showEmpty("暂无优秀答案和典型错误哦")
            }
        })

    }
}
