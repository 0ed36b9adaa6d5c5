// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm): view helpers (click without repeats, text watching, trimmed text).
package me.hgj.jetpackmvvm.ext.view

import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

/** Clicks within [interval] ms of the last handled one are ignored. */
fun View.setOnClickListenerNoRepeat(interval: Long = 500, block: (View) -> Unit) {
    var last = -interval
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= interval) {
            last = now
            block(it)
        }
    }
}

/** The same with the default interval; callers pass the handler first or name it `click`. */
fun View.setOnClickListenerNoRepeat(click: (View) -> Unit) = setOnClickListenerNoRepeat(500, click)

/** Calls [action] with the text after each change. */
fun TextView.afterTextChange(action: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) = action(s?.toString() ?: "")
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}

fun TextView.textStringTrim(): String = text.toString().trim()
