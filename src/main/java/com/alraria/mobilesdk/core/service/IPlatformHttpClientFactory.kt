package com.alraria.mobilesdk.core.service

/**
 * Platform-specific HTTP client factory.
 */
interface IPlatformHttpClientFactory
