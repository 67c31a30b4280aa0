/*
 * Implements the unlocking-service contract by holding a lock-unlocking port and an
 * event-listening port, both supplied through the constructor, together with a logger created for
 * this class.
 */
package com.alraria.mobilesdk.core.service.unlocking

import com.alraria.mobilesdk.core.port.spi.EventListeningPort
import com.alraria.mobilesdk.core.port.spi.LockUnlockingPort
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

public class LockingDeviceUnlockingService(
    private val lockUnlockingPort: LockUnlockingPort,
    private val lockEventListeningPort: EventListeningPort,
)
    : ILockingDeviceUnlockingService {



    private val logger: IMobileSdkLogger = MobileSdkLogger(LockingDeviceUnlockingService::class.java)

}
