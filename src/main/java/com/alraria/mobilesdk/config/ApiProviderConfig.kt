/*
 * Pairs an id string with a version string, compared by value.
 */
package com.alraria.mobilesdk.config

data class ApiProviderConfig(
    val id: String,
    val version: String
)
