package cn.com.dratavo.b_module_home.ui

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailReqBean
import cn.com.dratavo.b_module_home.R
import cn.com.dratavo.b_module_home.ui.detail.HomeworkDetailActivity
import cn.com.dratavo.b_module_main.ui.activity.MainScreen
import com.chad.library.adapter.base.BaseQuickAdapter
import com.liulishuo.filedownloader.services.FileDownloadService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the home tests share. */
object HomeTesting {
    /** the text of the page-state (LoadSir) page shown under [root], e.g. the empty state's reason */
    fun shownTips(root: View): String? = when {
        // Only a shown tip counts; the search is depth-first and the first match wins.
        root is TextView && root.id == R.id.tv_load_tips && root.isShown -> root.text.toString()
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { shownTips(root.getChildAt(it)) }
        else -> null
    }

    /** a homework's detail screen, as a list item opens it */
    fun openDetail(id: String, name: String = "", lessonId: String = ""): HomeworkDetailActivity = MainScreen.start(HomeworkDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), HomeworkDetailActivity::class.java).putExtra("reqHomeworkBean", HomeworkDetailReqBean(id, name, lessonId)))

    /** a tap on row [i] of a list, as the adapter's item-click listener gets it */
    fun BaseQuickAdapter<*, *>.tap(i: Int) = getOnItemClickListener()!!.onItemClick(this, View(RuntimeEnvironment.getApplication()), i)

    /** The host's part for FileDownloader (pen-trace files): its download service, which Robolectric does not bind by itself. */
    fun hostDownloadService() = cn.com.dratavo.b_module_mine.bindFileDownloadService()
}
