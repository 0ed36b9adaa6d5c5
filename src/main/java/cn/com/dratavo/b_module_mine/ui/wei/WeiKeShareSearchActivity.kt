/*
 * Opens the share list in search mode by making searchModel return true.
 */
package cn.com.dratavo.b_module_mine.ui.wei

import cn.com.dratavo.b_module_mine.viewmodel.VMWeiKeShare

class WeiKeShareSearchActivity : WeiKeShareActivity<VMWeiKeShare>(){
    override fun searchModel()=true

}
