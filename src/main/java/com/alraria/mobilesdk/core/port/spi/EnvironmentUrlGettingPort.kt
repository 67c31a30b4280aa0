/*
 * Declares an interface with no members, so it serves only as a type.
 */
package com.alraria.mobilesdk.core.port.spi

interface EnvironmentUrlGettingPort
