package com.brivevik.truesa.ui.activity.trainingvideos

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.brivevik.truesa.R
import com.brivevik.truesa.databinding.ActivityTrainingDetailsBinding
import com.brivevik.truesa.ui.BrivevikApplication
import com.brivevik.truesa.utils.AnalyticsHelper
import com.brivevik.truesa.utils.Utility

/**
 * Activity for playing training videos with fullscreen support
 */
class TrainingDetailsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityTrainingDetailsBinding
    private var player: ExoPlayer? = null
    private var playbackPosition = 0L
    private var playWhenReady = true
    private lateinit var mediaURI: String
    private var isFullscreen = false
    
    // Runnable for auto-hiding the back button
    private val autoHideRunnable = Runnable { hideBackButton() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Analytics: Screen view event
        AnalyticsHelper.logScreenViewEvent("Training Details", "TrainingDetailsActivity")
        
        binding = ActivityTrainingDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Keep status bar visible and use white icons
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Set status bar to primary color
            window.statusBarColor = getColor(R.color.colorPrimary)
            // Make status bar icons white (clear the light status bar flag)
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and
                    // ANDing with the inverse clears only the light-status-bar bit and keeps the
                    // other flags. This applies on API 30 and above only.
                    android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }

        // Enable edge-to-edge using utility
        Utility.enableEdgeToEdge(this)

        // Setup back button
        setupBackButton()
        // Process media content from intent
        mediaURI = intent.extras?.getString("bookExtra") ?: ""
        // With no "bookExtra" URI there is nothing to play. The early return skips the restore and
        // player setup, so onDestroy's releasePlayer finds no player and does nothing.
        if (mediaURI.isEmpty()) {
            // No valid media URI, close activity
            finish()
            return
        }
        // Restore playback state if available
        savedInstanceState?.let {
            // These must be restored before initVideoPlayer, which seeks to playbackPosition and
            // applies playWhenReady when it builds the player.
            playbackPosition = it.getLong("playback_position", 0L)
            playWhenReady = it.getBoolean("play_when_ready", true)
        }

        // Initialize video player
        initVideoPlayer()
    }
    
    private fun setupBackButton() {
        // Handle back press using the dispatcher API
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isFullscreen) {
                    exitFullscreen()
                } else {
                    releasePlayer()
                    finish()
                }
            }
        })
        
        // Handle back button clicks
        binding.backButton?.setOnClickListener {
            // Analytics: Button click event
            AnalyticsHelper.logButtonClickEvent("Back Button", "Video Player")
            if (isFullscreen) {
                exitFullscreen()
            } else {
                releasePlayer()
                finish()
            }
        }
        
        // Always show back button by default
        binding.backButton?.visibility = View.VISIBLE
        
        // Show controls/back button on tap and start auto-hide timer
        setupBackButtonAutoHide()
    }
    
    private fun setupBackButtonAutoHide() {
        // This timer belongs to the touch listener and is separate from autoHideRunnable. Each
        // touch cancels the previous one, so the fade happens 3000 ms after the last touch.
        var hideRunnable: Runnable? = null

        binding.videoStyledPlayerView.setOnTouchListener { _, _ ->
            // Show button on touch
            showBackButton()

            // Reset auto-hide timer
            hideRunnable?.let { binding.backButton?.removeCallbacks(it) }
            hideRunnable = Runnable {
                hideBackButton()
            }
            binding.backButton?.postDelayed(hideRunnable!!, 3000) // Hide after 3 seconds of inactivity
            // Not consuming the touch lets the player view still toggle its own controller.
            false // Allow the controller to also receive the touch event
        }
    }
    
    private fun showBackButton() {
        binding.backButton?.animate()
            ?.alpha(0.8f)
            ?.setDuration(200)
            ?.start()
        binding.backButton?.visibility = View.VISIBLE
    }
    
    /**
     * Only the alpha drops to 0.3; visibility stays VISIBLE, so the faded button still receives
     * clicks.
     */
    private fun hideBackButton() {
        binding.backButton?.animate()
            ?.alpha(0.3f)
            ?.setDuration(200)
            ?.start()
    }
    
    private fun startBackButtonAutoHide() {
        // The pending post is removed first so repeated calls restart one 3000 ms timer instead of
        // stacking several.
        binding.backButton?.removeCallbacks(autoHideRunnable)
        binding.backButton?.postDelayed(autoHideRunnable, 3000) // Hide after 3 seconds of inactivity
    }
    
    private fun showLoadingIndicator() {
        binding.loadingProgress?.visibility = View.VISIBLE
    }
    
    private fun hideLoadingIndicator() {
        binding.loadingProgress?.visibility = View.GONE
    }
    
    private fun showErrorMessage(message: String) {
        binding.errorMessage?.text = message
        binding.errorMessage?.visibility = View.VISIBLE
        hideLoadingIndicator()
    }
    
    private fun hideErrorMessage() {
        binding.errorMessage?.visibility = View.GONE
    }

    private fun initVideoPlayer() {
        // Create player instance
        val playerBuilder = ExoPlayer.Builder(this)
        player = playerBuilder.build()

        // Use cached media source with enhanced configuration
        val dataSourceFactory = CacheDataSource.Factory()
            .setCache(BrivevikApplication.getInstance().simpleCache)
            .setUpstreamDataSourceFactory(
                DefaultHttpDataSource.Factory()
                    .setAllowCrossProtocolRedirects(true)
                    .setUserAgent("TrueSA-VideoPlayer/1.0")
                    .setConnectTimeoutMs(30000) // 30 seconds
                    .setReadTimeoutMs(30000) // 30 seconds
            )
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

        // Media is read through the application's shared cache. FLAG_IGNORE_CACHE_ON_ERROR makes a
        // cache error bypass the cache and read from the network.
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(mediaURI))

        // Set player to view
        binding.videoStyledPlayerView.player = player
        
        // Configure player UI
        setupPlayerUI()
        
        // Configure player with the media source
        player?.apply {
            setMediaSource(mediaSource)
            // Inside apply, the bare name would be the player's own property, so the activity
            // field is qualified explicitly.
            playWhenReady = this@TrainingDetailsActivity.playWhenReady
            // The seek is queued before prepare, so loading starts at the restored position, for
            // example 42000 ms, instead of at 0.
            seekTo(playbackPosition)
            prepare()
        }
    }
    
    /**
     * This must run after the view's player is assigned. The listener is attached through
     * playerView.player and is skipped when that is null.
     */
    private fun setupPlayerUI() {
        // Get reference to the styled player view
        val playerView = binding.videoStyledPlayerView
        
        // Enable controller with timeout and hide on tap
        playerView.useController = true
        // The player controller hides after 5000 ms, independently of the 3000 ms back-button
        // fade.
        playerView.controllerShowTimeoutMs = 5000
        playerView.controllerHideOnTouch = true
        
        // Handle fullscreen button clicks
        playerView.setFullscreenButtonClickListener { isFullscreenMode ->
            isFullscreen = isFullscreenMode
            if (isFullscreenMode) {
                enterFullscreen()
            } else {
                exitFullscreen()
            }
        }
        
        // Show/hide back button based on playback state
        playerView.player?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    Player.STATE_BUFFERING -> {
                        showLoadingIndicator()
                        showBackButton()
                    }
                    Player.STATE_READY -> {
                        hideLoadingIndicator()
                        hideErrorMessage()
                        // Start auto-hide timer
                        startBackButtonAutoHide()
                    }
                    Player.STATE_ENDED -> {
                        // Show controls when video ends
                        showBackButton()
                        AnalyticsHelper.logButtonClickEvent("Video Ended", "Training Video Playback")
                    }
                    Player.STATE_IDLE -> {
                        showBackButton()
                    }
                }
            }
            override fun onPlayerError(error: PlaybackException) {
                showErrorMessage("Unable to play video: ${error.localizedMessage}")
                showBackButton()
                // The error code is appended to the label so failures can be grouped by cause.
                AnalyticsHelper.logButtonClickEvent("Video Error", "Training Video Playback: ${error.errorCode}")
            }
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) {
                    // Start auto-hide timer when playing
                    startBackButtonAutoHide()
                } else {
                    // Show back button when paused
                    showBackButton()
                }
            }
        })
    }
    
    private fun enterFullscreen() {
        // Set orientation to landscape
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        
        // Hide system UI for fullscreen
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowInsetsControllerCompat(window, binding.root).let { controller ->
            controller.hide(WindowInsetsCompat.Type.systemBars())
            // Hidden bars reappear briefly on an edge swipe and then hide again.
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
        
        // Keep screen on during fullscreen
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        
        // Show back button in fullscreen
        showBackButton()
        startBackButtonAutoHide()
    }
    
    private fun exitFullscreen() {
        // Reset here as well because back press and the back button reach this without the
        // fullscreen button callback.
        isFullscreen = false
        
        // Set orientation to portrait
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        
        // Show system UI
        WindowCompat.setDecorFitsSystemWindows(window, true)
        WindowInsetsControllerCompat(window, binding.root).show(WindowInsetsCompat.Type.systemBars())
        
        // Clear keep screen on flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        
        // Show back button in portrait
        showBackButton()
        startBackButtonAutoHide()
    }

    /**
     * This is called from back handling, onStop and onDestroy. Later calls are no-ops because
     * player is set to null.
     */
    private fun releasePlayer() {
        // Remove any pending callbacks to prevent memory leaks
        binding.backButton?.removeCallbacks(autoHideRunnable)
        
        // Position and play state are copied out before release so the next initVideoPlayer can
        // seek back to the same point.
        player?.let { exoPlayer ->
            // Save current playback state
            playbackPosition = exoPlayer.currentPosition
            playWhenReady = exoPlayer.playWhenReady
            
            // Release the player
            exoPlayer.release()
        }
        player = null
    }

    /**
     * This writes the fields last updated in onPause or releasePlayer; it does not query the
     * player.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Save playback position and state when activity is recreated
        outState.putLong("playback_position", playbackPosition)
        outState.putBoolean("play_when_ready", playWhenReady)
    }

    /**
     * On first launch onCreate has already built the player, so this only rebuilds after onStop
     * has released it. The new player resumes from the position releasePlayer saved.
     */
    override fun onStart() {
        super.onStart()
        // Initialize player in onStart if it was released
        if (player == null) {
            initVideoPlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resume playback if player was initialized
        player?.let {
            it.playWhenReady = playWhenReady
        }
    }

    override fun onPause() {
        super.onPause()
        // Pause playback when activity is not visible
        player?.let { exoPlayer ->
            playbackPosition = exoPlayer.currentPosition
            playWhenReady = exoPlayer.playWhenReady
            // The current flag is stored before it is forced off, so onResume puts back whatever
            // was stored here.
            exoPlayer.playWhenReady = false
        }
    }

    override fun onStop() {
        super.onStop()
        // Save playback state and release player
        val resumePlayback = playWhenReady
        releasePlayer()
        // Keep the play flag stored in onPause rather than the one forced off there
        playWhenReady = resumePlayback
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ensure player is released when activity is destroyed
        releasePlayer()
    }
}
