/*
 * Small TextView helpers for text-change callbacks, single compound drawables, bold state and
 * selected/normal text colours. Each helper acts on its own and keeps no state.
 */
package cn.com.dratavo.a_common.app.ext

import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import androidx.core.content.ContextCompat

fun TextView.afterTextChange(action: (Editable) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // A null Editable is skipped, so action always receives a non-null value.
            s?.let(action)
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }
    })
}

fun TextView.setDrawableRight(drawableId: Int) {
    // Passing null for the other three sides removes any left, top or bottom drawable already set;
    // a drawableId of 0 clears the right one too.
    setCompoundDrawablesWithIntrinsicBounds(
        null, null,
        if (drawableId == 0) {
            null
        } else {
            ContextCompat.getDrawable(context, drawableId)
        }, null
    )
}

fun TextView.setDrawableLeft(drawableId: Int) {
    // As with setDrawableRight, this also clears any right, top or bottom drawable.
    setCompoundDrawablesWithIntrinsicBounds(
        if (drawableId == 0) {
            null
        } else {
            ContextCompat.getDrawable(context, drawableId)
        }, null, null, null
    )
}

fun TextView.isBold(): Boolean {
    val typeface = this.typeface
    // The style must equal BOLD exactly, so a bold-italic typeface returns false.
    return typeface != null && typeface.style == Typeface.BOLD
}

fun TextView.setBold(value: Boolean) {
    // Both branches build on Typeface.DEFAULT, so any custom font family set on the view is
    // replaced.
    setTypeface(
        if (value) {
            Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        } else {
            Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        }
    )
}

/**
 * hoverColor and norColor are colour resource ids resolved through ContextCompat, not colour ints.
 */
fun TextView.setSelectColor(isSelect: Boolean = false, hoverColor: Int, norColor: Int) {
    if (isSelect) {
        this.setTextColor(ContextCompat.getColor(context, hoverColor))
    } else {
        this.setTextColor(ContextCompat.getColor(context, norColor))
    }
}
