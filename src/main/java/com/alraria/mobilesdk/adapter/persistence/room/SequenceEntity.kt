/*
 * Room table Sequence, one row per lockId and systemId pair, holding a number and signature text.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.Entity

@Entity(
  tableName = "Sequence",
  primaryKeys = [
    "lockId",
    "systemId"
  ]
)
data class SequenceEntity(
  val lockId: String,
  val systemId: String,
  val number: Int,
  val signature: String
)
