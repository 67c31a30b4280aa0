/*
 * Marker interface for the locking device operating service; it declares no members.
 */
package com.alraria.mobilesdk.core.service.operating

interface ILockingDeviceOperatingService
