/*
 * Lists device permissions, each carrying its wire string; toString returns that string, so encode
 * and decode both convert through it.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Locale

@JsonClass(generateAdapter = false)
enum class PermissionType(val value: String) {

    @Json(name = "OPEN") oPEN("OPEN"),
    @Json(name = "UPDATE_FIRMWARE") uPDATEFIRMWARE("UPDATE_FIRMWARE"),
    @Json(name = "UPDATE_TIME") uPDATETIME("UPDATE_TIME");

    override fun toString(): String = value

    companion object {
        fun encode(data: Any?): kotlin.String? = if (data is PermissionType) "$data" else null

        fun decode(data: Any?): PermissionType? {
            data ?: return null
            val value = data.toString().lowercase(Locale.ROOT)
            // Matches either the same constant or a case-insensitive string, e.g. "update_time"
            // matches UPDATE_TIME; an unknown string yields null.
            return values().firstOrNull { data == it || value == it.toString().lowercase(Locale.ROOT) }
        }
    }
}
