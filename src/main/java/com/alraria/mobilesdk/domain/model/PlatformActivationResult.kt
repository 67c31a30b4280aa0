/*
 * Empty sealed base class; its subclasses must share this package and module.
 */
package com.alraria.mobilesdk.domain.model

sealed class PlatformActivationResult
