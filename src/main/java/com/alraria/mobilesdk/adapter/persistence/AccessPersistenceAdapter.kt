/*
 * Stores and loads access grants through a Room DAO, converting between AccessEntity rows and
 * AccessModel domain objects. Rows keep IDs, keys, timestamps and permissions as text. Each query
 * first turns its arguments into that text form: hex for key bytes, UUID strings,
 * OffsetDateTime.toString() output and enum names. It then maps every returned row through
 * mapEntityToModel. replaceAccesses swaps a system's whole set of grants by deleting before
 * inserting.
 */
package com.alraria.mobilesdk.adapter.persistence

import com.alraria.mobilesdk.adapter.persistence.room.AccessDao
import com.alraria.mobilesdk.adapter.persistence.room.AccessEntity
import com.alraria.mobilesdk.adapter.persistence.room.toEntity
import com.alraria.mobilesdk.domain.model.AccessModel
import com.alraria.mobilesdk.domain.model.PermissionModel
import com.alraria.mobilesdk.domain.model.PublicKey
import com.alraria.mobilesdk.domain.model.SignedChainValue
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.model.lock.LockingDeviceAdvertisedPublicKeyBytes
import com.alraria.mobilesdk.domain.repository.AccessRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger
import java.time.OffsetDateTime
import java.util.UUID
import org.bouncycastle.util.encoders.Hex

class AccessPersistenceAdapter(
    private val accessDao: AccessDao
) : AccessRepository {
    private val logger = MobileSdkLogger(javaClass)

    /**
     * Splits on commas without trimming, so "OPEN,FOO, UPDATE_TIME" logs FOO and " UPDATE_TIME" as
     * errors and yields only [OPEN]. An empty string gives one empty token and therefore an empty
     * list.
     */
    private fun getPermissionModels(permissionsString: String): List<PermissionModel> {
        val permissionModels = mutableListOf<PermissionModel>()
        val permissionTokens = permissionsString.split(",")
        permissionTokens.forEach { token ->
            val permission = when (token) {
                "OPEN" -> PermissionModel.OPEN
                "UPDATE_TIME" -> PermissionModel.UPDATE_TIME
                "UPDATE_FIRMWARE" -> PermissionModel.UPDATE_FIRMWARE
                else -> {
                    logger.error("Could not parse permission from string `$token`")
                    null
                }
            }
            // Unknown tokens are dropped rather than failing the whole row.
            permission?.let { permissionModels.add(it) }
        }
        return permissionModels
    }

    /**
     * Any malformed UUID, hex or date text throws here instead of being skipped, so one bad row
     * makes the whole find call fail.
     */
    private fun mapEntityToModel(entity: AccessEntity): AccessModel {
        val lockId = LockId(UUID.fromString(entity.lockId))
        val systemId = SystemId(UUID.fromString(entity.systemId))
        val systemName = entity.systemName
        val lockName = entity.lockName
        val lockSerialNumber = entity.lockSerialNumber
        val delegation = SignedChainValue(Hex.decode(entity.delegation))
        val publicKey = PublicKey(Hex.decode(entity.publicKey))
        val start = OffsetDateTime.parse(entity.start)
        val end = OffsetDateTime.parse(entity.end)
        val permissionId = UUID.fromString(entity.permissionId)
        val permissions = getPermissionModels(entity.permissions)

        return AccessModel(
            lockId,
            systemId,
            systemName,
            lockName,
            lockSerialNumber,
            delegation,
            publicKey,
            start,
            end,
            permissionId,
            permissions
        )
    }

    override fun findAllByAdvertisedPublicKeyBytes(publicKeyBytes: LockingDeviceAdvertisedPublicKeyBytes): List<AccessModel> {
        // Key bytes are matched by their lowercase hex text, the same encoding that Hex.decode
        // reverses when a row is mapped back.
        val publicKeyString = Hex.toHexString(publicKeyBytes.encoded)
        val access = accessDao.loadByPublicKeyBytes(publicKeyString)
        return access.map { mapEntityToModel(it) }
    }

    override fun findAllByLockId(lockId: LockId): List<AccessModel> {
        val lockIdString = lockId.id.toString()
        val access = accessDao.loadByLockId(lockIdString)
        return access.map { mapEntityToModel(it) }
    }

    override fun findAllBySystemId(systemId: SystemId): List<AccessModel> {
        val systemIdString = systemId.id.toString()
        val access = accessDao.loadBySystemId(systemIdString)
        return access.map { mapEntityToModel(it) }
    }

    override fun findValidAccessForLock(lockingDeviceAdvertisedPublicKeyBytes: LockingDeviceAdvertisedPublicKeyBytes,
                                        permission: PermissionModel,
                                        now: OffsetDateTime): AccessModel? {
        // The permission is passed by enum name, which getPermissionModels can parse again, and
        // now is passed as ISO offset date-time text. The result is null when the DAO returns no
        // row.
        return accessDao.loadValidAccessByPublicKeyBytesAndPermission(Hex.toHexString(lockingDeviceAdvertisedPublicKeyBytes.encoded), permission.name, now.toString())?.let {
            mapEntityToModel(it)
        }
    }

    override fun replaceAccesses(systemId: SystemId, accesses: List<AccessModel>) {
        val systemIdString = systemId.id.toString()
        // Deleting first removes grants that are missing from the new list, so passing an empty
        // list clears every stored access for the system.
        accessDao.deleteAllBySystemId(systemIdString)
        accessDao.insert(accesses.map { it.toEntity() })
    }


}
