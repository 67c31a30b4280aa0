/*
 * Pairs a user's UUID with the access key used for authentication.
 */
package com.alraria.mobilesdk.domain.model

import java.util.UUID

public data class ClientCredentials(
    val userId: UUID,
    val accessKey: String,
) {
    public companion object
}
