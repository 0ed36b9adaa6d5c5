/*
 * Shows a paged viewer where each page is a group of images merged into one picture, with a title
 * and a position counter per page. The ImageCombineWrapperBean extra provides the image groups,
 * the titles and the starting index. onCreate reads it before building the pager, and every page
 * change updates the title bar and the counter.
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
import cn.com.dratavo.a_common.app.widget.TitleBar
import cn.com.dratavo.a_common.data.model.bean.ImageCombineWrapperBean
import cn.com.dratavo.a_common.ui.base.BaseActivity

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * 图片预览
 */
class ImageCombineActivity : BaseActivity<BaseViewModel>() {

    companion object {
        /**
         * The bean travels as a Serializable extra, and onCreate casts it back without a null
         * check.
         */
        fun launch(context: Context, imageCombineWrapperBean: ImageCombineWrapperBean) {
            val intent = Intent(context, ImageCombineActivity::class.java)
            intent.putExtra("imageCombineWrapperBean", imageCombineWrapperBean)
            context.startActivity(intent)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_image_preview
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // wrapperBean is assigned here before updateList and updateTitle read it, because both
        // depend on this lateinit field.
        wrapperBean = intent.getSerializableExtra("imageCombineWrapperBean") as ImageCombineWrapperBean
        initStatusBar(true)
        initTitleBar("", true)
        // Reuses the single-image preview layout but paints its root black for this screen.
        findViewById<ConstraintLayout>(R.id.root_avatar_detail).background = ContextCompat.getDrawable(mActivity,R.color.black)
        updateList()
    }
    private lateinit var wrapperBean:ImageCombineWrapperBean
    private fun updateList(){
        val imagesList = wrapperBean.imagesList
        val adapter = ImageCombinePagerAdapter(imagesList, supportFragmentManager)
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                updateTitle(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        // updateTitle is called directly for the start page, because setCurrentItem below is not
        // relied on to call onPageSelected.
        adapter.notifyDataSetChanged()
        updateTitle(wrapperBean.index)
        findViewById<ViewPager>(R.id.viewPager).setCurrentItem(wrapperBean.index,false)
    }
    /**
     * titleList must have an entry for every page in imagesList. For example, index 2 of five
     * titles shows titleList[2] and the counter "3/5".
     */
    fun updateTitle(index:Int){
        findViewById<TitleBar>(R.id.include_top).setTitle(wrapperBean.titleList[index])
        findViewById<TextView>(R.id.tv_index).text = "${index+1}/${wrapperBean.titleList.size}"
    }
}
