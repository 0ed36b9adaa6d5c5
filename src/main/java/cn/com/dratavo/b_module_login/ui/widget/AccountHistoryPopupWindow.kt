/*
 * Drop-down list of previously used accounts, each row showing the account's input string and
 * name. A tapped row is reported to onSelect by position, the close button to onClose, and every
 * dismissal to onDismiss. None of these callbacks dismisses the window itself. The window is
 * focusable, closes on an outside touch, and takes the anchor's width when shown.
 */
package cn.com.dratavo.b_module_login.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.data.model.bean.HistoryAccount
import cn.com.dratavo.b_module_login.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 历史登录账号弹窗：列在账号输入框下方，点选一个账号填入输入框
 * @param onClose  点"收起"
 * @param onSelect 选中第几个账号
 * @param onDismiss 弹窗消失（含点外部关闭）
 */
class AccountHistoryPopupWindow(
    context: Context,
    accountList: List<HistoryAccount>,
    onClose: () -> Unit,
    onSelect: (Int) -> Unit,
    onDismiss: () -> Unit
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popup_account_history, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {

    init {
        // A background drawable is set so that outside touches dismiss the window on older
        // platform versions too.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        // The adapter gets its own mutable copy, so the caller's list is never changed through it.
        val adapter = object : BaseQuickAdapter<HistoryAccount, BaseViewHolder>(R.layout.item_account_history, accountList.toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: HistoryAccount) {
                holder.setText(R.id.tv_account, item.inputStr)
                holder.setText(R.id.tv_name, item.accountName)
            }
        }
        // The position indexes the given accountList, because the copy keeps the same order.
        adapter.setOnItemClickListener { _, _, position -> onSelect(position) }
        contentView.findViewById<RecyclerView>(R.id.rv_account).adapter = adapter
        contentView.findViewById<View>(R.id.tv_close).setOnClickListener { onClose() }
        setOnDismissListener { onDismiss() }
    }

    /** 显示在输入框正下方，与输入框同宽 */
    fun showPopupWindow(anchor: View) {
        // The width is set before showAsDropDown, so this show uses the anchor's current width.
        width = anchor.width
        showAsDropDown(anchor)
    }
}
