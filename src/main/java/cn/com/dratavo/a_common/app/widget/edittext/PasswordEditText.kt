package cn.com.dratavo.a_common.app.widget.edittext

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.widget.doAfterTextChanged

/**
 * 密码输入框：配一个"眼睛"图标，点一下明文显示，再点一下隐藏；没有输入时眼睛不显示
 */
class PasswordEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : EditText(context, attrs, defStyleAttr) {

    fun setPasswordEyeView(eyeView: ImageView) {
        transformationMethod = PasswordTransformationMethod.getInstance()
        eyeView.isSelected = false
        eyeView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        eyeView.setOnClickListener {
            eyeView.isSelected = !eyeView.isSelected
            transformationMethod = if (eyeView.isSelected) HideReturnsTransformationMethod.getInstance()
            else PasswordTransformationMethod.getInstance()
            setSelection(text.length)
        }
        doAfterTextChanged { eyeView.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE }
    }
}
