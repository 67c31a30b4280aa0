/*
 * Runs as a started foreground Android service that downloads a list of video URLs into the app's
 * shared SimpleCache. onCreate builds an HTTP source with timeouts and wraps it in a cache-backed
 * data source. onStartCommand reads the "VIDEO_LIST" extra and checks connectivity, then either
 * hands the list to preCacheVideos or stops. Each new list is cached on an IO coroutine that first
 * waits for the previous list's job, so lists from repeated starts run one after another. Progress
 * for every video is shown on the single foreground notification.
 */
package com.brivevik.truesa.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.brivevik.truesa.ui.BrivevikApplication

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoPreLoadingService : Service() {
    private val TAG = "VideoPreLoadingService"
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope or the other
     * caching jobs.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Read at construction, so the application instance must already exist when the service is
     * created.
     */
    private val simpleCache: SimpleCache = BrivevikApplication.getInstance().simpleCache
    private lateinit var httpDataSourceFactory: HttpDataSource.Factory
    /**
     * Despite its name this holds one CacheDataSource built in onCreate, and every CacheWriter
     * created in cacheVideo reads through it.
     */
    private lateinit var cacheDataSourceFactory: CacheDataSource
    private var mContext: Context? = null
    private var videosList: ArrayList<String>? = null

    private var cachingJob: Job? = null
    /**
     * Updated on every start and snapshotted by each caching job, so a job's stopSelf refers to
     * the start that launched it.
     */
    private var lastStartId = 0
    private val NOTIFICATION_ID = 1001
    private val CHANNEL_ID = "video_cache_channel"

    override fun onCreate() {
        super.onCreate()
        mContext = this.applicationContext

        createNotificationChannel()

        // Configure HTTP data source with timeouts
        httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)
            .setUserAgent("TrueSA-VideoCache/1.0")
            .setConnectTimeoutMs(CONNECT_TIMEOUT_MS)
            .setReadTimeoutMs(READ_TIMEOUT_MS)

        cacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(simpleCache)
            .setUpstreamDataSourceFactory(httpDataSourceFactory)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR) // Bypass the cache when it fails
            .createDataSource()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        lastStartId = startId
        try {
            // Called before any validation, so the foreground notification is posted even for
            // starts that stop at once below.
            startForeground(NOTIFICATION_ID, createNotification("Initializing video cache..."))

            if (intent != null) {
                // Yields null when the intent has no extras or no "VIDEO_LIST" key, which falls
                // into the empty-list branch.
                videosList = intent.extras?.getStringArrayList("VIDEO_LIST")
                if (!videosList.isNullOrEmpty() && isNetworkAvailable()) {
                    preCacheVideos(videosList!!)
                } else {
                    if (!videosList.isNullOrEmpty()) {
                        Log.w(TAG, "No network connection available for caching")
                    } else {
                        Log.w(TAG, "Video list is null or empty")
                    }
                    // stopSelf() with no id stops the service regardless of later starts, which
                    // then runs onDestroy.
                    stopSelf()
                }
            } else {
                Log.w(TAG, "Intent is null")
                stopSelf()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error in onStartCommand: ${e.message}", e)
            stopSelf()
        }

        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // start intents are pending.
        return START_NOT_STICKY
    }


    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Video Cache Service",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Caches training videos for offline viewing"
            setShowBadge(false)
        }

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Every notification is posted under NOTIFICATION_ID, so each progress update replaces the
     * foreground notification in place.
     */
    private fun createNotification(message: String): Notification {
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Training Videos")
            .setContentText(message)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)
            .build()
    }

    /**
     * Only the transport type is checked, so any active Wi-Fi, cellular or Ethernet network
     * counts, whether or not it has validated internet access.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false

        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    private fun preCacheVideos(videoUrls: ArrayList<String>) {
        // Both values are captured before cachingJob is replaced and before a later start can
        // change lastStartId.
        val previousJob = cachingJob
        val jobStartId = lastStartId
        cachingJob = serviceScope.launch {
            // Waiting on the previous job serialises the lists; the first start has no previous
            // job and begins immediately.
            previousJob?.join()
            try {
                Log.i(TAG, "Starting to cache ${videoUrls.size} videos")

                videoUrls.forEachIndexed { index, videoUrl ->
                    if (isActive) {
                        try {
                            val progressNotification = createNotification("Caching video ${index + 1} of ${videoUrls.size}")
                            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                            notificationManager.notify(NOTIFICATION_ID, progressNotification)

                            // A failure for one URL is logged by the catch below and the loop
                            // moves on to the next URL.
                            cacheVideo(videoUrl, index + 1, videoUrls.size)
                        } catch (e: Exception) {
                            Log.e(TAG, "Error caching video $videoUrl: ${e.message}", e)
                            // Continue with next video instead of stopping entirely
                        }
                    }
                }

                Log.i(TAG, "Finished caching all videos")
                // stopSelf(startId) only stops the service if no newer start arrived; with starts
                // 1 and 2, job 1 calls stopSelf(1), which is ignored, and job 2 then stops it.
                stopSelf(jobStartId)
            } catch (e: Exception) {
                Log.e(TAG, "Error in preCacheVideos: ${e.message}", e)
                stopSelf(jobStartId)
            }
        }
    }

    private suspend fun cacheVideo(videoUrl: String, current: Int, total: Int) {
        withContext(Dispatchers.IO) {
            try {
                // Validate URL
                if (videoUrl.isBlank()) {
                    Log.w(TAG, "Video URL is blank, skipping")
                    // Returns from withContext only, so the caller sees no exception and counts
                    // the entry as done.
                    return@withContext
                }

                val uri = Uri.parse(videoUrl)
                Log.d(TAG, "Starting to cache video: $uri")
                Log.d(TAG, "Attempting to cache video: $uri")

                // Only the first MAX_CACHE_SIZE_PER_VIDEO bytes are requested; of a 120 MB video,
                // only the first 52,428,800 bytes are written.
                val dataSpec = DataSpec.Builder()
                    .setUri(uri)
                    .setLength(MAX_CACHE_SIZE_PER_VIDEO)
                    .build()

                // requestLength is not positive when the total length is unknown, hence the guard;
                // 26,214,400 of 52,428,800 bytes logs 50.0%.
                val progressListener = CacheWriter.ProgressListener { requestLength, bytesCached, newBytesCached ->
                    if (requestLength > 0) {
                        val progress = (bytesCached * 100.0 / requestLength)
                        Log.d(TAG, "Caching progress: ${String.format("%.1f", progress)}% for video $current/$total")

                        // Update notification with progress
                        val progressNotification = createNotification("Caching video $current/$total (${String.format("%.0f", progress)}%)")
                        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                        notificationManager.notify(NOTIFICATION_ID, progressNotification)
                    }
                }

                // Passing null for the temporary buffer lets CacheWriter allocate its own.
                val cacheWriter = CacheWriter(
                    cacheDataSourceFactory,
                    dataSpec,
                    null,
                    progressListener,
                )

                // Blocks the IO thread until the range is written; cancelling the coroutine does
                // not interrupt this call.
                cacheWriter.cache()
                Log.i(TAG, "Successfully cached video: $uri")
            } catch (e: IOException) {
                Log.e(TAG, "Network error caching video $videoUrl: ${e.message}", e)
                throw e // Re-throw to be handled by parent
            } catch (e: Exception) {
                Log.e(TAG, "Error caching video $videoUrl: ${e.message}", e)
                throw e // Re-throw to be handled by parent
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            cachingJob?.cancel()
            // Cancelling the scope also cancels every child job, including any list still waiting
            // on join.
            serviceScope.cancel()
            Log.i(TAG, "VideoPreLoadingService destroyed")
        } catch (e: Exception) {
            Log.e(TAG, "Error during service destruction: ${e.message}", e)
        }
    }

    companion object {
        /**
         * 52,428,800 bytes.
         */
        const val MAX_CACHE_SIZE_PER_VIDEO = 50L * 1024 * 1024 // 50MB
        /**
         * 30 seconds, used as both the connect and the read timeout.
         */
        const val CONNECT_TIMEOUT_MS = 30000
        const val READ_TIMEOUT_MS = 30000
    }
}
