/*
 * Reports a locking device certificate's status: whether it may be re-keyed, when it expires and
 * whether it is revoked.
 */
package com.alraria.platform.client.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

data class LockingDeviceCertificate(
    @Json(name = "eligibleForReKeying")
    val eligibleForReKeying: Boolean,
    @Json(name = "expirationDatetime")
    val expirationDatetime: OffsetDateTime,
    @Json(name = "revoked")
    val revoked: Boolean,
)
