/*
 * Shows a dialog that lists smart pens, finds nearby ones by Bluetooth scan, and lets the user
 * connect, switch or disconnect a pen. On open, it shows either the permission and switch status
 * panel or the pen list, depending on whether every check passes. The list is seeded from saved
 * MACs and the current pen, and then grows as scan results arrive. A forever-observer on
 * PenInfoHelper.penInfoLiveData copies live connection, battery and storage values into matching
 * rows. Every list change goes through notifyAdapter. onDestroy removes the observer, stops the
 * scan and saves the scan results.
 */
package cn.com.dratavo.a_common.dmpen.dialog

import android.bluetooth.BluetoothDevice
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog
import cn.com.dratavo.a_common.dmpen.PenHelper
import cn.com.dratavo.a_common.dmpen.PenInfoHelper
import cn.com.dratavo.a_common.dmpen.data.PenInfo

import com.blankj.utilcode.util.DeviceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dratavo.socketmodule.util.SocketLogUtils

import kotlinx.android.synthetic.main.dialog_pen_list.*

import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class PenDialogFragment : BasePenCheckDialogFragment() {

    /**
     * Kept so onDestroy can remove the same observer instance that createObserver registered.
     */
    private var observeForever: Observer<PenInfo>? = null
    private val autoMac = ""

    private val penList = ArrayList<PenInfo>()
    private lateinit var penListAdapter: BaseQuickAdapter<PenInfo, BaseViewHolder>
    /**
     * The pen last seen connected or connecting; the switch dialog uses it to reset that pen's row
     * before a new pen connects.
     */
    private var currentSelectPen: PenInfo? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (dialog != null) {
            // Window features must be requested before the content view is added, so this runs
            // before inflation; the transparent background lets the layout's own shape show.
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return inflater.inflate(R.layout.dialog_pen_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        // The adapter must exist before createObserver, because LiveData hands an already-set
        // value to a new observer at once and that path calls notifyAdapter, which reads the
        // lateinit penListAdapter.
        initAdapter()
        createObserver()

        //检测所有权限是否准备就绪
        if (allReady()) {
            updateUI(false)
            startScan()
        } else {
            //显示权限列表
            updateUI(true)
        }
    }

    private fun createObserver() {
        // Only rows whose mac equals the emitted pen are updated in place, and only by field copy,
        // so rows keep their isMine and header flags.
        val observer = Observer<PenInfo> { penInfo ->
            penInfo?.let {
                penList.forEachIndexed { index, openPen ->
                    if (penInfo.mac == openPen.mac) {
                        //记录当前正在操作的笔
                        if (penInfo.isConnected() || penInfo.isConnecting()) {
                            currentSelectPen = penInfo
                        }
                        openPen.connectStatus = penInfo.connectStatus
                        openPen.battery = penInfo.battery
                        openPen.remain_space = penInfo.remain_space

                        //通知adapter中哪一条发生改变
                        notifyAdapter(index)
                    }
                }
            }
        }
        PenInfoHelper.penInfoLiveData.observeForever(observer)
        observeForever = observer
    }

    private fun initAdapter() {
        val layoutId = R.layout.dialog_pen_list_item
        // The adapter shares penList itself, so changes to the list followed by notifyAdapter are
        // what it displays.
        penListAdapter = PenDialogFragmentInitAdapterClosure(this, layoutId, penList)
        recyclerView.adapter = penListAdapter
    }

    private fun initView() {
        dialog?.window?.let { window ->
            val dm = window.context.resources.displayMetrics //获取屏幕尺寸
            val widthPixels = dm.widthPixels
            val heightPixels = dm.heightPixels
            // Starts at 80% of the screen in each direction and is then adjusted per device type
            // and orientation. Example: a 1080x2340 portrait phone gives width 972 and height
            // min(1458, 2106) = 1458; a 2560x1600 landscape tablet gives width 1024 and keeps
            // height 1280.
            var dialogWidth = widthPixels * 0.8
            var dialogHeight = heightPixels * 0.8

            if (DeviceUtils.isTablet()) {
                if (widthPixels > heightPixels) {
                    //横屏
                    dialogWidth = widthPixels * 0.4
                } else {
                    //竖屏
                    dialogHeight = (dialogWidth * 1.5).coerceAtMost(heightPixels * 0.9)
                }
            } else {
                if (widthPixels > heightPixels) {
                    //横屏
                    dialogWidth = widthPixels * 0.5
                    dialogHeight = heightPixels * 0.9
                } else {
                    //竖屏
                    dialogWidth = widthPixels * 0.9
                    dialogHeight = (dialogWidth * 1.5).coerceAtMost(heightPixels * 0.9)
                }
            }

            val params = window.attributes
            params.width = dialogWidth.toInt()
            params.height = dialogHeight.toInt()
            params.gravity = Gravity.CENTER // 居中
            window.attributes = params
        }

        dialog?.setOnDismissListener {
            dismiss()
        }

        iv_close.setOnClickListenerNoRepeat {
            dismiss()
        }

        tv_start_scan.setOnClickListenerNoRepeat {
            startBlueBoothProcess()
        }

        rl_bluetooth.setOnClickListener { openBluetooth() }
        rl_bluetooth_permission.setOnClickListener { openBluetoothPermission() }
        rl_local.setOnClickListener { openGPS() }
        rl_local_permission.setOnClickListener { openGPSPermission() }
    }

    private fun updateUI(showPermissionLL: Boolean = true) {
        if (showPermissionLL) {
            ll_permission.visibility = View.VISIBLE
            ll_pen_list.visibility = View.INVISIBLE
        } else {
            ll_permission.visibility = View.INVISIBLE
            ll_pen_list.visibility = View.VISIBLE
        }
    }

    override fun updateStatusUI() {
        setText(tv_bluetooth, iv_bluetooth, checkBluetoothEnable())
        setText(tv_bluetooth_permission, iv_bluetooth_permission, checkBluetoothPermission())
        setText(tv_local, iv_local, checkGPSEnable())
        setText(tv_local_permission, iv_local_permission, checkGPSPermission())
    }

    /**
     * Shows the OK or error text in green or red, and shows the arrow only for a failing item,
     * marking it as tappable to fix.
     */
    fun setText(valueTv: TextView, arrowIv: ImageView, enable: Boolean) {
        valueTv.text = if (enable) "正常" else "异常"
        valueTv.setTextColor(
            resources.getColor(
                if (enable) R.color.color_38C3A1 else R.color.color_red_f26363
            )
        )
        arrowIv.visibility = if (enable) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Guards against overlapping scans; cleared by either finish callback of PenScanHelper.
     */
    private var isScan = false
    /**
     * Non-zero only while a scan's results should be saved in onDestroy; the throttled callback
     * resets it to zero.
     */
    private var scanStartTime = 0L

    override fun startScan() {
        // The list panel is shown even when a scan is already running, so a repeated call only
        // switches the view.
        updateUI(false)
        if (isScan) {
            return
        }
        isScan = true

        //请求新数据
        PenInfoHelper.uploadPenList()

        //清除上次扫描缓存
        penList.clear()
        // Order matters here: rows are cleared and refreshed first, then saved MACs and the
        // current pen are added, so known pens are listed before any scan result.
        notifyAdapter()

        //先存入旧数据
        val macList = PenInfoHelper.getMacList()
        macList.forEach {
            addMac2List(it)
        }

        addMac2List(PenInfoHelper.getPenInfo().mac)

        scanStartTime = System.currentTimeMillis()

        PenScanHelper.startScan(object : PenScanHelper.PenScanCallback {
            override fun onScanDeviceFound(device: BluetoothDevice, rssi: Int) {
                if (PenHelper.isSupportBleDevice(device)) {
                    val mac = device.address
                    addMac2List(mac)

                    //没有连接，而且在我的列表里面，那吗可以额外去发起一次自动连接
                    if (TextUtils.isEmpty(autoMac)) {
                        //判断是不是没有连接，而且在列表中
                        if (PenInfoHelper.getPenInfo().isDisConnected() && PenInfoHelper.getMacList().contains(mac)) {
                            SocketLogUtils.log("扫描成功" + device.address + "（自动连接2）")
                            toConnectPen(mac, true)
                        }
                    }
                }
            }

            override fun onScanFinish() {
                isScan = false
            }

            override fun onScanMoreThanFiveTimesIn30s(lastScanResultList: ArrayList<PenInfo>) {
                isScan = false
                scanStartTime = 0L
                // The cached results are merged without duplicates, and then a full re-sort runs
                // with position -1, which triggers notifyDataSetChanged.
                if (lastScanResultList.isNotEmpty()) {
                    lastScanResultList.forEach {
                        if (!penList.contains(it)) {
                            penList.add(it)
                        }
                    }
                    updateSortListView()
                }
            }
        })
    }

    /**
     * Null or empty MACs are skipped. Duplicates are detected with PenInfo's equals, and each new
     * row is announced as an insert at the end of the list.
     */
    private fun addMac2List(mac: String?) {
        if (!TextUtils.isEmpty(mac)) {
            val penInfo = PenInfo(mac!!)
            if (!penList.contains(penInfo)) {
                penList.add(penInfo)
                updateSortListView(false, penList.size-1)
            }
        }
    }

    //整理列表状态
    private fun updateSortListView(sort: Boolean = false, position: Int = -1) {
        // Recomputes each row: the current pen gets its live status, and every other row is reset
        // to status 0 and -1 for battery and space; isMine comes from the saved MAC list.
        val macList = PenInfoHelper.getMacList()
        val penInfo = PenInfoHelper.getPenInfo()

        penList.forEach {
            if (penInfo.mac == it.mac) {
                if (penInfo.isConnected() || penInfo.isConnecting()) {
                    currentSelectPen = penInfo
                }
                it.apply {
                    isMine = macList.contains(mac)
                    connectStatus = penInfo.connectStatus
                    battery = penInfo.battery
                    remain_space = penInfo.remain_space
                }
            } else {
                it.apply {
                    isMine = macList.contains(mac)
                    connectStatus = 0
                    battery = -1
                    remain_space = -1
                }
            }
        }

        //设置该item是否为分割线
        var mineMac = -1
        var otherMac = -1
        penList.forEachIndexed { index, penInfo ->
            penInfo.isHeader = false
            when {
                mineMac == -1 && penInfo.isMine -> {
                    penInfo.isHeader = true
                    mineMac = index
                }
                otherMac == -1 && !penInfo.isMine -> {
                    penInfo.isHeader = true
                    otherMac = index
                }
            }
        }
        //无论如何都要刷新
        notifyAdapter(position, false)
    }

    private var lastNotifyCanceled = false
    /**
     * A position below zero, or a refresh deferred earlier, leads to a full notifyDataSetChanged;
     * otherwise a single row is announced as changed or inserted.
     */
    private fun notifyAdapter(position: Int = -1, isItemChanged: Boolean = true) {
        if (recyclerView == null) {
            return
        }
        // While the list is scrolling and in layout, an update is dropped and remembered, so the
        // next call redraws everything instead of one row.
        if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE && recyclerView.isComputingLayout()) {
            lastNotifyCanceled = true
            return
        }
        if (lastNotifyCanceled || position < 0) {
            lastNotifyCanceled = false
            penListAdapter.notifyDataSetChanged()
        } else {
            if (isItemChanged) {
                penListAdapter.notifyItemChanged(position)
            } else {
                penListAdapter.notifyItemInserted(position)
            }
        }
    }

    /**
     * With no pen connected or connecting, the tapped pen is connected directly; tapping a
     * different pen asks to switch; tapping the current pen asks to disconnect.
     */
    fun handlerItemClick(newPenInfo: PenInfo) {
        val penInfo = PenInfoHelper.getPenInfo()
        if (!penInfo.isConnected() && !penInfo.isConnecting()) {
            //通知连接试试
            toConnectPen(newPenInfo.mac)
        } else {
            if (penInfo.mac != newPenInfo.mac) {
                //离线笔变成当前的
                val mActivity = activity
                if (mActivity != null) {
                    CommonDialog.Builder(mActivity)
                        .setTitle("切换到智能笔")
                        ?.setContent(newPenInfo.mac.toString())
                        ?.setCancelable(false)
                        ?.setCanceledOnTouchOutside(false)
                        ?.setDoubleButton(
                            "取消", "切换",
                            object : CommonDialog.DoubleClickListener {
                                override fun onLeftClick(isChecked: Boolean) {
                                }

                                override fun onRightClick(isChecked: Boolean) {
                                    penList.forEachIndexed { index, openPen ->
                                        if (currentSelectPen?.mac == openPen.mac) {
                                            // The old pen's row is cleared locally because, after
                                            // the disconnect, updates arrive only for the pen that
                                            // is observed.
                                            openPen.connectStatus = 0
                                            openPen.battery = -1
                                            openPen.remain_space = -1
                                            notifyAdapter(index)
                                        }
                                    }

                                    //先断开连接,然后再去选择笔    这里一定需要先断开

                                    PenHelper.disConnect("手动点击切换，先断开再连接新笔",true)

                                    toConnectPen(newPenInfo.mac)
                                }
                            }
                        )?.create()?.show()
                }
            } else {
                val mActivity = activity
                if (mActivity != null) {
                    //断开笔连接
                    CommonDialog.Builder(mActivity)
                        .setTitle("确定要断开智能笔吗")
                        ?.setCancelable(false)
                        ?.setCanceledOnTouchOutside(false)
                        ?.setDoubleButton("取消", "断开连接", PenDialogFragmentHandlerItemClickClosure2x1())
                        ?.create()?.show()
                }
            }
        }
    }

    /**
     * Null or empty MACs are ignored. A failure shows a toast, and a success shows a toast and
     * then does a full list refresh one second later.
     */
    private fun toConnectPen(mac: String?, auto : Boolean=false) {
        if (!TextUtils.isEmpty(mac)) {
            PenHelper.toConnectPen(mac!!,auto,object : PenHelper.ConnectCallback{
                override fun onFail() {
                    ToastUtil.showShort("智能笔未开机或不在连接范围")
                }
                override fun onSuccess() {
                    ToastUtil.showShort("连接成功")
                    // The safe call skips the refresh when the view is already gone.
                    recyclerView?.postDelayed({
                        notifyAdapter()
                    }, 1000)
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The observer was registered with observeForever and so does not follow the lifecycle; it
        // must be removed here.
        observeForever?.let { PenInfoHelper.penInfoLiveData.removeObserver(it) }
        PenScanHelper.stopScan()
        // Results are saved only when a scan ran and was not ended by the throttled callback.
        if (scanStartTime > 0) {
            PenScanHelper.saveScanResult(scanStartTime,penList)
        }
    }
}
