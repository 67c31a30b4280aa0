/*
 * Submits a signed CSR, of the kind that LockCsrSigningPort produces, and reports whether the
 * certificate is already Issued or still Issuing. Neither outcome carries any data.
 */
package com.alraria.mobilesdk.core.port.spi.lockcertificates

import com.alraria.mobilesdk.domain.model.certificate.SignedCsrModel

fun interface CertificateIssuingPort {

    fun issue(certificateSigningRequest: SignedCsrModel): Result

    sealed class Result {
        object Issuing : Result()
        object Issued : Result()
    }
}
