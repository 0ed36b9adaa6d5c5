/*
 * Help and feedback screen that reports five device checks (Bluetooth, Bluetooth permission,
 * location, location permission, pen connection) and lists help pages that open in a web view.
 * initView wires the click targets, registers the WeChat API, shows the loading state and asks
 * VMHelp for the help list. createObserver waits for helpListData and either refills the shared
 * helpList or shows a retry view. checkAll repaints every check row through setText. The adapter
 * and the observer share one list instance, which is changed in place and then announced with
 * notifyDataSetChanged.
 */
package cn.com.dratavo.b_module_mine.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.SettingConfig
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.MiniEmptyView
import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog
import cn.com.dratavo.a_common.data.model.bean.HelpInfo
import cn.com.dratavo.a_common.dmpen.dialog.PenDialogFragment
import cn.com.dratavo.a_common.dmpen.dialog.PenDialogHelper
import cn.com.dratavo.a_common.ui.base.BasePenCheckActivity
import cn.com.dratavo.a_common.ui.base.WebViewActivity
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.viewmodel.VMHelp

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

/**
 * 帮助检查
 */
class HelpCheckActivity : BasePenCheckActivity<VMHelp>() {

    /**
     * Set only when the pen row is tapped while no pen is connected; onPause dismisses it so it
     * does not outlive the visible screen.
     */
    private var penDialog: PenDialogFragment? = null
    /**
     * Stays null until regWx runs in initView; tryKeFu's safe calls treat null the same as WeChat
     * not being installed.
     */
    private var wxApi: IWXAPI? = null

    /**
     * The adapter is built on this exact list, so updates must clear and refill it rather than
     * assign a new list, or the adapter would keep showing the old data.
     */
    private val helpList = arrayListOf<HelpInfo>()
    private val adapter = HelpAdapter(helpList)

    override fun layoutId(): Int = R.layout.fragment_help_check

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("帮助与反馈")

        findViewById<TextView>(R.id.tv_feedback).setOnClickListener {
            navActivity(HelpFeedbackActivity::class.java)
        }

        findViewById<TextView>(R.id.tv_kefu).setOnClickListenerNoRepeat {
            tryKeFu()
        }

        findViewById<TextView>(R.id.tv_tel).setOnClickListenerNoRepeat {
            callTel(SettingConfig.getServicePhone())
        }

        findViewById<RelativeLayout>(R.id.rl_bluetooth).setOnClickListener {
            openBluetooth()
        }
        findViewById<RelativeLayout>(R.id.rl_bluetooth_permission).setOnClickListener {
            openBluetoothPermission()
        }
        findViewById<RelativeLayout>(R.id.rl_local).setOnClickListener {
            openGPS()
        }
        findViewById<RelativeLayout>(R.id.rl_local_permission).setOnClickListener {
            openGPSPermission()
        }
        // When a pen is already connected, tapping this row does nothing.
        findViewById<RelativeLayout>(R.id.rl_pen_connect).setOnClickListener {
            if (!checkPenConnect()) {
                penDialog = PenDialogHelper.showDialog(supportFragmentManager)
            }
        }

        // Position indexes helpList directly, which is valid only because helpList is the
        // adapter's own data list.
        adapter.setOnItemClickListener { adapter, view, position ->
            helpList[position].apply {
                WebViewActivity.launch(mActivity, pageTitle, pageUrl)
            }
        }

        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter

        regWx()

        // The loading state is shown before the request goes out; the helpListData observer later
        // switches it to success or to the retry view.
        findViewById<MiniEmptyView>(R.id.emptyView).apply {
            showLoading()
            mViewModel.reqHelpList()
        }

