/*
 * Carries a lock time value paired with a Signature.
 */
package com.alraria.mobilesdk.domain.model.lock

import com.alraria.mobilesdk.domain.model.Signature

data class LockTimeModel(
    val time: Long,
    val signature: Signature,
) {
    companion object
}
