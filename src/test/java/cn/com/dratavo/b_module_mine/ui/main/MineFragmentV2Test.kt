/*
 * Hosts MineFragmentV2 in a bare AppCompatActivity and waits for the profile from the server. It
 * checks the name, the class and the phone number cached in CacheUtil.personalCenter. It then
 * changes the phone through ChangePhoneActivity, using the SMS code the test server recorded for
 * the new number. The change updates both the server store and the cache. restorePhone resets
 * stu-1's mobile after every test, under the store's lock.
 */
package cn.com.dratavo.b_module_mine.ui.main

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.v
import cn.com.dratavo.b_module_mine.lastToast
import cn.com.dratavo.b_module_mine.ui.ChangePhoneActivity
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 15: the personal centre shows the profile from the server; the phone number is changed with an SMS code. */
@RunWith(RobolectricTestRunner::class)
class MineFragmentV2Test {
    @After
    fun restorePhone() = synchronized(AppTesting.server.store) {
        AppTesting.server.store.find("students", "userId", "stu-1")!!.addProperty("mobile", "13800000001")
    }

    @Test
    fun profileIsShownAndThePhoneIsChangedWithAnSmsCode() {
        AppTesting.signIn()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val mine = MineFragmentV2()
        // commitNow attaches the fragment at once, so requireView on the next line has a view.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        val v = mine.requireView()
        // The class name is filled only after the profile request answers.
        AppTesting.waitUntil { v.v<TextView>(R.id.tv_class_name).text.isNotEmpty() }
        assertEquals("Li Lei", v.v<TextView>(R.id.tv_user_name).text.toString())
        assertEquals("Grade 7 Class 1", v.v<TextView>(R.id.tv_class_name).text.toString())
        assertEquals("13800000001", CacheUtil.personalCenter!!.mobileNo)

        val a = Robolectric.buildActivity(ChangePhoneActivity::class.java).setup().get()
        val phone = a.v<EditText>(R.id.et_phone)
        phone.setText("13800000001")
        a.v<TextView>(R.id.tv_get_identify_code).performClick()
        // Entering the current number is refused before any code is requested.
        assertEquals(a.getString(R.string.tip_input_phone_same), lastToast())
        phone.setText("13800000009")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))   // the button ignores repeated taps within 500 ms
        a.v<TextView>(R.id.tv_get_identify_code).performClick()
        // The server keeps the code it would have sent, and the test types in that code.
        AppTesting.waitUntil { AppTesting.server.lastSmsCode("13800000009") != null }
        a.v<EditText>(R.id.et_code).setText(AppTesting.server.lastSmsCode("13800000009"))
        a.v<TextView>(R.id.btn_submit).performClick()
        // The screen closes only after a successful change.
        AppTesting.waitUntil { a.isFinishing }
        assertEquals("13800000009", AppTesting.server.store.find("students", "userId", "stu-1")!!.get("mobile").asString)
        assertEquals("13800000009", CacheUtil.personalCenter!!.mobileNo)
    }
}
