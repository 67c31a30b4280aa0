/*
 * Wraps an integer endpoint number, with an Int extension for conversion.
 */
package com.alraria.mobilesdk.domain.model

public fun Int.toEndpointId(): EndpointId = EndpointId(this)

@JvmInline
public value class EndpointId(public val value: Int)
