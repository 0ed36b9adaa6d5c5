/*
 * A dialog announcing an app update fills the whole window and shows the version name and
 * description from the given update info. Tapping the update button runs the caller's action and
 * then closes the dialog. The close icon, a back press or a tap outside closes it without running
 * the action.
 */
package cn.com.dratavo.b_module_mine.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.com.dratavo.a_common.data.model.bean.UpdateInfo
import cn.com.dratavo.b_module_mine.R

import java.util.Locale

import me.hgj.jetpackmvvm.ext.util.setOnclickNoRepeat

class UpdateDialog(context: Context, updateInfo: UpdateInfo, action: () -> Unit) :
    Dialog(context, R.style.NormalDialog) {
    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null)

        val tv_update_version = contentView.findViewById<TextView>(R.id.tv_update_version)
        val tv_update_content = contentView.findViewById<TextView>(R.id.tv_update_content)
        val tv_update = contentView.findViewById<TextView>(R.id.tv_update)
        val iv_cancel = contentView.findViewById<ImageView>(R.id.iv_cancel)

        // The version name is upper-cased with the device's default locale; a null version name
        // sets a null text.
        tv_update_version.text = updateInfo.versionName?.uppercase(Locale.getDefault())
        tv_update_content.text = updateInfo.description

        setOnclickNoRepeat(tv_update, iv_cancel) {
            when {
                it == tv_update -> {
                    // The action runs before dismiss, so it executes while the dialog is still
                    // showing.
                    action()
                    dismiss()
                }
                it ==iv_cancel -> {
                    dismiss()
                }
            }
        }

        setContentView(contentView)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.CENTER)
    }
}
