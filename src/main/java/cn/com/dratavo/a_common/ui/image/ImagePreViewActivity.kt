/*
 * Full-screen pager for viewing one or more images by URL, with a position counter. Both launch
 * overloads go through start. start puts the URL list, start index and title into the intent, and
 * adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because the platform requires
 * that flag for such starts. initView gives the URLs to ImagePrePagerAdapter, clamps the start
 * index, and keeps tv_index in step through the page-change listener.
 */
package cn.com.dratavo.a_common.ui.image

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.ui.base.BaseActivity

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * 图片预览：左右滑动查看多张图片，可缩放
 */
class ImagePreViewActivity : BaseActivity<BaseViewModel>() {

    companion object {
        fun launch(context: Context, title: String, url: String) {
            start(context, arrayListOf(url), 0, title)
        }

        fun launch(context: Context, urls: List<String>, index: Int) {
            // The list is copied into an ArrayList because putStringArrayListExtra only accepts
            // ArrayList.
            start(context, ArrayList(urls), index, "")
        }

        private fun start(context: Context, urls: ArrayList<String>, index: Int, title: String) {
            val intent = Intent(context, ImagePreViewActivity::class.java)
            intent.putStringArrayListExtra("urls", urls)
            intent.putExtra("index", index)
            intent.putExtra("title", title)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Kept as a field because updateIndex reads its size on every page change.
     */
    private var urls: List<String> = emptyList()

    override fun layoutId(): Int {
        return R.layout.activity_image_preview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBar(true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty list. The pager then has no pages and the counter stays
        // blank.
        urls = intent.getStringArrayListExtra("urls") ?: arrayListOf()
        initTitleBar(intent.getStringExtra("title"), true)
        findViewById<ConstraintLayout>(R.id.root_avatar_detail).background = ContextCompat.getDrawable(mActivity, R.color.black)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = ImagePrePagerAdapter(urls, supportFragmentManager)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateIndex(position)
            }
        })
        // Example: index 7 with 3 URLs clamps to 2. With no URLs it clamps to 0.
        val index = intent.getIntExtra("index", 0).coerceIn(0, maxOf(urls.size - 1, 0))
        viewPager.setCurrentItem(index, false)
        // Called directly because the listener reports only changes. When the start index equals
        // the pager's current item, for example 0, no callback would set the counter.
        updateIndex(index)
    }

    private fun updateIndex(index: Int) {
        // The counter is 1-based: position 0 of 3 URLs shows "1/3".
        findViewById<TextView>(R.id.tv_index).text = if (urls.isEmpty()) "" else "${index + 1}/${urls.size}"
    }
}
