/*
 * Stores and loads offline keys through a Room DAO, either all of them or only those of one lock,
 * found by its advertised public key. Saving returns the Long that the DAO insert yields, and
 * deletion takes a Long id.
 */
package com.alraria.mobilesdk.adapter.persistence

import com.alraria.mobilesdk.adapter.persistence.room.OfflineKeyDao
import com.alraria.mobilesdk.adapter.persistence.room.toEntity
import com.alraria.mobilesdk.domain.model.OfflineKeyModel
import com.alraria.mobilesdk.domain.model.lock.LockingDeviceAdvertisedPublicKeyBytes
import com.alraria.mobilesdk.domain.repository.OfflineKeyRepository

import org.bouncycastle.util.encoders.Hex

class OfflineKeyPersistenceAdapter(private val offlineKeyDao: OfflineKeyDao) : OfflineKeyRepository {

    override fun deleteOfflineKey(id: Long) {
        offlineKeyDao.deleteById(id)
    }

    override fun getOfflineKeys(advertisedPublicKeyBytes: LockingDeviceAdvertisedPublicKeyBytes): List<OfflineKeyModel> {
        // The key bytes are matched as hex text, so this finds only rows whose publicKeyBytes
        // column holds the same hex encoding that toModel later decodes.
        return offlineKeyDao.loadByPublicKeyBytes(Hex.toHexString(advertisedPublicKeyBytes.encoded)).map { it.toModel() }
    }

    override fun saveOfflineKey(offlineKeyModel: OfflineKeyModel): Long {
        return offlineKeyDao.insert(offlineKeyModel.toEntity())
    }

    override fun getOfflineKeys(): List<OfflineKeyModel> {
        return offlineKeyDao.loadAll().map { it.toModel() }
    }
}
