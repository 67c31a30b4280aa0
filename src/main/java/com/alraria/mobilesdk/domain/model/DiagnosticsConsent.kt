/*
 * Consent to diagnostics, stored as the integer 0 (denied) or 1 (granted).
 */
package com.alraria.mobilesdk.domain.model

public enum class DiagnosticsConsent(private val consent: Int) {
    DENIED(0),
    GRANTED(1);

    public companion object {
        /**
         * Any value other than 0 or 1 makes first throw NoSuchElementException.
         */
        public fun fromInt(value: Int): DiagnosticsConsent =
            values().first { it.consent == value }
    }
}
