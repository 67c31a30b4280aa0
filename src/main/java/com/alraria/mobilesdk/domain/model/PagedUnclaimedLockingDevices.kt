/*
 * One page of registrable locks with a nullable next-page token; equality is by identity.
 */
package com.alraria.mobilesdk.domain.model

import com.alraria.mobilesdk.domain.model.lock.RegistrableLockModel

class PagedUnclaimedLockingDevices(
    val items: List<RegistrableLockModel>,
    val nextPageToken: String?
)
