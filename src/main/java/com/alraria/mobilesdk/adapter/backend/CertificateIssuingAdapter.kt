/*
 * Submits a signed certificate signing request for a lock certificate to the platform and reports
 * whether the certificate is already issued or still being issued. The CSR and its signature are
 * Base64-encoded into the request body under the request's certificate id. The server's status is
 * then mapped onto the port's result.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.adapter.backend.http.HttpClientFactory
import com.alraria.mobilesdk.core.port.spi.exception.CertificateIssuingException
import com.alraria.mobilesdk.core.port.spi.lockcertificates.CertificateIssuingPort
import com.alraria.mobilesdk.domain.model.certificate.SignedCsrModel
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.alraria.platform.client.api.CertificatesApi
import com.alraria.platform.client.model.CertificateSigningRequestResponse
import com.alraria.platform.client.model.LockCertificateSigningRequestBody

import org.bouncycastle.util.encoders.Base64

class CertificateIssuingAdapter(
    private val serverContext: ServerContext,
    private val httpClientFactory: HttpClientFactory,
) : CertificateIssuingPort {
    private val logger: IMobileSdkLogger = MobileSdkLogger(CertificateIssuingAdapter::class.java)

    override fun issue(certificateSigningRequest: SignedCsrModel): CertificateIssuingPort.Result {
        logger.info("Starting certificate issuing for csr: $certificateSigningRequest")

        val baseUrl = serverContext.get().toString()
        // The base URL and client are resolved before runCatching, so their failures are not
        // wrapped in CertificateIssuingException.
        val httpClient = httpClientFactory.getSystemSpecificClient(certificateSigningRequest.systemId)

        val api = CertificatesApi(baseUrl = baseUrl, client = httpClient)

        // Any error from the API call is rethrown as a CertificateIssuingException with the
        // original throwable as its cause.
        return runCatching {
            val serverCertificateSigningRequest =
                api.createLockCertificateSigningRequest(
                    id = certificateSigningRequest.certificateId,
                    lockCertificateSigningRequestBody = LockCertificateSigningRequestBody(
                        csr = Base64.toBase64String(certificateSigningRequest.csr.encoded),
                        signature = Base64.toBase64String(certificateSigningRequest.signature.encoded),
                    ),
                )

            logger.info(
                "Finished certificate issuing for csr: $certificateSigningRequest with result: ${serverCertificateSigningRequest.status}",
            )

            // The mapping covers the two server statuses iSSUING and iSSUED, which become Issuing
            // and Issued respectively.
            when (serverCertificateSigningRequest.status) {
                CertificateSigningRequestResponse.Status.iSSUING -> CertificateIssuingPort.Result.Issuing
                CertificateSigningRequestResponse.Status.iSSUED -> CertificateIssuingPort.Result.Issued
            }
        }.getOrElse { throw CertificateIssuingException("Certificates signing request creation failed", it) }
    }
}
