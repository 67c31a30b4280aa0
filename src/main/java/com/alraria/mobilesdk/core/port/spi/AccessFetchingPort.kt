/*
 * Declares how the core fetches the access entries of one system.
 */
package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.AccessModel
import com.alraria.mobilesdk.domain.model.SystemModel

interface AccessFetchingPort {
  fun fetch(
    system: SystemModel
  ): List<AccessModel>
}
