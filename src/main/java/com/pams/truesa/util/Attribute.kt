package com.pams.truesa.util

/** One value read from a document: its field name, text, source type and, for pictures, Base64 JPEG. */
data class Attribute(
    val name: String,
    val value: String?,
    val source: Int?,
    val image: String? = null
)
