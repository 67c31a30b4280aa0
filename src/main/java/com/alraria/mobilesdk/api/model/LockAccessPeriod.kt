package com.alraria.mobilesdk.api.model

import java.time.OffsetDateTime

/**
 * [LockAccessPeriod] to hold [start] and [end] of an access period.
 */
@ConsistentCopyVisibility
data class LockAccessPeriod internal constructor(
  val start: OffsetDateTime,
  val end: OffsetDateTime,
)
