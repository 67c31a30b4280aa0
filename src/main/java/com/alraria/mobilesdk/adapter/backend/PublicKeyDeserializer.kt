/*
 * Turns a PEM or Base64 public key string into a PublicKey holding its last 64 decoded bytes. The
 * PEM armor and whitespace are stripped, then line breaks are removed, and then the text is
 * Base64-decoded.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.domain.model.PublicKey
import org.bouncycastle.util.encoders.Base64

internal class PublicKeyDeserializer {

    private fun base64decode(input: String): ByteArray = Base64.decode(input)

    private fun stripPem(certificateString: CharSequence): String = certificateString.replace(
        Regex("-----(BEGIN|END) .+-----|\\s"),
        "",
    )

    /**
     * Input shorter than 64 bytes is kept whole.
     */
    private fun takeBerBytes(decoded: ByteArray): ByteArray = decoded.takeLast(64).toByteArray()

    private fun trimLineSeparators(key: String): String = key.replace("\r", "").replace("\n", "")

    fun deserialize(encoded: String) =  PublicKey(
        encoded = takeBerBytes(
            base64decode(trimLineSeparators(stripPem(encoded)))
        )
    )

}
