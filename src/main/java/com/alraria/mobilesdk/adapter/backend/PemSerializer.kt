/*
 * Turns a certificate's encoded bytes into PEM text with a CERTIFICATE type, as sent in lock
 * registration requests.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.domain.model.certificate.Certificate
import java.io.StringWriter
import org.bouncycastle.util.io.pem.PemObject
import org.bouncycastle.util.io.pem.PemWriter

internal class PemSerializer {

    private fun toPem(encoded: ByteArray, type: String): String {
        val stringWriter = StringWriter()
        val pemWriter = PemWriter(stringWriter)
        pemWriter.writeObject(PemObject(type, encoded))
        // Flushing and closing before reading the StringWriter makes sure the whole PEM block,
        // including its END line, is in the result.
        pemWriter.flush()
        pemWriter.close()
        return stringWriter.toString()
    }

    fun serialize(certificate: Certificate) = toPem(certificate.encoded, "CERTIFICATE")

}
