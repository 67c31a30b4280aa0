package com.alraria.mobilesdk.adapter.mobilekeys

/**
 * Thrown when the Mobile Keys SDK reports that it is not initialized after startup.
 */
class MobileKeysInitializationException : RuntimeException("Mobile Keys SDK initialization failed")
