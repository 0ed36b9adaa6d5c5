/*
 * Routes an AppCompatActivity to another screen through ARouter, then finishes it with a fade
 * transition. navMainActivity picks the guide or main screen from a stored first-launch flag, and
 * navLoginActivity opens login in a cleared task.
 */
package cn.com.dratavo.a_common.app.ext

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.util.KvUtils
import com.alibaba.android.arouter.launcher.ARouter

fun AppCompatActivity.nav(routePath: String, bundle: Bundle?, clearTaskFlag: Boolean = false) {
    val postCard = ARouter.getInstance().build(routePath)
    if (clearTaskFlag) {
        // Both flags together make the target the root of a fresh task, so Back cannot return to
        // earlier screens.
        postCard.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    if (bundle != null) {
        postCard.with(bundle)
    }
    postCard.navigation()
    finish()
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}

fun AppCompatActivity.navMainActivity() {
    //true表示第一次进入app，需要去引导
    if (KvUtils.getValueBool("first_guide", true)) {
        //第一次引导之后标记为以前引导过了
        KvUtils.setValue("first_guide", false)
        nav("/main/GuideActivity", null, false)
    } else {
        nav("/main/MainActivity", null, ENV.isDzAiStyle)
    }
}

fun AppCompatActivity.navLoginActivity(tokenOutCode: Int = 0) {
    val bundle = Bundle()
    // Codes of zero or less are not stored, yet the empty bundle is still attached.
    if (tokenOutCode > 0) {
        bundle.putInt("token_out", tokenOutCode)
    }
    nav("/login/LoginActivity", bundle, true)
}
