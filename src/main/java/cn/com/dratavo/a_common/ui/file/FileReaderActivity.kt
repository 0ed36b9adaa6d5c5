/*
 * Shows a local file inside the reader screen, with a button that hands the same file to another
 * app on the device. Callers start it through launch, which puts the display name and the local
 * path into the intent, and initView reads both back before using them.
 */
package cn.com.dratavo.a_common.ui.file

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.ui.base.BaseActivity

import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

/**
 * 文件阅读页面
 */
class FileReaderActivity : BaseActivity<VMFileReader>() {
    companion object {
        /**
         * Both extras are plain strings under the keys "fileName" and "filePath", and initView
         * reads them back under the same keys, so the keys must stay in step.
         */
        fun launch(context: Context, fileName: String, filePath: String) {
            val intent = Intent(context, FileReaderActivity::class.java)
            intent.putExtra("fileName", fileName)
            intent.putExtra("filePath", filePath)
            context.startActivity(intent)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_file_reader
    }

    private lateinit var fileName: String
    private lateinit var filePath: String

    override fun initView(savedInstanceState: Bundle?) {
        intent?.run {
            // A missing extra falls back to an empty string, so the title and the path are never
            // null.
            fileName = getStringExtra("fileName") ?: ""
            filePath = getStringExtra("filePath") ?: ""
        }
        initTitleBar(fileName)

        // Taps that repeat quickly are dropped, so one press starts at most one outside viewer for
        // the path read from the intent.
        findViewById<ImageView>(R.id.iv_system).setOnClickListenerNoRepeat {
            mViewModel.openFileBySystem(mActivity, filePath)
        }
    }
}
