/*
 * Room table System keyed by systemId, with a name and hex-encoded public key.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "System")
data class SystemEntity(
  @PrimaryKey val systemId: String,
  val name: String,
  val publicKey: String
)
