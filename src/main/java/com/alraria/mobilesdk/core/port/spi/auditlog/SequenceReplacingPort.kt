package com.alraria.mobilesdk.core.port.spi.auditlog

import com.alraria.mobilesdk.domain.model.SequenceModel

/**
 * Port for replacing sequences for locks.
 */
fun interface SequenceReplacingPort {

    /**
     * Replaces sequences inside local storage with provided list of sequences.
     * If sequence for a lock not provided in list, then it is removed from local storage.
     *
     * @param sequences that should be replaced inside local storage.
     */
    fun replace(sequences: List<SequenceModel>)
}
