// Stand-in for GSYVideoPlayer's ExoPlayer kernel (tv.danmaku.ijk.media.exo2): only its name, which callers hand
// to PlayerFactory.setPlayManager. The stand-in player plays through android.media.MediaPlayer.
package tv.danmaku.ijk.media.exo2

/**
 * Empty here, unlike GSYVideoPlayer's class, which drives an ExoPlayer.
 */
class Exo2PlayerManager
