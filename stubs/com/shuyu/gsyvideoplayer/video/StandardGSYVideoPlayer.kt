// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video): a video view that plays
// a URL through android.media.MediaPlayer on a TextureView. It has a top bar (back button, title), a start/pause
// button, a loading spinner, a bottom bar (time, seek bar, duration, fullscreen button), a cover (setThumbImageView)
// shown while the video is not playing, controls that a tap shows and that hide by themselves while playing,
// swipe-to-seek, and a fullscreen mode that moves the view over the whole window and back.
package com.shuyu.gsyvideoplayer.video

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import kotlin.math.abs
import kotlin.math.min

internal fun Context?.findActivity(): Activity? {
    var c = this
    while (c is ContextWrapper) {
        if (c is Activity) return c
        c = c.baseContext
    }
    return null
}

open class StandardGSYVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), TextureView.SurfaceTextureListener {

    /**
     * There is no buffering state here, unlike GSYVideoPlayer, which has one (3) and shows the
     * spinner while playback stalls. In this stub the spinner shows only while preparing.
     */
    private companion object {
        const val CURRENT_STATE_NORMAL = 0
        const val CURRENT_STATE_PREPAREING = 1
        const val CURRENT_STATE_PLAYING = 2
        const val CURRENT_STATE_PAUSE = 5
        const val CURRENT_STATE_AUTO_COMPLETE = 6
        const val CURRENT_STATE_ERROR = 7
    }

    private var url: String? = null
    private var title = ""
    private var looping = false
    private var touchWidget = true
    private var startAfterPrepared = true
    private var dismissControlTime = 2500
    private var callBack: GSYSampleCallBack? = null

    private var player: MediaPlayer? = null
    private var surface: Surface? = null
    private var prepared = false
    private var started = false
    private var videoWidth = 0
    private var videoHeight = 0
    private var currentState = CURRENT_STATE_NORMAL
    var speed = 1f
        internal set
    var isIfCurrentIsFullscreen = false
        private set

    private val texture = TextureView(context)
    private val thumbLayout = FrameLayout(context)
    private val loading = ProgressBar(context)
    private val startButton = ImageView(context)
    protected val topBar = LinearLayout(context)
    private val bottomBar = LinearLayout(context)
    private val titleView = TextView(context)
    private val currentTime = TextView(context)
    private val totalTime = TextView(context)
    private val seekBar = SeekBar(context)
    val backButton: ImageView = object : ImageView(context) {
        // in fullscreen the back button brings the player back to its place
        override fun performClick(): Boolean = if (isIfCurrentIsFullscreen) clearFullscreen() else super.performClick()
    }
    val fullscreenButton = ImageView(context)

    /** The player showing the video: this view, in place or in fullscreen. */
    val currentPlayer: StandardGSYVideoPlayer get() = this

    /** Milliseconds; 0 until prepared. */
    val duration: Int get() = if (prepared) player?.duration ?: 0 else 0

    val isInPlayingState: Boolean
        get() = currentState == CURRENT_STATE_PREPAREING || currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE

    private val hideControls = Runnable { showControls(false) }
    private val progress = object : Runnable {
        override fun run() {
            val p = player ?: return
            if (prepared && !dragging) {
                seekBar.progress = p.currentPosition
                currentTime.text = time(p.currentPosition)
            }
            if (currentState == CURRENT_STATE_PLAYING) postDelayed(this, 500)
        }
    }
    private var dragging = false
    private var downX = 0f
    private var downPosition = 0
    private var seekTarget = -1
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private var normalParent: ViewGroup? = null
    private var normalIndex = 0
    private var normalParams: ViewGroup.LayoutParams? = null
    private var hidStatusBar = false
    private var backVisibility = View.VISIBLE

