/*
 * Turns a domain audit entry into its row: ids become strings, a null lockId stays null, and the
 * key, encoded entry and signature become lowercase hex.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import com.alraria.mobilesdk.domain.model.AuditLogEntryModel
import org.bouncycastle.util.encoders.Hex

internal fun AuditLogEntryModel.toEntity() =
    AuditLogEntryEntity(
        entryId = entryId.toString(),
        lockId = lockId?.toString(),
        lockOperationalPublicKey = Hex.toHexString(lockOperationalPublicKey.encoded),
        data = Hex.toHexString(encoded),
        signature = Hex.toHexString(signature.encoded),
        version = version
    )
