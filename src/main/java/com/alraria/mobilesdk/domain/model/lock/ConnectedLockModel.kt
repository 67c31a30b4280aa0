/*
 * Pairs a lock model with its lock info model.
 */
package com.alraria.mobilesdk.domain.model.lock

data class ConnectedLockModel(
    val lockModel: LockModel,
    val lockInfoModel: LockInfoModel
) {
    companion object
}
