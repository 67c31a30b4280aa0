package com.alraria.mobilesdk.domain.model

import java.util.UUID

/**
 * ID used for diagnostics.
 */
@JvmInline
public value class DiagnosticsId(
    public val id: UUID,
)
