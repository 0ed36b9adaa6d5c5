/*
 * Shows a practice-log screen with one or two pages of TrainListFragment in a NoScrollViewPager,
 * driven by a MagicIndicator tab strip. The companion launchers write a "fromTopic" flag and, for
 * topic launches, a WeakTopicBean into the Intent. initView reads these back and decides which
 * tabs to build and whether to hide the tab strip and lesson label. initTabLayout must fill titles
 * and fragments before the adapter and navigator are built, because both read them. A lesson popup
 * writes the chosen lesson's name into the label.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.log

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.widget.popup.MainLessonPopupWindow
import cn.com.dratavo.a_common.app.widget.viewpager.NoScrollViewPager
import cn.com.dratavo.a_common.data.model.bean.WeakTopicBean
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.adapter.TrainListTabAdapter
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmStudyLog

import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class TrainLogTabActivity : BaseActivity<VmStudyLog>() {

    override fun layoutId(): Int {
        return R.layout.activity_study_train_log_tab
    }

    /**
     * Filled in tab order by initTabLayout, so a fragment's list index is its pager position; the
     * capacity of 2 matches the most tabs ever built.
     */
    private val fragments = ArrayList<TrainListFragment>(2)
    /**
     * Stays null for launch() and for launch4Topic with a null bean; it is handed unchanged to
     * every fragment.
     */
    private var topicBean: WeakTopicBean? = null
    /**
     * True only when the Intent carries fromTopic=true, which only launch4Topic sets.
     */
    private var fromWeakMainActivity = false
    private var currentTabIndex = 0

    /**
     * Default two titles; initTabLayout always replaces this array to match the fragments it
     * creates.
     */
    private var titles: Array<String> = arrayOf("变式训练", "薄弱项训练")

    companion object {

        // The bean is read back in initView with getSerializableExtra under the same "topicBean"
        // key.
        fun launch4Topic(context: Context, topicBean: WeakTopicBean?) {
            val intent = Intent()
            intent.setClass(context, TrainLogTabActivity::class.java)
            intent.putExtra("topicBean", topicBean)
            intent.putExtra("fromTopic", true)
            context.startActivity(intent)
        }

        // Puts no "topicBean" extra, so topicBean stays null and the plain two-tab layout is used.
        fun launch(context: Context) {
            val intent = Intent()
            intent.setClass(context, TrainLogTabActivity::class.java)
            intent.putExtra("fromTopic", false)
            context.startActivity(intent)
        }

    }

    override fun initView(savedInstanceState: Bundle?) {

        intent?.let {
            topicBean = it.getSerializableExtra("topicBean") as WeakTopicBean?
            fromWeakMainActivity = it.getBooleanExtra("fromTopic", false)
        }

        initTitleBar("练习记录")

        // Three outcomes: a topic launch with a bean shows only tab 1 with the strip hidden; a
        // topic launch with a null bean shows both tabs with tab 1 selected; launch() shows both
        // tabs with tab 0 selected.
        if (fromWeakMainActivity) {
            // The lesson label and its popup are only reachable outside the topic launch path.
            findViewById<TextView>(R.id.tv_lesson).visibility = View.GONE
            if (topicBean != null) {
                initTabLayout(justTab = 1)
                // With one tab there is nothing to switch to, so the whole tab row is hidden.
                findViewById<ConstraintLayout>(R.id.ll_tab).visibility = View.GONE
            } else {
                initTabLayout(defaultTab = 1)
            }
        } else {
            initTabLayout()
        }

        // Built after the tabs; the label's click listener below opens it anchored under the
        // label.
        subjectPopupWindow = MainLessonPopupWindow(mActivity, false, MainLessonPopupWindow.LessonType.STUDY,
            object : MainLessonPopupWindow.Callback {
                override fun onResult(lesson: LessonBean, click: Boolean) {
                    selectLesson(lesson)
                    // The label is updated on every result, but the "top_subject_statist" event is
                    // posted only when click is true.
                    if (click) {
                        LiveBus.get().postEvent("top_subject_statist", lesson)
                    }
                }
            })
        findViewById<TextView>(R.id.tv_lesson).setOnClickListenerNoRepeat {
            subjectPopupWindow?.showPopupWindow(findViewById<TextView>(R.id.tv_lesson))
        }
    }

    private fun selectLesson(lessonBean: LessonBean) {
        // Returns early if the label view cannot be found.
        if (findViewById<TextView>(R.id.tv_lesson) == null) return
        findViewById<TextView>(R.id.tv_lesson).text = lessonBean.lessonName
    }

    // justTab 0 or 1 shows only that tab, any other value shows both; defaultTab > 0 preselects that tab
    private fun initTabLayout(justTab: Int = -1, defaultTab: Int = -1) {

        if (justTab == 0) {
            titles = arrayOf("变式训练")
            fragments.add(TrainListFragment.newInstance(0, topicBean))
        } else if (justTab == 1) {
            titles = arrayOf("薄弱项训练")
            fragments.add(TrainListFragment.newInstance(1, topicBean))
        } else {
            titles = arrayOf("变式训练", "薄弱项训练")
            fragments.add(TrainListFragment.newInstance(0, topicBean))
            fragments.add(TrainListFragment.newInstance(1, topicBean))
        }
        // The adapter and the navigator both read the same titles array, so tab labels and pages
        // stay in step.
        findViewById<NoScrollViewPager>(R.id.viewpager).adapter = TrainListTabAdapter(supportFragmentManager, titles, fragments)
        // A limit equal to the fragment count (1 or 2) keeps every page alive, so switching tabs
        // does not recreate fragments.
        findViewById<NoScrollViewPager>(R.id.viewpager).offscreenPageLimit = fragments.size
        val commonNavigator = CommonNavigator(mActivity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // titles.size always equals fragments.size here, because both are set together in
                // the branches above.
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = CommonPagerTitleView(context)
                commonPagerTitleView.setContentView(R.layout.activity_wrong_list_tab)

                val tvValue = commonPagerTitleView.findViewById<TextView>(R.id.tv_value)
                tvValue.text = titles[index]

                commonPagerTitleView.setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {

                    // The selected title turns black and the others turn gray, so only one title
                    // is dark at a time.
                    override fun onSelected(index: Int, totalCount: Int) {
                        tvValue.setTextColor(ContextCompat.getColor(context, R.color.black))
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        tvValue.setTextColor(ContextCompat.getColor(context, R.color.color_BBBBBB))
                    }

                    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
                    }

                    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
                    }
                })

                // Clicking a title moves the pager; the ViewPagerHelper binding then moves the
                // indicator to match.
                commonPagerTitleView.setOnClickListener {
                    findViewById<NoScrollViewPager>(R.id.viewpager).currentItem = index
                    currentTabIndex = index
                }
                return commonPagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                // Sizes are given in dp and converted to pixels, for example 4 dp becomes 12 px on
                // a 3x density screen.
                indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 32.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.setColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.magic_indicator).navigator = commonNavigator
        // Forwards the pager's scroll and selection callbacks to the indicator so the line follows
        // page changes.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magic_indicator), findViewById<NoScrollViewPager>(R.id.viewpager))
        // For defaultTab = 1 with two tabs, the indicator is marked selected at index 1 and the
        // pager jumps to page 1; a value of 0 or -1 leaves page 0 selected.
        if (defaultTab > 0) {
            findViewById<MagicIndicator>(R.id.magic_indicator).onPageSelected(defaultTab)
            findViewById<NoScrollViewPager>(R.id.viewpager).currentItem = defaultTab
        }
    }

    /**
     * Assigned in initView and read only by the label's click listener.
     */
    var subjectPopupWindow: MainLessonPopupWindow? = null
}
