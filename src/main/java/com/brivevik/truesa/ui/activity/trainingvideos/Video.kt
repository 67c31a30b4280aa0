/*
 * Holds one training video parsed from cached JSON, with fallback texts for blank fields and
 * identity based only on id and url.
 */
package com.brivevik.truesa.ui.activity.trainingvideos

data class Video(
    var thumbnail: String = "",
    var url: String = "",
    var title: String = "",
    var description: String = "",
    val id: Int? = null
) {
    // Safe getters
    val thumbnailSafe: String get() = thumbnail.ifBlank { "" }
    val urlSafe: String get() = url.ifBlank { "" }
    /**
     * Blank or whitespace-only titles read as "Untitled Video". The description getter below works
     * the same way with its own text.
     */
    val titleSafe: String get() = title.ifBlank { "Untitled Video" }
    val descriptionSafe: String get() = description.ifBlank { "No description available" }

    fun isValid(): Boolean {
        return url.isNotBlank() && title.isNotBlank()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Video) return false
        return id == other.id && url == other.url
    }

    override fun hashCode(): Int {
        // When id is set, the hash ignores url. Equal videos still hash alike.
        return id?.hashCode() ?: url.hashCode()
    }
}
