/*
 * Binds each Video of the list to a CardCellBinding row. onBindViewHolder fills the title and
 * description from the Safe accessors and loads the thumbnail with Glide. It also sets a click
 * listener that passes the bound video on. updateVideos swaps in a new list and redraws every row.
 */
package com.brivevik.truesa.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivevik.truesa.databinding.CardCellBinding
import com.brivevik.truesa.ui.activity.trainingvideos.Video
import com.brivevik.truesa.ui.activity.trainingvideos.VideoClickListener
import com.bumptech.glide.Glide

/**
 * One card per training video: thumbnail, title and description; a tap goes to the listener.
 */
class CardAdapter(
    private var videos: List<Video>,
    private val context: Context,
    private val clickListener: VideoClickListener
) : RecyclerView.Adapter<CardAdapter.CardViewHolder>() {

    class CardViewHolder(val binding: CardCellBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder =
        CardViewHolder(CardCellBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val video = videos[position]
        holder.binding.title.text = video.titleSafe
        holder.binding.description.text = video.descriptionSafe
        /**
         * Glide runs only for a non-empty thumbnail string; otherwise the cover view is left as it
         * is.
         */
        if (video.thumbnailSafe.isNotEmpty()) {
            Glide.with(context).load(video.thumbnailSafe).into(holder.binding.cover)
        }
        /**
         * The listener is set on every bind, so a recycled holder reports the video now at its
         * position.
         */
        holder.binding.cardView.setOnClickListener { clickListener.onClick(video) }
    }

    override fun getItemCount(): Int = videos.size

    fun updateVideos(newVideos: List<Video>) {
        videos = newVideos
        // Every row is redrawn, since no difference between the old and new lists is computed.
        notifyDataSetChanged()
    }
}
