/*
 * Launch entry that sets the pocket-phone flag before the parent's onCreate and returns true from
 * cancelLogin. Startup therefore skips auto-login and routes by the cached login state.
 */
package cn.com.dratavo.smarthomeworkforstudent.ui

import android.os.Bundle
import cn.com.dratavo.a_common.app.config.ENV

class OpenLaunchActivity : LaunchActivity<VMLaunch>() {
    override fun allowReconstruction(): Boolean {
        return true
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        ENV.isPocketPhone = true

        super.onCreate(savedInstanceState)
    }

    override fun cancelLogin(): Boolean {
        return true
    }
}
