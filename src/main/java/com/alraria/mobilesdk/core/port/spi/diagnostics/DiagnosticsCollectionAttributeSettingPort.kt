package com.alraria.mobilesdk.core.port.spi.diagnostics

/**
 * A port for setting diagnostics collection attribute that can be later gathered along with logs and crashes.
 */
fun interface DiagnosticsCollectionAttributeSettingPort {

    /** Sets the specified attribute for the reporting service.
     *
     * @param key The key to identify the attribute.
     * @param value The value to associate with the attribute.
     */
    fun setAttribute(key: String, value: String)
}
