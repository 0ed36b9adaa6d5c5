/*
 * School picker. Every text change, and the editor action, trims the input and asks
 * VMLoginSearchSchool for matches; an empty query runs when the screen opens. A successful result
 * replaces the list, while a failure clears it and shows the error. Picking a school copies the
 * loginTab of the previously saved school onto it, saves it as the history school, posts it on
 * "login_refresh_school" and closes the screen.
 */
package cn.com.dratavo.b_module_login.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.afterTextChange
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.data.model.bean.SchoolListBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_login.R
import cn.com.dratavo.b_module_login.viewmodel.VMLoginSearchSchool
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 选择学校：按名称搜索，选中后记为最近登录的学校，并通过 LiveBus "login_refresh_school" 通知登录、绑定、找回密码页面
 */
class SearchSchoolActivity : BaseActivity<VMLoginSearchSchool>() {

    companion object {
        /** @param type 来源：0 账号密码（登录/绑定），1 手机验证码（登录/找回密码） */
        fun launch(context: Context?, type: Int) {
            // A null context starts nothing.
            context?.startActivity(Intent(context, SearchSchoolActivity::class.java).putExtra("type", type))
        }
    }

    private val schoolAdapter = SchoolAdapter()

    override fun layoutId() = R.layout.activity_search_school

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(getString(R.string.select_school))
        val etSearch = findViewById<EditText>(R.id.et_search)
        etSearch.afterTextChange { search(it.toString()) }
        etSearch.setOnEditorActionListener { v, _, _ ->
            search(v.text.toString())
            // Returning true marks the editor action as handled.
            true
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = schoolAdapter
        schoolAdapter.setOnItemClickListener { _, _, position -> select(schoolAdapter.data[position]) }
        // The empty query fills the list before the user types anything.
        search("")
    }

    private fun search(name: String) {
        // Trimming makes " abc " and "abc" the same query.
        mViewModel.searchSchool(name.trim(), "")
    }

    private fun select(school: SchoolListBean) {
        //沿用上次的登录方式
        school.loginTab = CacheUtil.getHistorySchool()?.loginTab ?: 0
        // loginTab is set before saving, so both the saved history and the posted event carry it.
        CacheUtil.saveHistorySchool(school)
        LiveBus.get().postEvent("login_refresh_school", school)
        finish()
    }

    override fun createObserver() {
        mViewModel.searchSchoolData.observe(this) {
            if (it.isSuccess()) {
                schoolAdapter.setList(it.result)
            } else {
                // Passing null to setList clears the rows, so no stale results stay after an
                // error.
                schoolAdapter.setList(null)
                showToast(it.errorMsg)
            }
        }
    }

    /**
     * Binds each school's name and area name into item_search_school.
     */
    class SchoolAdapter : BaseQuickAdapter<SchoolListBean, BaseViewHolder>(R.layout.item_search_school) {
        override fun convert(holder: BaseViewHolder, item: SchoolListBean) {
            holder.setText(R.id.tv_school_name, item.schoolName)
            holder.setText(R.id.tv_area_name, item.areaName)
        }
    }
}
