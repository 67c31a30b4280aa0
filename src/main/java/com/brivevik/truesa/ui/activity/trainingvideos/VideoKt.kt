@file:JvmName("VideoKt")

package com.brivevik.truesa.ui.activity.trainingvideos

/**
 * onClick passes the video URL under this key.
 */
const val VIDEO_URL_EXTRA = "bookExtra"
/**
 * Shared at file level; the activity replaces it in populateVideos and onResume.
 */
var videoList: List<Video> = ArrayList()
const val VIDEO_LIST = "VIDEO_LIST"
