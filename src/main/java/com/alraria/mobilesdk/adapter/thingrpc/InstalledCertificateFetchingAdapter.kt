/*
 * Reads both certificates installed on a lock over one session. The operational one comes through
 * the shared device identity conversation, and the manufacturing one through a direct
 * getDeviceIdentity call on the session. The operational request runs first, so a failure there
 * skips the second. Session, communication and timeout failures are wrapped in
 * InstalledCertificateFetchingException with the original cause.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.conversation.GetDeviceIdentityConversation
import com.alraria.mobilesdk.adapter.thingrpc.conversation.IThingRpcConversationHandler
import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.InstalledCertificateFetchingPort
import com.alraria.mobilesdk.core.port.spi.exception.InstalledCertificateFetchingException
import com.alraria.mobilesdk.domain.model.certificate.Certificate
import com.alraria.mobilesdk.domain.model.certificate.InstalledCertificatesModel
import com.assaabloy.aadcp.sdk.thingrpc.Session
import com.assaabloy.aadcp.sdk.thingrpc.entities.DeviceIdentity
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException
import com.assaabloy.stg.aadcp.thingrpc.client.Timeout
import com.assaabloy.stg.aadcp.thingrpc.common.ComException
import com.assaabloy.stg.aadcp.thingrpc.common.conversation.GetDeviceIdentity

class InstalledCertificateFetchingAdapter(
    private val context: SessionContext,
    private val thingRpcConversationHandler: IThingRpcConversationHandler
) : InstalledCertificateFetchingPort {

    override fun fetchInstalledCertificates(macAddress: String): InstalledCertificatesModel {
        try {
            val session = context.get(macAddress)
            val operationalCertificate = getOperationalCertificate(session)
            val manufacturingCertificate = getManufacturingCertificate(session)
            return InstalledCertificatesModel(
                operationalCertificate = Certificate(operationalCertificate.certificate!!),
                manufacturingCertificate = Certificate(manufacturingCertificate.certificate!!)
            )
        } catch (e: SessionException) {
            throw InstalledCertificateFetchingException(cause = e)
        } catch (e: ComException) {
            throw InstalledCertificateFetchingException(cause = e)
        } catch (e: Timeout) {
            throw InstalledCertificateFetchingException(cause = e)
        }
    }

    /**
     * Returns the raw response; the caller takes its certificate field.
     */
    private fun getOperationalCertificate(session: Session): GetDeviceIdentity.Response {
        val conversation = GetDeviceIdentityConversation.create()
        return thingRpcConversationHandler.execute(session, conversation)
    }

    private fun getManufacturingCertificate(session: Session): DeviceIdentity {
        // withSession hands the session's client to the lambda; the call passes true and the
        // challenge constant defined by GetDeviceIdentityConversation.
        return thingRpcConversationHandler.withSession(session) {
            it.getDeviceIdentity(
                true,
                GetDeviceIdentityConversation.CHALLENGE
            )
        }
    }
}
