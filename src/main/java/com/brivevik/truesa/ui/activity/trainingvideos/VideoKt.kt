/*
 * Holds the intent extra keys and the process-wide video list that the activity fills and reads.
 */
@file:JvmName("VideoKt")

package com.brivevik.truesa.ui.activity.trainingvideos

const val BOOK_ID_EXTRA = "bookExtra"
var videoList: List<Video> = ArrayList()
const val VIDEO_LIST = "VIDEO_LIST"
