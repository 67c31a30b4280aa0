/*
 * Serves DatabaseClearingPort by emptying every table of the Room database BeatDB in a single
 * call.
 */
package com.alraria.mobilesdk.adapter.persistence

import com.alraria.mobilesdk.adapter.persistence.room.BeatDB
import com.alraria.mobilesdk.core.port.spi.DatabaseClearingPort

class DatabaseClearingAdapter(
    private val beatDB: BeatDB
) : DatabaseClearingPort {
    override fun clear() {
        beatDB.clearAllTables()
    }
}
