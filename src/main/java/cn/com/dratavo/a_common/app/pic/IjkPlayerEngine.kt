package cn.com.dratavo.a_common.app.pic

import com.luck.picture.lib.engine.MediaPlayerEngine

/**
 * PictureSelector 预览视频的播放引擎。ijkplayer 没有可用的构件，这里用 PictureSelector 自带的
 * MediaPlayer 播放器（MediaPlayerEngine）播放。
 */
class IjkPlayerEngine : MediaPlayerEngine()
