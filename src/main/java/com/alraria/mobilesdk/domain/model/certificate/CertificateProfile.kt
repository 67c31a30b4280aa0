/*
 * Distinguishes the operational certificate profile from the manufacturing one.
 */
package com.alraria.mobilesdk.domain.model.certificate

public enum class CertificateProfile { OPERATIONAL, MANUFACTURING }
