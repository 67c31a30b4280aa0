/*
 * Holds a device's signature, optional certificate, public key and certificate type, as read from
 * a GetDeviceIdentity response.
 */
package com.assaabloy.aadcp.sdk.thingrpc.entities

import com.assaabloy.stg.aadcp.thingrpc.common.conversation.GetDeviceIdentity

class DeviceIdentity(
    val signature: ByteArray,
    val certificate: ByteArray?,
    val publicKey: ByteArray,
    val type: Type?
) {
    companion object {
        /**
         * The type number is widened to Long and looked up; an unrecognised number gives UNKNOWN,
         * so this factory never leaves type null.
         */
        fun fromGetDeviceIdentityResponse(data: GetDeviceIdentity.Response) = DeviceIdentity(
            signature = data.signature,
            certificate = data.certificate,
            publicKey = data.publicKey,
            type = data.type.toLong().toCertificateType()
        )
    }

    enum class Type(val value: Long) {
        X509DEREncoding(1),
        UNKNOWN(-1)
    }
}
