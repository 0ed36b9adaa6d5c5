/*
 * Binds each export record row to one of three states: exporting, succeeded or failed. While
 * isExporting is true, the progress bar and percentage show processNum and the status text is
 * blank. Otherwise isExportSuccess chooses between a success label with the open-file link and
 * arrow, or a failure label with a greyed file name and a failure icon. Every branch sets the
 * status text and colour, the name colour, the icon, the open-file link and the arrow, so a
 * recycled row keeps nothing from the previous record.
 */
package cn.com.dratavo.b_module_wrongquestion.adapter

import android.widget.ProgressBar

import cn.com.dratavo.a_common.data.model.bean.ExportWrongListBean
import cn.com.dratavo.b_module_wrongquestion.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class WrongExportRecordAdapter(data: MutableList<ExportWrongListBean>) :
    BaseQuickAdapter<ExportWrongListBean, BaseViewHolder>(R.layout.fragment_export_record_item, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: ExportWrongListBean) {
        holder.setText(R.id.tv_fileName, item.name)

        // setVisible toggles between VISIBLE and INVISIBLE, so the progress views keep their space
        // in finished rows.
        holder.setVisible(R.id.progressBar, item.isExporting)
        holder.setVisible(R.id.tv_progress, item.isExporting)
        if (item.isExporting) {
            holder.setText(R.id.tv_downloadStatus, "")
            holder.setTextColorRes(R.id.tv_downloadStatus, R.color.color_38C3A1)
            holder.setTextColorRes(R.id.tv_fileName, R.color.color_333)
            holder.setImageResource(R.id.iv_book, R.mipmap.wrong_download_ic_book)
            holder.setVisible(R.id.tv_openFile, false)
            holder.setVisible(R.id.iv_arrow, false)
            // processNum drives both the bar and the label; for example, 42 sets the bar to 42 and
            // shows "42%".
            holder.getView<ProgressBar>(R.id.progressBar).progress = item.processNum
            holder.setText(R.id.tv_progress, "${item.processNum}%")
        } else {
            // When isExporting is false, isExportSuccess alone decides between success and
            // failure.
            if (item.isExportSuccess) {
                holder.setText(R.id.tv_downloadStatus, "导出成功")
                holder.setTextColorRes(R.id.tv_downloadStatus, R.color.color_BBBBBB)
                holder.setTextColorRes(R.id.tv_fileName, R.color.color_333)
                holder.setImageResource(R.id.iv_book, R.mipmap.wrong_download_ic_book)
                holder.setVisible(R.id.tv_openFile, true)
                holder.setVisible(R.id.iv_arrow, true)
            } else {
                holder.setText(R.id.tv_downloadStatus, "导出失败")
                holder.setTextColorRes(R.id.tv_downloadStatus, R.color.color_BBBBBB)
                holder.setTextColorRes(R.id.tv_fileName, R.color.color_BBBBBB)
                holder.setImageResource(R.id.iv_book, R.mipmap.wrong_download_failure_ic_book)
                holder.setVisible(R.id.tv_openFile, false)
                holder.setVisible(R.id.iv_arrow, false)
            }
        }
    }
}
