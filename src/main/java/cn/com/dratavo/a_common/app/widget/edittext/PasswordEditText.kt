/*
 * An EditText that starts masked and is paired with an outside eye ImageView whose selected state
 * marks plain-text mode; setPasswordEyeView must be called to wire up the toggle.
 */
package cn.com.dratavo.a_common.app.widget.edittext

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageView

/**
 * 密码输入框：点击旁边的“眼睛”切换明文/密文（明文时眼睛为 selected）
 */
class PasswordEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs, android.R.attr.editTextStyle) {

    init {
        // Masked from construction, so the text stays hidden until the eye is tapped.
        transformationMethod = PasswordTransformationMethod.getInstance()
    }

    fun setPasswordEyeView(eyeView: ImageView) {
        // Starts unselected to match the masked initial state.
        eyeView.isSelected = false
        eyeView.setOnClickListener {
            eyeView.isSelected = !eyeView.isSelected
            transformationMethod = if (eyeView.isSelected) HideReturnsTransformationMethod.getInstance()
            else PasswordTransformationMethod.getInstance()
            // Puts the cursor back at the end of the text after the display mode switches.
            setSelection(text.length)
        }
    }
}
