/*
 * Search variant of the ask list. It reuses AskListActivity with VmAsk and only switches
 * searchModel on, and launch starts it without extras.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.ask

import android.content.Context
import android.content.Intent

import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmAsk

class AskSearchActivity : AskListActivity<VmAsk>() {

    override fun searchModel(): Boolean {
        return true
    }

    companion object {
        fun launch(context: Context) {
            val at = Intent(context, AskSearchActivity::class.java)
            context.startActivity(at)
        }
    }


}
