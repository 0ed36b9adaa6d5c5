/*
 * Bottom dialog listing third-party login platforms; tapping one dismisses the dialog and opens
 * AuthLogin4WebActivity for that platform. It takes the activity-scoped VMLogin, so it shares the
 * view model with the hosting screen. It observes authListLiveData with the activity as owner,
 * then calls getAuthList(false). AuthAdapter binds each platform's name and icon, and
 * LoginByDzAiFragment reuses it with a line layout.
 */
package cn.com.dratavo.b_module_login.ui.widget

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.app.ext.loadUrl
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.data.model.bean.AuthBean
import cn.com.dratavo.b_module_login.R
import cn.com.dratavo.b_module_login.ui.activity.AuthLogin4WebActivity
import cn.com.dratavo.b_module_login.viewmodel.VMLogin
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 其他登录方式（第三方平台）弹窗：列出平台，点选后进入该平台的网页授权登录
 */
class AuthListDialog(private val activity: AppCompatActivity) : Dialog(activity, R.style.NormalDialog) {

    private val adapter = AuthAdapter(R.layout.item_auth)

    init {
        setContentView(R.layout.dialog_auth_list)
        // Pins the dialog to the bottom at full screen width.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<RecyclerView>(R.id.rv_auth).adapter = adapter
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        adapter.setOnItemClickListener { _, _, position ->
            dismiss()
            AuthLogin4WebActivity.launch(activity, adapter.data[position])
        }

        //与登录页共用同一个 VMLogin，先把平台列表取好
        val viewModel = ViewModelProvider(activity).get(VMLogin::class.java)
        // Because the activity is the owner, a list already held by the LiveData is delivered as
        // soon as the observer is added, before the new request finishes.
        viewModel.authListLiveData.observe(activity) {
            if (it.isSuccess()) {
                adapter.setList(it.result)
            } else {
                ToastUtil.showShort(it.errorMsg)
            }
            // The empty view tracks the adapter; a failure keeps any earlier list.
            findViewById<View>(R.id.tv_empty).visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.getAuthList(false)
    }

    class AuthAdapter(layoutResId: Int) : BaseQuickAdapter<AuthBean, BaseViewHolder>(layoutResId) {
        override fun convert(holder: BaseViewHolder, item: AuthBean) {
            holder.setText(R.id.tv_name, item.thirdPartyName)
            holder.getView<ImageView>(R.id.iv_icon).loadUrl(item.iconUrl, R.mipmap.ic_launcher)
        }
    }
}
