/*
 * Lets a user pick one of the schools bound to a unionId and log in there. launch passes unionId,
 * authCode and wxState as extras. initView reads them back and requests the bound-school list, and
 * the observers react to the replies. A tap in ListAdapter marks the tapped row selected and
 * clears the rest, then the item listener refreshes the login button. The login button reads that
 * selection into schoolId and schoolUrl. A successful login caches the user, opens the main screen
 * and posts login_success_close_page.
 */
package cn.com.dratavo.b_module_login.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.navMainActivity
import cn.com.dratavo.a_common.app.ext.setBold
import cn.com.dratavo.a_common.app.ext.setSelectColor
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseListT
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.data.model.bean.SchoolListBean
import cn.com.dratavo.a_common.data.model.bean.base.UserInfo
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_login.R
import cn.com.dratavo.b_module_login.viewmodel.VMLogin

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class BindSchoolListActivity : BaseActivity<VMLogin>() {

    companion object {
        /**
         * Does nothing when context is null. The three extras are read back under the same keys in
         * initView.
         */
        fun launch(context: Context?, unionId: String, authCode: String, wxState: String) {
            context?.run {
                val it = Intent(this, BindSchoolListActivity::class.java)
                it.putExtra("unionId", unionId)
                it.putExtra("authCode", authCode)
                it.putExtra("wxState", wxState)
                startActivity(it)
            }
        }
    }

    /**
     * Backs listAdapter. selectSchoolToLogin and checkButtonStatus scan this list for rows whose
     * isSelect flag is set.
     */
    private var schoolList = ArrayList<SchoolListBean>()
    private var listAdapter = ListAdapter(schoolList)

    private var unionId = ""
    private var authCode = ""
    private var wxState = ""

    /**
     * Holds the last selected school. It is overwritten when a selected row is found but never
     * cleared, so an earlier choice stays if no row is selected later.
     */
    private var schoolId = ""
    private var schoolUrl = ""

    override fun layoutId(): Int {
        return R.layout.fragment_bind_school_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Missing extras fall back to empty strings, so getWxBindSchoolList is still called, with
        // an empty unionId.
        unionId = intent?.getStringExtra("unionId") ?: ""
        authCode = intent?.getStringExtra("authCode") ?: ""
        wxState = intent?.getStringExtra("wxState") ?: ""

        setOnClick()
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.adapter = listAdapter

        mViewModel.getWxBindSchoolList(unionId)

        // Runs before any school list arrives, while schoolId is still empty.
        checkButtonStatus()
    }

    private fun setOnClick() {

        findViewById<TextView>(R.id.btn_cancel).setOnClickListenerNoRepeat{
            finish()
        }

        findViewById<TextView>(R.id.btn_login).setOnClickListenerNoRepeat{
            selectSchoolToLogin()
        }

        //选中学校后刷新登录按钮状态
        listAdapter.setOnItemClickListener { _, _, _ ->
            checkButtonStatus()
        }
    }

    private fun selectSchoolToLogin() {
        // If several rows were flagged, the last one wins. ListAdapter's click handling normally
        // leaves a single one.
        for (schoolBean in schoolList) {
            if (schoolBean.isSelect) {
                schoolId = schoolBean.schoolId
                schoolUrl = schoolBean.serverUrl
            }
        }

        // With no selection the request is not sent, and the user only gets a hint toast.
        if (TextUtils.isEmpty(schoolId)) {
            ToastUtil.showShort(getString(R.string.select_school))
            return
        }

        mViewModel.loginForWechatBySchoolId(schoolId, schoolUrl, authCode, wxState)
    }

    override fun createObserver() {
        super.createObserver()

        mViewModel.wxBindSchoolListLiveData.observe(this, Observer<HttpResponseListT<SchoolListBean>> {
            // An empty list is handled like a failure: the error message is shown and the screen
            // closes, since there is nothing to choose.
            if (it.isSuccess() && it.result.isNotEmpty()) {
                listAdapter.setList(it.result)
            } else {
                ToastUtil.showShort(it.errorMsg)
                finish()
            }
        })

        mViewModel.loginData.observe(this, Observer<HttpResponseObjT<UserInfo>> {
            if (it.isSuccess() && it.result != null) {
                CacheUtil.setLoginUserInfo(it.result)
                mActivity.navMainActivity()
                // Posted after navMainActivity, under the key login_success_close_page, for any
                // LiveBus listeners of that key.
                LiveBus.get().postEvent("login_success_close_page", true)
            } else {
                showToast(it.errorMsg)
            }
        })
    }

    private fun checkButtonStatus() {
        for (schoolBean in schoolList) {
            if (schoolBean.isSelect) {
                schoolId = schoolBean.schoolId
            }
        }
        // isSelected is true while no school has been chosen and false once schoolId is set.
        findViewById<TextView>(R.id.btn_login).isSelected = TextUtils.isEmpty(schoolId)
    }

    /**
     * Takes the activity's schoolList as its initial data.
     */
    class ListAdapter(data: MutableList<SchoolListBean>): BaseQuickAdapter<SchoolListBean, BaseViewHolder>(R.layout.fragment_bind_school_list_item, data) {

        override fun convert(holder: BaseViewHolder, item: SchoolListBean) {
            val tv_name = holder.getView<TextView>(R.id.tv_name)
            tv_name.text = item.schoolName
            // Selected rows are bold white on the selector background. Other rows use color_333 on
            // the gray shape.
            tv_name.setBold(item.isSelect)
            tv_name.setSelectColor(item.isSelect,R.color.white,R.color.color_333)
            tv_name.setBackgroundResource(if (item.isSelect) R.drawable.selector_common_bg else R.drawable.shape_bg_commit_gray)
        }

        override fun setOnItemClick(v: View, position: Int) {
            // Sets isSelect to true for each entry equal (==) to the tapped one and false for
            // every other entry.
            data.forEach { dict ->
                dict.isSelect = dict == data[position]
            }
            // Rebinds every row so the previously selected one loses its highlight.
            notifyDataSetChanged()
            // Called last so the item listener, which runs checkButtonStatus, sees the updated
            // flags.
            super.setOnItemClick(v, position)
        }
    }
}
