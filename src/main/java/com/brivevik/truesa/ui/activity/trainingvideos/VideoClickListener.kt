/*
 * Callback through which a tapped video card hands its Video to the activity.
 */
package com.brivevik.truesa.ui.activity.trainingvideos

interface VideoClickListener {
    fun onClick(video: Video)
}
