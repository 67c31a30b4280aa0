/*
 * Defines the Access table row and maps a domain AccessModel into it, storing every value as text.
 * The ids, start and end go through toString, the public key and signed chain become hex, and
 * permissions are joined with commas. accessId defaults to 0, so new rows receive an id when
 * inserted.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.alraria.mobilesdk.domain.model.AccessModel
import org.bouncycastle.util.encoders.Hex

@Entity(tableName = "Access")
data class AccessEntity(
    @PrimaryKey(autoGenerate = true) val accessId: Int = 0,
    val permissionId: String,
    val lockId: String,
    val lockSerialNumber: String,
    val systemId: String,
    val systemName: String,
    val lockName: String,
    val publicKey: String, // Hex string
    val delegation: String, // Hex string of signed chain
    val start: String,
    val end: String,
    val permissions: String // Comma separated string
) {
    companion object
}

/**
 * Leaves accessId at its default 0, so an insert assigns a new id.
 */
internal fun AccessModel.toEntity(): AccessEntity {
    return AccessEntity(
        permissionId = permissionId.toString(),
        lockId = lockId.toString(),
        lockSerialNumber = lockSerialNumber,
        systemId = systemId.toString(),
        systemName = systemName,
        lockName = lockName,
        publicKey = Hex.toHexString(publicKey.encoded),
        delegation = Hex.toHexString(signedChain.bytes),
        start = start.toString(),
        end = end.toString(),
        permissions = permissions.joinToString(",")
    )
}
