/*
 * Declared in order AWAITING_CSR, ISSUING, ISSUED, which fixes their ordinal values.
 */
package com.alraria.mobilesdk.domain.model.certificate

public enum class CertificateStatus { AWAITING_CSR, ISSUING, ISSUED }
