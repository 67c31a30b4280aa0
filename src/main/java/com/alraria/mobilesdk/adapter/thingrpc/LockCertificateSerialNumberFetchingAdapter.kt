/*
 * Reads the serial number of the certificate a lock currently holds. It looks up the session for
 * the MAC address in SessionContext and runs a CertificateInfoFetchingConversation through the
 * handler. The reply's serialNumber text is Base64-decoded into the bytes wrapped by
 * CertificateSerialNumber. Session, communication and timeout failures become
 * LockCertificateSerialNumberFetchingException.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.conversation.CertificateInfoFetchingConversation
import com.alraria.mobilesdk.adapter.thingrpc.conversation.IThingRpcConversationHandler
import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.exception.LockCertificateSerialNumberFetchingException
import com.alraria.mobilesdk.core.port.spi.lockcertificates.LockCertificateSerialNumberFetchingPort
import com.alraria.mobilesdk.domain.model.certificate.CertificateSerialNumber
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException
import com.assaabloy.stg.aadcp.thingrpc.client.Timeout
import com.assaabloy.stg.aadcp.thingrpc.common.ComException

import org.bouncycastle.util.encoders.Base64

class LockCertificateSerialNumberFetchingAdapter(
    private val context: SessionContext,
    private val thingRpcConversationHandler: IThingRpcConversationHandler,
) : LockCertificateSerialNumberFetchingPort {
    override fun fetchCertificateSerialNumber(macAddress: String): CertificateSerialNumber {
        try {
            val session = context.get(macAddress)
            // The lock sends the serial as Base64 text, and the domain model keeps raw bytes: a
            // reply of "AQI=" becomes the two bytes 0x01 0x02. Malformed Base64 makes the decoder
            // throw, and that exception is not among the caught types, so it reaches the caller
            // unwrapped.
            return CertificateSerialNumber(
                Base64.decode(
                    thingRpcConversationHandler
                        .execute(
                            session,
                            CertificateInfoFetchingConversation(),
                        ).serialNumber,
                ),
            )
        } catch (e: SessionException) {
            // Only the throwable argument is passed, so any message comes from the exception's own
            // defaults.
            throw LockCertificateSerialNumberFetchingException(throwable = e)
        } catch (e: ComException) {
            throw LockCertificateSerialNumberFetchingException(throwable = e)
        } catch (e: Timeout) {
            throw LockCertificateSerialNumberFetchingException(throwable = e)
        }
    }
}