    init {
        setBackgroundColor(Color.BLACK)
        texture.surfaceTextureListener = this
        addView(texture, LayoutParams(-1, -1, Gravity.CENTER))
        addView(thumbLayout, LayoutParams(-1, -1))
        addView(loading, LayoutParams(dp(40), dp(40), Gravity.CENTER))
        icon(startButton, android.R.drawable.ic_media_play).setOnClickListener { clickStart() }
        addView(startButton, LayoutParams(dp(56), dp(56), Gravity.CENTER))

        topBar.gravity = Gravity.CENTER_VERTICAL
        topBar.setBackgroundColor(0x66000000)
        topBar.addView(icon(backButton, androidx.appcompat.R.drawable.abc_ic_ab_back_material), dp(44), dp(44))
        titleView.setTextColor(Color.WHITE)
        titleView.isSingleLine = true
        topBar.addView(titleView, LinearLayout.LayoutParams(0, -2, 1f))
        addView(topBar, LayoutParams(-1, -2, Gravity.TOP))

        bottomBar.gravity = Gravity.CENTER_VERTICAL
        bottomBar.setBackgroundColor(0x66000000)
        listOf(currentTime, totalTime).forEach { it.setTextColor(Color.WHITE); it.textSize = 12f; it.setPadding(dp(8), 0, dp(4), 0) }
        currentTime.text = time(0)
        totalTime.text = time(0)
        bottomBar.addView(currentTime)
        bottomBar.addView(seekBar, LinearLayout.LayoutParams(0, -2, 1f))
        bottomBar.addView(totalTime)
        bottomBar.addView(icon(fullscreenButton, android.R.drawable.ic_menu_zoom), dp(44), dp(44))
        addView(bottomBar, LayoutParams(-1, -2, Gravity.BOTTOM))

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, value: Int, fromUser: Boolean) {
                if (fromUser) currentTime.text = time(value)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                dragging = true
                removeCallbacks(hideControls)
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                dragging = false
                if (prepared) player?.seekTo(bar.progress)
                showControls(true)
            }
        })
        setState(CURRENT_STATE_NORMAL)
    }

    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    private fun icon(view: ImageView, res: Int) = view.apply {
        setImageResource(res)
        setColorFilter(Color.WHITE)
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setPadding(dp(8), dp(8), dp(8), dp(8))
    }

    private fun time(ms: Int): String {
        val s = ms / 1000
        return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%02d:%02d".format(s / 60, s % 60)
    }

    fun setUp(url: String?, title: String?) {
        this.url = url
        this.title = title ?: ""
        titleView.text = this.title
    }

    fun setIsTouchWiget(touch: Boolean) {
        touchWidget = touch
    }

    fun setLooping(looping: Boolean) {
        this.looping = looping
        player?.isLooping = looping
    }

    fun setVideoAllCallBack(callBack: GSYSampleCallBack?) {
        this.callBack = callBack
    }

    fun setStartAfterPrepared(start: Boolean) {
        startAfterPrepared = start
    }

    /** How long the controls stay after a tap while playing, in milliseconds. */
    fun setDismissControlTime(ms: Int) {
        dismissControlTime = ms
    }

    /** A view shown over the video while it is not playing (a cover picture). */
    fun setThumbImageView(view: View) {
        thumbLayout.removeAllViews()
        thumbLayout.addView(view, LayoutParams(-1, -1))
    }

    /** Prepares the URL given by setUp (dropping what played before) and plays it when ready, unless told not to. */
    open fun startPlayLogic() {
        val url = url ?: return
        releasePlayer()
        val mp = MediaPlayer()
        player = mp
        mp.setOnPreparedListener { onPrepared(url) }
        mp.setOnCompletionListener {
            setState(CURRENT_STATE_AUTO_COMPLETE)
            callBack?.onAutoComplete(url, title)
        }
        mp.setOnErrorListener { _, _, _ -> setState(CURRENT_STATE_ERROR); true }
        mp.setOnVideoSizeChangedListener { _, w, h -> videoWidth = w; videoHeight = h; fitTexture() }
        mp.isLooping = looping
        surface?.let { mp.setSurface(it) }
        try {
            mp.setDataSource(context, Uri.parse(url))
            mp.prepareAsync()
            setState(CURRENT_STATE_PREPAREING)
        } catch (e: Exception) {
            e.printStackTrace()
            setState(CURRENT_STATE_ERROR)
        }
    }

    private fun onPrepared(url: String) {
        prepared = true
        seekBar.max = duration
        totalTime.text = time(duration)
        callBack?.onPrepared(url, title)
        if (startAfterPrepared) start() else setState(CURRENT_STATE_PAUSE)
    }

    private fun start() {
        val p = player ?: return
        p.start()
        if (speed != 1f && Build.VERSION.SDK_INT >= 23) {
            try {
                p.playbackParams = p.playbackParams.setSpeed(speed)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        started = true
        setState(CURRENT_STATE_PLAYING)
    }

    private fun clickStart() {
        when {
            currentState == CURRENT_STATE_PLAYING -> onVideoPause()
            prepared && (currentState == CURRENT_STATE_PAUSE || currentState == CURRENT_STATE_AUTO_COMPLETE) -> start()
            currentState != CURRENT_STATE_PREPAREING -> startPlayLogic()
        }
    }

    fun onVideoPause() {
        if (currentState != CURRENT_STATE_PLAYING) return
        player?.pause()
        setState(CURRENT_STATE_PAUSE)
    }

    /** Stops and frees the player; a fullscreen player goes back to its place first. */
    open fun release() {
        if (isIfCurrentIsFullscreen) clearFullscreen()
        releasePlayer()
        setState(CURRENT_STATE_NORMAL)
    }

    private fun releasePlayer() {
        removeCallbacks(progress)
        player?.release()
        player = null
        prepared = false
        started = false
    }

    private fun setState(state: Int) {
        currentState = state
        loading.visibility = if (state == CURRENT_STATE_PREPAREING) View.VISIBLE else View.GONE
        startButton.setImageResource(if (state == CURRENT_STATE_PLAYING) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        val showing = state == CURRENT_STATE_PLAYING || (state == CURRENT_STATE_PAUSE && started)
        thumbLayout.visibility = if (showing) View.GONE else View.VISIBLE
        removeCallbacks(progress)
        if (state == CURRENT_STATE_PLAYING) post(progress) else progress.run()
        showControls(true)
    }

    private fun showControls(show: Boolean) {
        removeCallbacks(hideControls)
        val visibility = if (show) View.VISIBLE else View.INVISIBLE
        topBar.visibility = visibility
        bottomBar.visibility = visibility
        startButton.visibility = if (currentState == CURRENT_STATE_PREPAREING) View.GONE else visibility
        if (show && currentState == CURRENT_STATE_PLAYING) postDelayed(hideControls, dismissControlTime.toLong())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downPosition = player?.takeIf { prepared }?.currentPosition ?: 0
                seekTarget = -1
            }
            // This stub seeks only on horizontal swipes. In GSYVideoPlayer, vertical swipes also
            // change brightness on the left half and volume on the right, and seeking shows a
            // progress dialog rather than the time and seek bar.
            MotionEvent.ACTION_MOVE -> if (touchWidget && prepared && width > 0 && (seekTarget >= 0 || abs(event.x - downX) > touchSlop)) {
                seekTarget = (downPosition + (event.x - downX) / width * duration).toInt().coerceIn(0, duration)
                currentTime.text = time(seekTarget)
                seekBar.progress = seekTarget
                showControls(true)
            }
            MotionEvent.ACTION_UP -> if (seekTarget >= 0) player?.seekTo(seekTarget) else performClick()
        }
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        showControls(topBar.visibility != View.VISIBLE)
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        post { fitTexture() }
    }

    private fun fitTexture() {
        if (videoWidth == 0 || videoHeight == 0 || width == 0 || height == 0) return
        val scale = min(width.toFloat() / videoWidth, height.toFloat() / videoHeight)
        texture.layoutParams = LayoutParams((videoWidth * scale).toInt(), (videoHeight * scale).toInt(), Gravity.CENTER)
    }

    override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(st).also { player?.setSurface(it) }
    }

    override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
        player?.setSurface(null)
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}

    /**
     * Moves the player over the whole window of [context]'s activity (so over its action bar too), hiding the
     * status bar when asked. Called while in fullscreen, it brings the player back instead.
     */
    open fun startWindowFullscreen(context: Context?, actionBar: Boolean, statusBar: Boolean): StandardGSYVideoPlayer {
        if (isIfCurrentIsFullscreen) {
            clearFullscreen()
            return this
        }
        // This moves this same view into the decor view and returns it. GSYVideoPlayer instead
        // builds a new player of the same class for fullscreen and returns that one, which its
        // currentPlayer then gives.
        val activity = context.findActivity() ?: return this
        val parent = parent as? ViewGroup ?: return this
        normalParent = parent
        normalIndex = parent.indexOfChild(this)
        normalParams = layoutParams
        parent.removeView(this)
        (activity.window.decorView as ViewGroup).addView(this, LayoutParams(-1, -1))
        // The actionBar argument is ignored here: the view only covers the action bar.
        // GSYVideoPlayer hides the support action bar when that argument is true.
        hidStatusBar = statusBar
        if (statusBar) activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        backVisibility = backButton.visibility
        backButton.visibility = View.VISIBLE
        isIfCurrentIsFullscreen = true
        GSYVideoManager.setFullscreen(this)
        showControls(true)
        return this
    }

    /** Brings a fullscreen player back to its place and tells the callback. */
    internal fun clearFullscreen(): Boolean {
        if (!isIfCurrentIsFullscreen) return false
        val activity = context.findActivity()
        (parent as? ViewGroup)?.removeView(this)
        normalParent?.addView(this, normalIndex.coerceAtMost(normalParent?.childCount ?: 0), normalParams)
        normalParent = null
        if (hidStatusBar) activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        backButton.visibility = backVisibility
        isIfCurrentIsFullscreen = false
        GSYVideoManager.setFullscreen(null)
        showControls(true)
        callBack?.onQuitFullscreen(url, title)
        return true
    }

    /** Turning the screen to landscape takes the player to fullscreen; back to portrait brings it back. */
    fun onConfigurationChanged(
        activity: Activity?, newConfig: Configuration, orientationUtils: OrientationUtils?,
        hideActionBar: Boolean, hideStatusBar: Boolean
    ) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isIfCurrentIsFullscreen) startWindowFullscreen(activity, hideActionBar, hideStatusBar)
        } else if (isIfCurrentIsFullscreen) {
            clearFullscreen()
        }
    }
}
