/*
 * Holds the reply to a certificate info request: common name, profile, serial number and expiry
 * date, with unknown JSON fields ignored during decoding.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.util.Date

class CertificateInfo : ThingRpcSerializable {

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response: ThingRpcSerializable{
        val commonName: String = ""
        val profile: String = ""
        val serialNumber: String = ""
        val validTo: Date = Date()
    }

}
