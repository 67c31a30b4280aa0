/*
 * Resolves an invitation code into an InvitationModel over HTTP. resolveInvitation sends a
 * blocking GET carrying the encoded code, reads the body and then branches on the status code. A
 * 200 goes to parseSuccessResponse, which deserializes the JSON with Jackson, and a 404 yields
 * NotFound. Every other status, and any parse error, yields InternalFailure.
 */
package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.domain.model.InvitationCodeModel
import com.alraria.mobilesdk.domain.model.InvitationModel
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.fasterxml.jackson.databind.ObjectMapper
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.net.URL
import java.net.URLEncoder

class InvitationResolvingService(
    private val okHttpClient: OkHttpClient,
    private val invitationResolvingUrl: URL,
    private val objectMapper: ObjectMapper,
) {
    private val logger = MobileSdkLogger(this.javaClass)

    private fun invitationResolvingRequest(invitationCode: InvitationCodeModel): Response {
        // The code is encoded so that it cannot alter the query of the request
        val encodedInvitationCode = URLEncoder.encode(invitationCode.value, "UTF-8")
        // Encoding a code such as a b&c gives a+b%26c, so the URL ends with ?invitation=a+b%26c.
        val request =
            Request.Builder()
                .url("$invitationResolvingUrl?invitation=$encodedInvitationCode")
                .get()
                .build()

        // execute() is synchronous and blocks the caller; I/O exceptions are caught neither here
        // nor in resolveInvitation, so they reach the caller.
        return this.okHttpClient.newCall(request).execute()
    }

    private fun parseSuccessResponse(responseBody: String?): InvitationResolvingResult {
        val invitationModel: InvitationModel?

        try {
            invitationModel = this.objectMapper.readValue(responseBody, InvitationModel::class.java)
        } catch (exception: Exception) {
            this.logger.info("Invitation parsing from response body `$responseBody` failed with exception ´$exception´")
            return Failure(
                InvitationResolvingResultFailureReason.InternalFailure,
            )
        }

        this.logger.info("Invitation resolved successfully with invitation ´$invitationModel´")
        return Success(invitationModel!!)
    }

    fun resolveInvitation(invitationCode: InvitationCodeModel): InvitationResolvingResult {
        this.logger.info("Resolving invitation with code ´$invitationCode´")

        val invitationResolvingResponse: Response = invitationResolvingRequest(invitationCode)
        // The body is consumed once, before the status check, so it is ready for parsing; it is
        // null if the response has no body.
        val invitationResolvingResponseBody: String? = invitationResolvingResponse.body?.string()

        return when (invitationResolvingResponse.code) {
            200 -> parseSuccessResponse(invitationResolvingResponseBody)
            404 -> {
                this.logger.info("Invitation not found with code ´${invitationCode.value}´")
                Failure(InvitationResolvingResultFailureReason.NotFound)
            }

            500 -> {
                this.logger.info("Resolving invitation failed due to internal error")
                Failure(InvitationResolvingResultFailureReason.InternalFailure)
            }

            else -> {
                Failure(InvitationResolvingResultFailureReason.InternalFailure)
            }
        }
    }
}
