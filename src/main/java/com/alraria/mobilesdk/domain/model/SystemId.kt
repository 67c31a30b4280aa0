package com.alraria.mobilesdk.domain.model

import java.util.UUID

/**
 * toString yields the bare UUID text, without a SystemId wrapper.
 */
@JvmInline
/**
 * Unique identifier for a system
 *
 * @property id system identifier
 */
value class SystemId (val id: UUID) {
  companion object {}

  override fun toString(): String = id.toString()
}

fun UUID.toSystemId() =
    SystemId(
        this
    )
