// Stand-in for GSYVideoPlayer's GSYSampleCallBack (com.shuyu.gsyvideoplayer.listener): the player's events,
// each with the URL and the title; override those you need. Java, so that callers may override with either
// nullable or non-null Kotlin parameter types.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
    /** The video is ready: its duration is known. */
    public void onPrepared(String url, Object... objects) {}

    /** The video played to its end. */
    public void onAutoComplete(String url, Object... objects) {}

    /** The player left fullscreen. */
    public void onQuitFullscreen(String url, Object... objects) {}
}
