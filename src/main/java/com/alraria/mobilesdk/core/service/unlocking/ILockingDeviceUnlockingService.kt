/*
 * Declares the service contract for unlocking locking devices, with no members.
 */
package com.alraria.mobilesdk.core.service.unlocking

public interface ILockingDeviceUnlockingService
