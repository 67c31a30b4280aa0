package com.alraria.mobilesdk.core.port.spi.auditlog

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.SequenceModel

/**
 * Port used to obtain starting sequences from Admin Portal.
 */
fun interface SequenceFetchingPort {
    /**
     * Using this function Admin Portal can be queried for sequences that indicate what the next sequence returned by lock should be.
     * If lock returns a sequence greater, then there must be missing audit logs.
     *
     * @param systemId id of the System.
     * @return Sequences from Admin Portal to compare with sequence from lock.
     */
    fun fetchSequences(systemId: SystemId): List<SequenceModel>
}
