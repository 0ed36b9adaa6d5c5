/*
 * Loads the wrong-question topic list and marks a topic selected when its id is already in
 * CacheUtil.studyFilterBean.topicIds. Two lists are kept: allTopics holds every topic, and
 * shownTopics is the part the search box lets through. Selection is stored on TopicBean objects
 * shared by both lists, so filtering never loses it. Confirm writes the chosen ids and topics back
 * to the shared filter, posts a refresh event for the wrong-question list and closes the screen.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong.filter

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.ext.showLoading
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.data.model.bean.TopicBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.adapter.KnowledgePointsAdapter
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmWrong

import me.hgj.jetpackmvvm.ext.view.afterTextChange
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

/**
 * 错题本知识点筛选：列出当前学科错题涉及的知识点，可搜索、多选，确定后按所选知识点刷新错题列表
 */
class KnowledgePointsActivity : BaseActivity<VmWrong>() {

    private val allTopics = ArrayList<TopicBean>()
    private val shownTopics = ArrayList<TopicBean>()
    /**
     * The adapter holds shownTopics itself, so showTopics refills that list instead of replacing
     * it.
     */
    private val pointsAdapter = KnowledgePointsAdapter(shownTopics)

    override fun layoutId(): Int = R.layout.activity_wrong_knowledge_points

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("知识点筛选")
        findViewById<RecyclerView>(R.id.recyclerView).adapter = pointsAdapter
        pointsAdapter.setOnItemClickListener { _, _, position -> pointsAdapter.setCheck(position) }

        val etSearch = findViewById<EditText>(R.id.et_search)
        etSearch.afterTextChange {
            // The clear icon shows only while the box has text, and every edit filters the list
            // again.
            findViewById<ImageView>(R.id.iv_clear).visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            showTopics(it.trim())
        }
        findViewById<ImageView>(R.id.iv_clear).setOnClickListenerNoRepeat { etSearch.setText("") }
        findViewById<TextView>(R.id.tv_reset).setOnClickListenerNoRepeat {
            // Clears the selection on every topic, including those hidden by the current search.
            allTopics.forEach { it.isSelected = false }
            pointsAdapter.setReset()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListenerNoRepeat { confirm() }

        initLoadSir(findViewById<RecyclerView>(R.id.recyclerView), "暂无知识点")
        loadservice.showLoading()
        mViewModel.wrongTopicList()
    }

    override fun createObserver() {
        mViewModel.wrongTopicListLiveData.observe(this) {
            if (!it.isSuccess()) {
                loadservice.showEmpty(it.errorMsg)
                return@observe
            }
            // Restores the previous filter selection from the cached ids.
            val selectIds = CacheUtil.studyFilterBean.topicIds
            allTopics.clear()
            it.result.forEach { topic ->
                topic.isSelected = selectIds.contains(topic.id)
                allTopics.add(topic)
            }
            if (allTopics.isEmpty()) loadservice.showEmpty("暂无知识点") else loadservice.showSuccess()
            // Applies the current search text again, so a keyword typed before loading finished
            // still filters.
            showTopics(findViewById<EditText>(R.id.et_search).text.toString().trim())
        }
    }

    /** 按关键字过滤知识点，关键字高亮 */
    private fun showTopics(keyword: String) {
        shownTopics.clear()
        // Matches a substring without regard to case, so "Func" matches "function". An empty
        // keyword shows all topics.
        shownTopics.addAll(allTopics.filter { keyword.isEmpty() || it.name.contains(keyword, true) })
        pointsAdapter.setSearchText(keyword)
        pointsAdapter.notifyDataSetChanged()
    }

    private fun confirm() {
        val selected = allTopics.filter { it.isSelected }
        // With nothing selected, both cached lists become empty, which clears the topic filter.
        CacheUtil.studyFilterBean.topicIds = ArrayList(selected.map { it.id })
        CacheUtil.studyFilterBean.topicList = ArrayList(selected)
        LiveBus.get().postEvent("wrong_tab_list_refer", true)
        finish()
    }
}
