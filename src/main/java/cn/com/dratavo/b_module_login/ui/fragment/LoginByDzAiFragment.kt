/*
 * Quick-login screen that lists third-party platforms using AuthListDialog.AuthAdapter with a line
 * layout; tapping one opens AuthLogin4WebActivity for that platform. It requests the list with
 * getAuthList(true) and shows tv_empty whenever the adapter ends up with no rows.
 */
package cn.com.dratavo.b_module_login.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.ui.base.BaseFragment
import cn.com.dratavo.b_module_login.R
import cn.com.dratavo.b_module_login.ui.activity.AuthLogin4WebActivity
import cn.com.dratavo.b_module_login.ui.widget.AuthListDialog
import cn.com.dratavo.b_module_login.viewmodel.VMLogin

/**
 * 快速登录（DzAi 版）：列出本渠道的第三方平台，点选后进入该平台的网页授权登录
 */
class LoginByDzAiFragment : BaseFragment<VMLogin>() {

    private val adapter = AuthListDialog.AuthAdapter(R.layout.item_auth_line)

    override fun layoutId() = R.layout.fragment_dz_ai_login

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rv_auth).adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            AuthLogin4WebActivity.launch(mActivity, adapter.data[position])
        }
        mViewModel.getAuthList(true)
    }

    override fun createObserver() {
        mViewModel.authListLiveData.observe(viewLifecycleOwner) {
            if (it.isSuccess()) {
                adapter.setList(it.result)
            } else {
                showToast(it.errorMsg)
            }
            // Runs after both outcomes. A failure keeps any earlier list, so the empty view
            // appears only if nothing has loaded yet.
            requireView().findViewById<View>(R.id.tv_empty).visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
