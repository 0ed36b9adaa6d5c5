package cn.com.dratavo.b_module_mine.ui.main

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.loadUrl
import cn.com.dratavo.a_common.app.help.SchoolYearHelper
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.widget.BatteryViewLarger
import cn.com.dratavo.a_common.app.widget.popup.TeachYearDialog
import cn.com.dratavo.a_common.data.model.bean.PersonalCenter
import cn.com.dratavo.a_common.dmpen.PenInfoHelper
import cn.com.dratavo.a_common.dmpen.data.PenInfo
import cn.com.dratavo.a_common.ui.base.BaseFragment
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.ui.AboutQingLuActivity
import cn.com.dratavo.b_module_mine.ui.AvatarActivity
import cn.com.dratavo.b_module_mine.ui.HelpCheckActivity
import cn.com.dratavo.b_module_mine.ui.NoteBookBindListActivity
import cn.com.dratavo.b_module_mine.ui.SettingActivity
import cn.com.dratavo.b_module_mine.ui.message.MessageListActivity
import cn.com.dratavo.b_module_mine.ui.wei.WeiKeShareActivity
import cn.com.dratavo.b_module_mine.view.MineItemView
import cn.com.dratavo.b_module_mine.viewmodel.VMMine

import com.blankj.utilcode.util.SizeUtils

import de.hdodenhof.circleimageview.CircleImageView

import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

/**
 * The "mine" tab: avatar, user info, pen battery, and two groups of entry rows.
 */
class MineFragmentV2 : BaseFragment<VMMine>() {
    private var item01: MineItemView? = null // 通知
    private var item02: MineItemView? = null // 微课
    private var item03: MineItemView? = null // 教辅作业绑定
    private var item04: MineItemView? = null // 当前学年
    private var item05: MineItemView? = null // 帮助与反馈
    private var item06: MineItemView? = null // 关于
    private var item07: MineItemView? = null // 设置

    private var schoolYearDialog: TeachYearDialog? = null

    override fun layoutId(): Int {
        return R.layout.fragment_mine_v2
    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<CircleImageView>(R.id.iv_avatar).setOnClickListenerNoRepeat {
            startActivity(Intent(mActivity, AvatarActivity::class.java))
        }

        // Items are built and attached only while a context is available.
        context?.apply {
            item01 = MineItemView(this, R.mipmap.ic_mine_item01, "通知") {
                startActivity(Intent(mActivity, MessageListActivity::class.java))
            }
            item02 = MineItemView(this, R.mipmap.ic_mine_item02, "微课") {
                startActivity(Intent(mActivity, WeiKeShareActivity::class.java))
            }
            item03 = MineItemView(this, R.mipmap.ic_mine_item03, "教辅作业绑定") {
                startActivity(Intent(mActivity, NoteBookBindListActivity::class.java))
            }
            item04 = MineItemView(this, R.mipmap.ic_mine_item04, "当前学年", false) {
                showTeachYearDialog()
            }
            item05 = MineItemView(this, R.mipmap.ic_mine_item05, "帮助与反馈") {
                startActivity(Intent(mActivity, HelpCheckActivity::class.java))
            }
            item06 = MineItemView(this, R.mipmap.ic_mine_item06, getString(R.string.tips_about_app)) {
                startActivity(Intent(mActivity, AboutQingLuActivity::class.java))
            }
            item07 = MineItemView(this, R.mipmap.ic_mine_item07, "设置", false) {
                CacheUtil.getLoginUserInfo()
                startActivity(Intent(mActivity, SettingActivity::class.java))
            }

            // The order of addView calls sets the on-screen order within each group.
            requireView().findViewById<LinearLayout>(R.id.ll_item_01).addView(item01)
            requireView().findViewById<LinearLayout>(R.id.ll_item_01).addView(item03)
            requireView().findViewById<LinearLayout>(R.id.ll_item_01).addView(item04)

            requireView().findViewById<LinearLayout>(R.id.ll_item_02).addView(item05)
            requireView().findViewById<LinearLayout>(R.id.ll_item_02).addView(item06)
            requireView().findViewById<LinearLayout>(R.id.ll_item_02).addView(item07)
        }

        // Cached login data fills school, name and avatar at once. The personal-center request
        // then refreshes the avatar and adds class and ID.
        updateBaseUserInfoUI()
        mViewModel.updatePersonalCenter()
        mViewModel.updatePenListSize()
        // Pocket-phone layout: the avatar sits 60dp from the top when the tab bar is hidden,
        // otherwise 24dp. The params are assigned back so the new margin takes effect.
        if (ENV.isPocketPhone) {
            (requireView().findViewById<CircleImageView>(R.id.iv_avatar).layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = SizeUtils.dp2px(if(ENV.pocketPhoneHideTab) 60f else 24f)
            }.run {
                requireView().findViewById<CircleImageView>(R.id.iv_avatar).layoutParams = this
            }
            // When the tab bar is hidden, this image is shown and its tap calls goHome.
            if (ENV.pocketPhoneHideTab) {
                requireView().findViewById<ImageView>(R.id.iv_return_egg).apply {
                    visibility = View.VISIBLE
                }.run {
                    requireView().findViewById<ImageView>(R.id.iv_return_egg).setOnClickListenerNoRepeat {
                        goHome()
                    }
                }
            }
        }
    }

