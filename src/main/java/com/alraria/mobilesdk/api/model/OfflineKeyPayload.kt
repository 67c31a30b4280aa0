package com.alraria.mobilesdk.api.model

/**
 * Marker interface for offline key payloads.
 */
sealed interface OfflineKeyPayload
