// Stand-in for GSYVideoPlayer's LockClickListener (com.shuyu.gsyvideoplayer.listener): hears the fullscreen
// lock button, which the player shows only when the options ask for it (setNeedLockFull(true)).
package com.shuyu.gsyvideoplayer.listener

import android.view.View

fun interface LockClickListener {
    fun onClick(view: View?, lock: Boolean)
}
