/*
 * Loads the stored sequence of one lock and replaces whole sets of sequences at once through a
 * Room DAO. A replace removes every stored sequence of each system named in the new list and then
 * inserts the list, so a lock of such a system that is absent from the list loses its sequence.
 */
package com.alraria.mobilesdk.adapter.persistence

import com.alraria.mobilesdk.adapter.persistence.room.SequenceDao
import com.alraria.mobilesdk.adapter.persistence.room.toEntity
import com.alraria.mobilesdk.core.port.spi.auditlog.SequenceReplacingPort
import com.alraria.mobilesdk.core.port.spi.auditlog.SequenceRetrievalPort
import com.alraria.mobilesdk.domain.model.SequenceModel
import com.alraria.mobilesdk.domain.model.lock.LockId

class SequencePersistenceAdapter(private val sequenceDao: SequenceDao) : SequenceRetrievalPort,
    SequenceReplacingPort {

    override fun load(lockId: LockId): SequenceModel? {
        // Gives null when the DAO finds no row for the lock, because the safe call skips toModel.
        return sequenceDao.loadByLockId(lockId.id.toString())?.toModel();
    }

    override fun replace(sequences: List<SequenceModel>) {
        // The lock on this adapter keeps two replace calls on the same instance from interleaving
        // their deletes and inserts; it does not turn the pair into one database transaction.
        synchronized(this) {
            // delete all stored sequences of the affected systems
            sequences.groupBy { it.systemId }.keys.forEach { sequenceDao.deleteBySystemId(it.id.toString()) }
            // and then save them
            sequenceDao.insert(sequences.map { it.toEntity() })
        }
    }
}
