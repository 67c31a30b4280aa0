/*
 * Shows cached training videos in a one-column list, starts a background service that preloads
 * their URLs, and opens a detail screen when a card is tapped. onCreate reads the JSON list from
 * CacheService into the file-level videoList, builds the adapter from it, then hands the URLs to
 * VideoPreLoadingService. onResume rereads the cache and pushes any changed list into the adapter.
 * Because videoList is a top-level variable, every instance of this activity in the process reads
 * and replaces the same list.
 */
package com.brivevik.truesa.ui.activity.trainingvideos

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brivevik.truesa.R
import com.brivevik.truesa.adapter.CardAdapter
import com.brivevik.truesa.databinding.ActivityTrainingVideosBinding
import com.brivevik.truesa.service.VideoPreLoadingService
import com.brivevik.truesa.utils.AnalyticsHelper
import com.brivevik.truesa.utils.CacheService
import com.brivevik.truesa.utils.Utility

class TrainingVideosActivity : AppCompatActivity(), VideoClickListener {

    private lateinit var binding: ActivityTrainingVideosBinding
    private lateinit var cardAdapter: CardAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Log analytics
        AnalyticsHelper.logScreenViewEvent("Training Videos", "TrainingVideosActivity")

        binding = ActivityTrainingVideosBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On Android 11 and later, this colors the status bar and clears only the light-status-bar
        // bit with and/inv(), leaving the other visibility flags as they were.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.statusBarColor = getColor(R.color.colorPrimary)

            val decor = window.decorView
            val flags = decor.systemUiVisibility
            decor.systemUiVisibility = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }

        Utility.enableEdgeToEdge(this)
        setupBackButton()
        // populateVideos must run first, because the adapter and the caching step both read
        // videoList.
        populateVideos()
        setupRecyclerView()
        startVideoCaching()
    }

    private fun setupBackButton() {
        // The callback is enabled from the start, and the back arrow goes through the dispatcher,
        // so system back and the arrow both log the click and finish here.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AnalyticsHelper.logButtonClickEvent("Back Arrow", "Video View")
                finish()
            }
        })

        binding.backArrowIv.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun setupRecyclerView() {
        cardAdapter = CardAdapter(videoList, applicationContext, this)

        binding.recyclerView.apply {
            // A span count of 1 makes the grid a single column.
            layoutManager = GridLayoutManager(applicationContext, 1)
            adapter = cardAdapter
            setHasFixedSize(true)
        }
    }

    private fun startVideoCaching() {
        // With no videos, no service is started; the URLs are collected into an ArrayList because
        // putStringArrayListExtra takes that type.
        if (videoList.isNotEmpty()) {
            val urls = ArrayList<String>()
            videoList.forEach { video -> urls.add(video.url) }

            val intent = Intent(this, VideoPreLoadingService::class.java)
            intent.putStringArrayListExtra(VIDEO_LIST, urls)
            startService(intent)
        }
    }

    override fun onClick(video: Video) {
        AnalyticsHelper.logButtonClickEvent("Video Selected", "Training Video: ${video.title}")

        val intent = Intent(applicationContext, TrainingDetailsActivity::class.java).apply {
            putExtra(VIDEO_URL_EXTRA, video.url)
            putExtra("video_title", video.title)
            // The id is sent as a String extra, not a number.
            putExtra("video_id", video.id.toString())
        }
        startActivity(intent)
    }

    private fun populateVideos() {
        val contentsVideos = contentsTrainingVideos
        // A null result from the cache getter becomes an empty list.
        videoList = contentsVideos?.toMutableList() ?: ArrayList()

        if (videoList.isEmpty()) {
            AnalyticsHelper.logButtonClickEvent("No Videos Found", "Training Videos")
        } else {
            AnalyticsHelper.logButtonClickEvent("Videos Loaded", "Count: ${videoList.size}")
        }
    }

    // Gson may yield null (e.g. for a cached "null"), so callers must handle it
    private val contentsTrainingVideos: List<Video>?
        get() {
            return try {
                val qnLocalCache = CacheService.getQNCacheInstance(applicationContext)
                // A missing or non-String cache entry becomes null through as?, and the blank
                // check below maps it to an empty list.
                val videosJson = qnLocalCache[CacheService.cache_key_training_videos] as? String

                if (!videosJson.isNullOrBlank()) {
                    val listType = object : TypeToken<List<Video>>() {}.type
                    Gson().fromJson(videosJson, listType)
                } else {
                    ArrayList()
                }
            } catch (e: Exception) {
                AnalyticsHelper.logButtonClickEvent("Video Loading Error", "Error: ${e.message}")
                ArrayList()
            }
        }

    override fun onResume() {
        super.onResume()

        val latestVideos = contentsTrainingVideos?.toMutableList() ?: ArrayList()
        // List equality compares element by element, so a same-sized list with one changed item
        // also triggers the update; the size check only catches different lengths first.
        if (latestVideos.size != videoList.size || latestVideos != videoList) {
            videoList = latestVideos
            // The adapter exists only after setupRecyclerView has run, so this guard avoids
            // touching an uninitialized lateinit.
            if (::cardAdapter.isInitialized) {
                cardAdapter.updateVideos(videoList)
            }
        }
    }
}
