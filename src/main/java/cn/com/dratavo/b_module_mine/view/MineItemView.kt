/*
 * A menu row built in code. The icon, label, optional divider and click action are fixed at
 * construction. The description, unread count and red dot can be changed later through the update
 * methods, and each update looks up its child view again by id in the inflated row.
 */
package cn.com.dratavo.b_module_mine.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.com.dratavo.b_module_mine.R

import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

@SuppressLint("Recycle")
class MineItemView @JvmOverloads constructor(
    context: Context,
    var itemIcon: Int,
    var itemLabel: String,
    var hadDivider: Boolean? = true,
    var clickAction: () -> Unit
) :
    ConstraintLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_mine_item, this, true)
        findViewById<ImageView>(R.id.img_icon).setImageResource(itemIcon)
        findViewById<TextView>(R.id.tv_name).text = itemLabel
        // Only true shows the divider; false or null hides it.
        findViewById<View>(R.id.view_divider).visibility = if (hadDivider == true) VISIBLE else GONE

        setOnClickListenerNoRepeat {
            clickAction()
        }
    }

    fun updateDes(itemDes: String) {
        findViewById<TextView>(R.id.tv_des).text = itemDes.toStringNotNull()
    }

    fun updateUnRead(unread: Int) {
        val tvUnRead = findViewById<TextView>(R.id.tv_unread)
        // A positive count shows as its number, so 3 shows "3"; zero or a negative count clears
        // the text and hides the badge.
        tvUnRead.text = if (unread > 0) unread.toString() else ""
        tvUnRead.visibility = if (unread > 0) VISIBLE else GONE
    }

    fun updateRedTips(redTips:Boolean) {
        findViewById<View>(R.id.tv_red).visibility = if (redTips) VISIBLE else GONE
    }
}
