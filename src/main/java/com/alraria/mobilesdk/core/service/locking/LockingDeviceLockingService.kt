package com.alraria.mobilesdk.core.service.locking

import com.alraria.mobilesdk.core.port.spi.EventListeningPort
import com.alraria.mobilesdk.core.port.spi.LockLockingPort
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

/**
 * This service is dedicated to handling the commanded locking or unlocking of physical devices
 * with a providing locking device paired
 *
 */
class LockingDeviceLockingService(
    private val lockLockingPort: LockLockingPort,
    private val lockEventListeningPort: EventListeningPort,
) : ILockingDeviceLockingService {
    /**
     * The logger is created with this class, the same way the rekeying service creates its own
     * logger.
     */
    private val logger: IMobileSdkLogger = MobileSdkLogger(LockingDeviceLockingService::class.java)
}