    /**
     * School year and unread count are requested on every resume, so they refresh after returning
     * from another screen.
     */
    override fun onResume() {
        super.onResume()
        reqSchoolYearInfo()
        mViewModel.unreadNum()
    }

    override fun createObserver() {
        PenInfoHelper.penInfoLiveData.observe(viewLifecycleOwner) {
            // A null value is replaced with a default PenInfo, so the battery view always gets an
            // object.
            requireView().findViewById<BatteryViewLarger>(R.id.batteryViewLarger)?.updatePenInfo(it ?: PenInfo())
        }

        // Sticky subscription, so an upgrade flag posted before this fragment subscribed still
        // reaches the red dot on the about item.
        LiveBus.get().subscribe("common_version_upgrade", Boolean::class.java).observeSticky(
            this
        ) {
            item06?.updateRedTips(it)
        }

        LiveBus.get().subscribe("mine_refer_user_info", Boolean::class.java).observe(this) {
            mViewModel.updatePersonalCenter()
        }

        mViewModel.apply {
            personalCenterInfoLiveData.observe(viewLifecycleOwner) {
                if (it != null) { // 用户个人信息
                    updatePersonCenterUI(it)
                }
            }
            // Sticky as well, so the year label is filled on first creation and again whenever the
            // school year is re-posted.
            LiveBus.get().subscribe("mine_refer_school_year", Boolean::class.java).observeSticky(
                this@MineFragmentV2
            ) { updateTeachYearUI() }// 更新当前学年

            messageNumLiveData.observe(viewLifecycleOwner) {
                // Empty results are skipped before toInt; non-numeric text would still throw
                // NumberFormatException.
                if (it.isSuccess() && !TextUtils.isEmpty(it.result)) {
                    item01?.updateUnRead(it.result?.toInt() ?: 0)
                }
            }

            weiKeNumLiveData.observe(viewLifecycleOwner) {
                if (it.isSuccess() && !TextUtils.isEmpty(it.result)) {
                    item02?.updateUnRead(it.result?.toInt() ?: 0)
                }
            }
        }
    }

    private fun updateBaseUserInfoUI() {
        CacheUtil.getLoginUserInfo()?.let { info ->
            requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_school_name)?.text = toStringNotNull(info.loginSchoolName)

            info.user?.let { userBean ->
                requireView().findViewById<CircleImageView>(R.id.iv_avatar)?.loadUrl(toStringNotNull(userBean.photo), R.mipmap.mine_avatar)
                requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.tv_user_name)?.text = toStringNotNull(userBean.name)
            }
        }
    }


    /**
     * Caches the personal-center data in CacheUtil before the UI refresh. Its photo replaces the
     * avatar loaded from the login info.
     */
    private fun updatePersonCenterUI(personalCenter: PersonalCenter) {
        // 缓存个人用户信息
        CacheUtil.personalCenter = personalCenter
        // 刷新UI
        requireView().findViewById<CircleImageView>(R.id.iv_avatar)?.loadUrl(toStringNotNull(personalCenter.photo), R.mipmap.mine_avatar)
        requireView().findViewById<TextView>(R.id.tv_class_name)?.text = toStringNotNull(personalCenter.studentClassNames)
        requireView().findViewById<TextView>(R.id.tv_student_id)?.text = toStringNotNull(CacheUtil.getLoginUserInfo()?.user?.idNumber)
    }

    private fun reqSchoolYearInfo() {
        SchoolYearHelper.reqSchoolYear(object : SchoolYearHelper.Callback {
            override fun onResult() {
            }
        })
    }

    private fun updateTeachYearUI() {
        // Joins year name and term name with one space, e.g. "A" and "B" give "A B".
        item04?.updateDes(CacheUtil.schoolYearName + " " + CacheUtil.schoolTermName)
    }

    /**
     * The dialog is created on the first tap and reused for later taps.
     */
    private fun showTeachYearDialog() {
        if (schoolYearDialog != null) {
            schoolYearDialog?.show()
            return
        }
        schoolYearDialog = TeachYearDialog(mActivity)
        schoolYearDialog?.show()
    }

}