        // The customer-service entry is hidden when isDzAiStyle is set; isPocketPhone or
        // isLinspirerPad hides both it and the phone entry, and callTel checks the same two flags
        // again.
        ENV.apply {
            if (isDzAiStyle) {
                findViewById<TextView>(R.id.tv_kefu).visibility = View.GONE
            }
            if (isPocketPhone || isLinspirerPad) {
                findViewById<TextView>(R.id.tv_kefu).visibility = View.GONE
                findViewById<TextView>(R.id.tv_tel).visibility = View.GONE
            }
        }

    }

    override fun createObserver() {
        super.createObserver()
        // This key is the same event that HelpFeedbackActivityCreateObserverClosure2x1 posts on
        // LiveBus.
        registerCloseObserver("mine_close_help")

        mViewModel.helpListData.observe(this, Observer {
            // A successful response with an empty result also falls into the retry branch, so the
            // list shows only when at least one item arrives.
            if (it.isSuccess() && it != null && it?.result?.isNotEmpty() == true) {
                findViewById<MiniEmptyView>(R.id.emptyView).showSuccess()
                helpList.clear()
                helpList.addAll(it.result)
                adapter.notifyDataSetChanged()
            } else {
                findViewById<MiniEmptyView>(R.id.emptyView).apply {
                    showEmpty("加载失败，请重试", R.mipmap.loading_empty_error2)
                    // Each failure sets a new click listener on the empty view, replacing the
                    // previous one, so one tap starts one new request.
                    setOnClickListenerNoRepeat {
                        showLoading()
                        mViewModel.reqHelpList()
                    }
                }
            }
        })

    }

    /**
     * All five rows go through setText, so a check returning true always shows as green text with
     * its arrow hidden.
     */
    override fun checkAll() {

        setText(
            findViewById<TextView>(R.id.tv_bluetooth),
            findViewById<ImageView>(R.id.iv_bluetooth), checkBluetoothEnable()
        )

        setText(
            findViewById<TextView>(R.id.tv_bluetooth_permission),
            findViewById<ImageView>(R.id.iv_bluetooth_permission), checkBluetoothPermission()
        )

        setText(
            findViewById<TextView>(R.id.tv_local),
            findViewById<ImageView>(R.id.iv_local), checkGPSEnable()
        )

        setText(
            findViewById<TextView>(R.id.tv_local_permission),
            findViewById<ImageView>(R.id.iv_local_permission), checkGPSPermission()
        )

        setText(
            findViewById<TextView>(R.id.tv_pen_connect),
            findViewById<ImageView>(R.id.iv_pen_connect), checkPenConnect()
        )

    }

    /**
     * For example, enable = false gives "异常" in color_red_f26363 with the arrow shown; INVISIBLE
     * (not GONE) keeps the arrow's space, so the row layout does not shift.
     */
    fun setText(valueTv: TextView, arrowIv: ImageView, enable: Boolean) {
        valueTv.text = if (enable) "正常" else "异常"
        valueTv.setTextColor(
            ContextCompat.getColor(
                mActivity,
                if (enable) R.color.color_38C3A1 else R.color.color_red_f26363
            )
        )
        arrowIv.visibility = if (enable) View.INVISIBLE else View.VISIBLE
    }

    private fun regWx() {
        wxApi = WXAPIFactory.createWXAPI(this, ENV.wxAppId, true)
        wxApi?.registerApp(ENV.wxAppId)
    }

    /**
     * 打开微信客服
     */
    private fun tryKeFu() {
        // Any exception during the WeChat call ends with the same toast as sendReq returning
        // false.
        try {
            if (wxApi?.isWXAppInstalled == true) {
                val req = WXOpenCustomerServiceChat.Req()
                req.corpId = SettingConfig.getWxChatCorpId()
                req.url = SettingConfig.getWxChatCorpUrl()
                // A true result leaves the rest to WeChat and shows nothing here.
                if (wxApi?.sendReq(req) == false) {
                    ToastUtil.showShort("打开微信失败")
                }
            } else {
                ToastUtil.showShort("手机未安装微信")
            }
        } catch (e: Exception) {
            ToastUtil.showShort("打开微信失败")
        }
    }

    /**
     * 拨打电话
     */
    private fun callTel(phone: String) {
        ENV.apply {
            // On these devices the method returns without showing any dialog.
            if (!isPocketPhone && !isLinspirerPad) {
                // The dialog cannot be cancelled by back or an outside touch, so the user must
                // pick one of the two buttons.
                CommonDialog.Builder(this@HelpCheckActivity)
                    .setContent("呼叫 $phone")
                    ?.setCancelable(false)
                    ?.setCanceledOnTouchOutside(false)
                    ?.setDoubleButton(
                        "取消", "确定",
                        object : CommonDialog.DoubleClickListener {
                            override fun onLeftClick(selected: Boolean) {

                            }

                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still places the call there.
                            override fun onRightClick(selected: Boolean) {
                                val uri = Uri.parse("tel:$phone")
                                val intent = Intent(Intent.ACTION_DIAL, uri)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                            }

                        }
                    )?.create()?.show()
            }

        }
    }

    override fun onPause() {
        super.onPause()
        penDialog?.apply {
            // The isResumed check keeps dismiss from running on a dialog that is not currently
            // resumed.
            if (isResumed) {
                dismiss()
            }
        }
    }

    /**
     * Each row binds only pageTitle; pageUrl is read by the click handler in initView.
     */
    class HelpAdapter(data: MutableList<HelpInfo>) :
        BaseQuickAdapter<HelpInfo, BaseViewHolder>(
            R.layout.fragment_help_item, data
        ), LoadMoreModule {

        override fun convert(holder: BaseViewHolder, item: HelpInfo) {
            holder.setText(R.id.tv_name, item.pageTitle)
        }
    }

}
