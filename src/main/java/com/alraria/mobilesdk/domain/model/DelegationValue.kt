package com.alraria.mobilesdk.domain.model

/**
 * Raw delegation element, kept as unparsed bytes.
 */
@JvmInline
public value class DelegationValue(
    public val bytes: ByteArray,
)
