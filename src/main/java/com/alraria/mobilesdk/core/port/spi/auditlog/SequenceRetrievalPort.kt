package com.alraria.mobilesdk.core.port.spi.auditlog

import com.alraria.mobilesdk.domain.model.SequenceModel
import com.alraria.mobilesdk.domain.model.lock.LockId

/**
 * Port used to ask lock for its sequence.
 */
fun interface SequenceRetrievalPort {
    /**
     * Retrieve current sequence from lock.
     *
     * @param lockId Identifier of lock.
     * @return Sequence.
     */
    fun load(lockId: LockId): SequenceModel?
}
