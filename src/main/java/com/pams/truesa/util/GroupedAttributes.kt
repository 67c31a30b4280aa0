package com.pams.truesa.util

/** The attributes of one source type, under that type's label. */
data class GroupedAttributes(
    val type: String,
    val items: List<Attribute>
)
