/*
 * Supplies the API base URL from a system property, falling back to a fixed default URL when the
 * property is unset.
 */
package com.alraria.platform.client.api

internal object DefaultBasePathProvider : () -> String {
    override fun invoke(): String = System.getProperties().getProperty("com.alraria.platform.client.baseUrl", "https://eu-apigw.platform.example/mobile")
}
