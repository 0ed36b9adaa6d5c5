/*
 * Lets the user pick or type a server base address, stored in ENV.DEBUG_TEST_CHANGE_IP_VALUE, and
 * remembers typed addresses. initView prefills the input with the current address, then lists
 * previously saved entries ahead of three fixed addresses. Both the confirm button and a row tap
 * go through save. save persists the history under list_debug_ip, sets the address and closes the
 * screen.
 */
package cn.com.dratavo.b_module_login.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.network.ApiService
import cn.com.dratavo.a_common.app.util.KvUtils
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_login.R
import cn.com.dratavo.b_module_login.viewmodel.VMLoginSearchSchool

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import me.hgj.jetpackmvvm.ext.util.setOnclickNoRepeat

class ChangeIpActivity :BaseActivity<VMLoginSearchSchool>() {

    private lateinit var ipAdapter: IpAdapter

    /**
     * Fixed addresses plus saved history. This is both the list shown and the list save checks for
     * duplicates.
     */
    private var defaultList= arrayListOf<String>()
    private var ipArrayList= arrayListOf<String>()

    override fun layoutId(): Int  = R.layout.fragment_change_ip

    override fun initView(savedInstanceState: Bundle?) {
        KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.et_search))
        var value= if (!TextUtils.isEmpty(ENV.DEBUG_TEST_CHANGE_IP_VALUE)) ENV.DEBUG_TEST_CHANGE_IP_VALUE else ApiService.SERVER_URL_CLOUD
        if (value.endsWith("/"))value=value.substring(0,value.length-1)
        findViewById<EditText>(R.id.et_search).setText(value)

        setOnclickNoRepeat(findViewById<TextView>(R.id.tv_confirm)) {
            save(findViewById<EditText>(R.id.et_search).text.toString().trim())
        }

        defaultList.add("https://dev-cloud.example")
        defaultList.add("https://test-cloud.example")
        defaultList.add("https://cloud.example")
        // Saved entries are inserted at index 0, so they appear above the fixed ones, newest
        // first.
        ipArrayList=KvUtils.getListString("list_debug_ip") as ArrayList<String>
        defaultList.addAll(0,ipArrayList)

        ipAdapter= IpAdapter(R.layout.item_search_school)
        ipAdapter.setList(defaultList)
        ipAdapter.setOnItemClickListener { adapter, _, position ->
            save(adapter.data[position] as String)
        }
        findViewById<RecyclerView>(R.id.rv_homework).adapter = ipAdapter
    }

    private fun save(ip:String){
        // defaultList already holds the fixed and saved entries, so only a new address is added to
        // the history, at the front.
        if (!defaultList.contains(ip)){
            ipArrayList.add(0,ip)
        }
        KvUtils.setStringList("list_debug_ip",ipArrayList)
        ENV.DEBUG_TEST_CHANGE_IP_VALUE=if (!ip.endsWith("/")) "$ip/" else ip
        ToastUtil.showShort("修改成功："+ENV.DEBUG_TEST_CHANGE_IP_VALUE)
        navUp()
    }

    class IpAdapter(layoutResId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
        override fun convert(holder: BaseViewHolder, ip: String) {
            holder.setText(R.id.tv_school_name,ip)
        }
    }
}
